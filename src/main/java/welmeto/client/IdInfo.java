package welmeto.client;

/**
 * The client's default destination and the id the server assigned to it.
 */
public class IdInfo
  {
  public String destination;
  public String dsId;
  }
