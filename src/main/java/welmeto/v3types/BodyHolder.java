package welmeto.v3types;

import java.io.Serializable;

/**
 * Carries the body of a V3 message.
 */
public class BodyHolder implements Serializable
{
  private static final long serialVersionUID = 1L;

  public Object body;

  public BodyHolder()
  {
  }
}
