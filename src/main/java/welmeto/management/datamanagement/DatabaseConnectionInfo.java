package welmeto.management.datamanagement;

import java.io.Serializable;

/** A stored connection to one database of a server; Id names it in the data management service. */
public class DatabaseConnectionInfo implements Serializable
{
  public String Id;
  public ServerConnectionInfo Connection;
  public String DatabaseName;
}
