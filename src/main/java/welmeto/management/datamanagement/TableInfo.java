package welmeto.management.datamanagement;

import java.io.Serializable;
import java.util.LinkedHashMap;

/** A table, view or stored procedure of a database, with its columns (name to java.sql.Types code). */
public class TableInfo implements Serializable
{
  public static final String TABLE = "TABLE";
  public static final String VIEW = "VIEW";
  public static final String PROCEDURE = "PROCEDURE";

  public String Name;
  public String Kind;
  public LinkedHashMap<String, Integer> Columns = new LinkedHashMap<String, Integer>();

  public TableInfo(String name, String kind)
  {
    Name = name;
    Kind = kind;
  }
}
