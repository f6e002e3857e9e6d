/*
 * Keeps XML text unparsed and builds a new namespace-aware DOM Document from it each time one is
 * asked for. defaultAdapt tries the Document first and falls back to the text when parsing fails.
 * adapt to Document or Object throws AdaptingException instead.
 */
package welmeto.reader;

import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Type;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import welmeto.exceptions.AdaptingException;
import welmeto.types.IAdaptingType;

/**
 * XML text read from the stream; adapts to a DOM document or to the text itself
 */
public class XmlType implements Serializable, IAdaptingType
{
  private static final long serialVersionUID = 1L;
  private String xml;

  public XmlType( String xml )
  {
    this.xml = xml;
  }

  public Class getDefaultType()
  {
    return Document.class;
  }

  public Object defaultAdapt()
  {
    try
    {
      return adapt( Document.class );
    }
    catch( AdaptingException e )
    {
      // Bad XML comes back as its text, so defaultAdapt never throws.
      return xml;
    }
  }

  public Object adapt( Type type ) throws AdaptingException
  {
    if( type == IAdaptingType.class )
      return this;
    else if( type == String.class )
      return xml;
    else if( type == Document.class || type == Object.class )
    {
      try
      {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Keeps prefixed names bound to their namespace URIs in the built document.
        factory.setNamespaceAware( true );
        return factory.newDocumentBuilder().parse( new InputSource( new StringReader( xml ) ) );
      }
      catch( Exception e )
      {
        // Only the parser's message is kept; the original exception itself is not passed on.
        throw new AdaptingException( "unable to parse XML - " + e.getMessage() );
      }
    }

    throw new AdaptingException( "cannot adapt XML to " + type );
  }

  public boolean canAdaptTo( Type type )
  {
    return type == IAdaptingType.class || type == String.class || type == Document.class || type == Object.class;
  }
}
