package welmeto.v3types;

import java.io.Serializable;

/**
 * The body of a V3 message.
 */
public class BodyHolder implements Serializable
  {
  public Object body;
  }
