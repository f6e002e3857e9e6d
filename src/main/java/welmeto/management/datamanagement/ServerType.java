package welmeto.management.datamanagement;

import java.io.Serializable;

/**
 * A database server kind: 0 mysql, 1 mssql, 2 oracle, 3 postgresql. Knows its default port and
 * how to reach a database on it through JDBC.
 */
public class ServerType implements Serializable
{
  private static final String[] DEFAULT_PORTS = { "3306", "1433", "1521", "5432" };
  private static final String[] URLS = { "jdbc:mysql://%s:%s/%s", "jdbc:sqlserver://%s:%s;databaseName=%s",
      "jdbc:oracle:thin:@//%s:%s/%s", "jdbc:postgresql://%s:%s/%s" };
  // the database to connect to when only the server is named (listing its databases)
  private static final String[] SERVER_DATABASES = { "", "master", "", "postgres" };

  public int Type;
  public String Port;

  public ServerType(int type)
  {
    Type = type;
    Port = DEFAULT_PORTS[type];
  }

  public String getUrl(String host, Integer port, String databaseName)
  {
    return String.format(URLS[Type], host, port, databaseName == null ? SERVER_DATABASES[Type] : databaseName);
  }
}
