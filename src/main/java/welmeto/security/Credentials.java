package welmeto.security;

import java.io.Serializable;

/**
 * The caller's login, kept in the HTTP session.
 */
public class Credentials implements Serializable
{
  private static final long serialVersionUID = 1L;

  public String userid;
  public String password;

  public Credentials( String userid, String password )
  {
    this.userid = userid;
    this.password = password;
  }
}
