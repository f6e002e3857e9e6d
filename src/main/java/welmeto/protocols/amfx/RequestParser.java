/*
 * Parses an XML document with DOM into a Message whose values are adapting types. parseRequest
 * builds the tree and parse walks the root. A root with a ver attribute is an envelope whose
 * element children become headers or bodies. A root without one is read as one value. readValue
 * turns each value element into an adapting type. It records every array and object in a list
 * shared by the whole document, so a ref element can name any of them by opening order.
 */
package welmeto.protocols.amfx;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import welmeto.message.Body;
import welmeto.message.Header;
import welmeto.message.Message;
import welmeto.reader.AnonymousObject;
import welmeto.reader.ArrayType;
import welmeto.reader.BooleanType;
import welmeto.reader.DateType;
import welmeto.reader.NamedObject;
import welmeto.reader.NullType;
import welmeto.reader.NumberObject;
import welmeto.reader.StringType;
import welmeto.reader.XmlType;
import welmeto.types.IAdaptingType;

/**
 * Reads AMFX as AmfxFormatter writes it into a Message of adapting types. A document holding a
 * single value instead of an amfx envelope gives a message with one body carrying that value.
 */
public class RequestParser
  {
  public Message parseRequest( InputStream in )
    {
    try
      {
      // Every failure surfaces here as IllegalArgumentException with the cause attached. That
      // covers malformed XML, a bad number or date, an unknown tag and a missing child element.
      return parse( DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in ).getDocumentElement() );
      }
    catch( Exception e )
      {
      throw new IllegalArgumentException( "unable to parse the document", e );
      }
    }

  protected Message parse( Element root )
    {
    // A single table serves every header and body, so a ref in a body can point to an object first
    // read in a header.
    List<IAdaptingType> objects = new ArrayList<IAdaptingType>();

    // Without ver the root itself is the value, giving version 3, no headers and one body with
    // null URIs.
    if( !root.hasAttribute( "ver" ) )
      return new Message( 3, new Header[ 0 ], new Body[]{ new Body( null, null, -1, readValue( root, objects ) ) } );

    List<Header> headers = new ArrayList<Header>();
    List<Body> bodies = new ArrayList<Body>();

    for( Element child : getChildren( root ) )
      {
      // Text nodes are skipped and only the first element child is the value. Later elements are
      // ignored, and a child with no element throws.
      Element value = getChildren( child ).get( 0 );

      // Any tag other than header is taken as a body.
      if( child.getTagName().equals( "header" ) )
        headers.add( new Header( child.getAttribute( "name" ), Boolean.parseBoolean( child.getAttribute( "mustUnderstand" ) ), readValue( value, objects ) ) );
      else
        bodies.add( new Body( child.getAttribute( "targetURI" ), child.getAttribute( "responseURI" ), -1, readValue( value, objects ) ) );
      }

    return new Message( Integer.parseInt( root.getAttribute( "ver" ) ), headers.toArray( new Header[ 0 ] ), bodies.toArray( new Body[ 0 ] ) );
    }

  /**
   * Arrays and objects are numbered as they open, before their contents, so a ref inside them
   * can point back to them.
   */
  private IAdaptingType readValue( Element element, List<IAdaptingType> objects )
    {
    String tag = element.getTagName();
    String text = element.getTextContent();

    switch( tag )
      {
      case "null":
      case "undefined":
        return new NullType();

      case "true":
      case "false":
        return new BooleanType( tag.equals( "true" ) );

      // Both tags give a double, so <int>7</int> reads as 7.0.
      case "int":
      case "double":
        return new NumberObject( Double.parseDouble( text ) );

      case "string":
        return new StringType( text );

      // The text is epoch milliseconds and must parse as a long.
      case "date":
        return new DateType( new Date( Long.parseLong( text ) ) );

      case "xml":
        return new XmlType( text );

      case "ref":
        // The id indexes the table in opening order. For an object holding an array, id 0 is the
        // object and id 1 the array. An id outside the table throws.
        return objects.get( Integer.parseInt( element.getAttribute( "id" ) ) );

      case "array":
        {
        List<Element> items = getChildren( element );
        Object[] values = new Object[ items.size() ];
        ArrayType array = new ArrayType( values );
        // The slot is taken before the items are read, so a ref among them can name this array.
        objects.add( array );

        for( int i = 0; i < values.length; i++ )
          values[ i ] = readValue( items.get( i ), objects );

        return array;
        }

      case "object":
        {
        List<Element> children = getChildren( element );
        HashMap properties = new HashMap();
        AnonymousObject anonymous = new AnonymousObject( properties );
        // The table gets the named wrapper when a type attribute exists, so refs see the typed
        // object.
        IAdaptingType result = element.hasAttribute( "type" ) ? new NamedObject( element.getAttribute( "type" ), anonymous ) : anonymous;
        objects.add( result );
        // The first child lists the property names, and name i pairs with child i+1. With traits a
        // and b, a takes child 1 and b takes child 2. Fewer value children than names throws.
        List<Element> traits = getChildren( children.get( 0 ) );

        for( int i = 0; i < traits.size(); i++ )
          properties.put( traits.get( i ).getTextContent(), readValue( children.get( i + 1 ), objects ) );

        return result;
        }

      default:
        throw new IllegalArgumentException( "unknown element " + tag );
      }
    }

  private static List<Element> getChildren( Element element )
    {
    List<Element> children = new ArrayList<Element>();

    for( Node node = element.getFirstChild(); node != null; node = node.getNextSibling() )
      if( node instanceof Element )
        children.add( (Element) node );

    return children;
    }
  }
