package welmeto.writer.specialized;

import java.sql.ResultSet;

/**
 * A result set whose rows are sent as objects of one client class.
 */
public class TypedResultSet
{
  private ResultSet resultSet;
  private String rowType;

  public TypedResultSet( ResultSet resultSet, String rowType )
  {
    this.resultSet = resultSet;
    this.rowType = rowType;
  }

  public ResultSet getResultSet()
  {
    return resultSet;
  }

  public String getRowType()
  {
    return rowType;
  }
}
