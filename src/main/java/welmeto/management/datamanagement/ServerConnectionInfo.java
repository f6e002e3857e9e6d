/*
 * The host, login, port and server kind needed to reach one database server.
 */
package welmeto.management.datamanagement;

import java.io.Serializable;

public class ServerConnectionInfo implements Serializable
{
  public String HostName;
  public String UserName;
  public String Password;
  public Integer Port;
  public ServerType Type;
}
