package welmeto.protocols.wolf;

import java.io.DataInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.SAXException;

import welmeto.message.Message;

/**
 * Reads WOLF, the project's XML format, as WOLFFormatter writes it. WOLF shares the AMFX value
 * elements under its own root element.
 */
public class RequestParser extends welmeto.protocols.amfx.RequestParser
  {
  private static final RequestParser INSTANCE = new RequestParser();

  public static RequestParser instance()
    {
    return INSTANCE;
    }

  public Message parseRequestWithSAX( DataInputStream in ) throws SAXException
    {
    try
      {
      return parse( DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in ).getDocumentElement() );
      }
    catch( SAXException e )
      {
      throw e;
      }
    catch( Exception e )
      {
      throw new SAXException( "unable to parse the document", e );
      }
    }
  }
