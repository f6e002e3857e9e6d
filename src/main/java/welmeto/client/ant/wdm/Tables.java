package welmeto.client.ant.wdm;

import java.util.ArrayList;
import java.util.List;

import welmeto.management.datamanagement.TableInfo;

/**
 * Nested element of WDMCodegen: &lt;tables&gt;&lt;table name="..."/&gt;&lt;/tables&gt; names the
 * tables to add to the data model.
 */
public class Tables
{
  private final String kind;
  private final List<String> names = new ArrayList<String>();

  public Tables()
  {
    this(TableInfo.TABLE);
  }

  Tables(String kind)
  {
    this.kind = kind;
  }

  public Name createTable()
  {
    return new Name();
  }

  /**
   * The entries of existingTables of this element's kind that its nested elements name.
   */
  public List getTableInfos(List existingTables)
  {
    List<TableInfo> tableInfos = new ArrayList<TableInfo>();

    for (Object existing : existingTables)
    {
      TableInfo table = (TableInfo) existing;
      if (table.Kind.equals(kind) && names.contains(table.Name))
        tableInfos.add(table);
    }

    return tableInfos;
  }

  public class Name
  {
    public void setName(String name)
    {
      names.add(name);
    }
  }
}
