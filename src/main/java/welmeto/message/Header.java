/*
 * One message header: its name, whether the receiver must understand it, and its value, still an
 * adapting type. Message.getHeader returns the first one by name.
 */
package welmeto.message;

import welmeto.types.IAdaptingType;

public class Header
{
  private String name;
  private boolean mustUnderstand;
  private IAdaptingType value;

  public Header( String name, boolean mustUnderstand, IAdaptingType value )
  {
    this.name = name;
    this.mustUnderstand = mustUnderstand;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public boolean getMustUnderstand()
  {
    return mustUnderstand;
  }

  public IAdaptingType getValue()
  {
    return value;
  }
}
