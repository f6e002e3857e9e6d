package welmeto.reader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

import welmeto.types.IAdaptingType;

/**
 * AMF0 date: milliseconds since the epoch (UTC) followed by a time zone that is not used
 */
public class DateReader implements ITypeReader
{
  public IAdaptingType read( DataInputStream b, ParseContext context )
                    throws IOException
  {
    double millis = b.readDouble();
    b.readShort();
    return new DateType( new Date( (long) millis ) );
  }
}
