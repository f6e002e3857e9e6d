/*
 * Wraps a decoded java.util.Date and converts it to the date and time classes a parameter may
 * declare. Date and Object get the held instance. Every other target gets a new object built from
 * the same epoch milliseconds. canAdaptTo lists the same targets that adapt handles.
 */
package welmeto.reader;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import welmeto.exceptions.AdaptingException;
import welmeto.types.IAdaptingType;

public class DateType implements Serializable, IAdaptingType
{
  private static final long serialVersionUID = 1L;
  private Date date;

  public DateType( Date date )
  {
    this.date = date;
  }

  public Class getDefaultType()
  {
    return Date.class;
  }

  public Object defaultAdapt()
  {
    return date;
  }

  public Object adapt( Type type ) throws AdaptingException
  {
    if( type == IAdaptingType.class )
      return this;
    else if( type == Date.class || type == Object.class )
      return date;
    else if( type == java.sql.Date.class )
      return new java.sql.Date( date.getTime() );
    else if( type == Time.class )
      return new Time( date.getTime() );
    else if( type == Timestamp.class )
      return new Timestamp( date.getTime() );
    else if( type == Calendar.class )
    {
      // Set in the JVM's default time zone and locale. The instant itself is unchanged.
      Calendar calendar = Calendar.getInstance();
      calendar.setTime( date );
      return calendar;
    }
    else if( type == long.class || type == Long.class )
      return date.getTime();
    else if( type == String.class )
      return date.toString();

    throw new AdaptingException( "cannot adapt date to " + type );
  }

  public boolean canAdaptTo( Type type )
  {
    return type == IAdaptingType.class || type == Date.class || type == Object.class || type == java.sql.Date.class ||
           type == Time.class || type == Timestamp.class || type == Calendar.class || type == long.class ||
           type == Long.class || type == String.class;
  }
}
