package welmeto.writer;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class WriterUtils
{
  /**
   * Writes the value as an AMF3 U29: seven bits a byte with the high bit marking a following byte,
   * and all eight bits of a fourth byte.
   */
  public static void writeVarInt( int value, DataOutputStream out ) throws IOException
  {
    value &= 0x1FFFFFFF;

    if( value < 0x80 )
    {
      out.writeByte( value );
    }
    else if( value < 0x4000 )
    {
      out.writeByte( ( value >> 7 ) | 0x80 );
      out.writeByte( value & 0x7F );
    }
    else if( value < 0x200000 )
    {
      out.writeByte( ( value >> 14 ) | 0x80 );
      out.writeByte( ( ( value >> 7 ) & 0x7F ) | 0x80 );
      out.writeByte( value & 0x7F );
    }
    else
    {
      out.writeByte( ( value >> 22 ) | 0x80 );
      out.writeByte( ( ( value >> 15 ) & 0x7F ) | 0x80 );
      out.writeByte( ( ( value >> 8 ) & 0x7F ) | 0x80 );
      out.writeByte( value & 0xFF );
    }
  }

  /**
   * The text of an XML document.
   */
  public static String toXMLString( Document document ) throws IOException
  {
    try
    {
      StringWriter text = new StringWriter();
      TransformerFactory.newInstance().newTransformer().transform( new DOMSource( document ), new StreamResult( text ) );
      return text.toString();
    }
    catch( Exception e )
    {
      throw new IOException( "unable to write XML document", e );
    }
  }
}
