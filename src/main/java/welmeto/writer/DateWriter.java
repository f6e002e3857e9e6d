/*
 * Reduces a Calendar or a Date to epoch milliseconds for the formatter, so a Calendar's time zone
 * is not written.
 */
package welmeto.writer;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import welmeto.IORBConstants;

/**
 * Writes dates and calendars as their time in milliseconds.
 */
class DateWriter implements IORBConstants, ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    // Calendar is checked first, and any other object is cast to Date.
    if( object instanceof Calendar )
      output.writeDate( ( (Calendar) object ).getTimeInMillis() );
    else
      output.writeDate( ( (Date) object ).getTime() );
  }

  public boolean isReferenceableType()
  {
    return false;
  }
}
