/*
 * Builds the process-wide configuration once. getORBConfig creates the instance on first use. init
 * then finds welmeto-config.xml through the context class loader, or this class's loader, and
 * hands the parsed root to each section, or sets up defaults when no file is found. The parsed DOM
 * is kept so saveConfig can write it back to the same file when that file is a local file. A
 * failed initialization is logged and leaves the singleton null, so the next getORBConfig call
 * tries again.
 */
package welmeto.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import welmeto.protocols.ProtocolRegistry;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

/**
 * The configuration in use: read from welmeto-config.xml on the class path, or, when a process has
 * no such file, each section's defaults.
 */
public final class ORBServerConfig extends ORBConfig
{
  public static final String LOGGING = "logging";

  /**
   * Where the file was found; null when there is none, and saveConfig needs a file: URL.
   */
  private URL configURL;
  /**
   * Parsed tree kept for saveConfig; null when defaults were used.
   */
  private Document document;
  private ProtocolRegistry protocolRegistry = new ProtocolRegistry();

  private ORBServerConfig() throws Exception
  {
    // Assigned before init so that getORBConfig calls made during init return this instance.
    singleton = this;
    init();
  }

  @Override
  void init() throws Exception
  {
    super.init();

    // The section handlers are set before the file lookup, so they exist on both the default path
    // and the file path.
    loggingConfig = LoggingConfig.getInstance();
    classMappingConfig = new ClassMappingConfig();
    objectFactoryConfig = new ObjectFactoryConfig();
    abstractMappingsConfig = new AbstractMappingsConfig();
    serializationConfig = new SerializationConfigHandler();

    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    // The context loader is tried first, and this class's loader is the fallback when the thread
    // has none.
    configURL = ( loader != null ? loader : ORBServerConfig.class.getClassLoader() ).getResource( WELMETO_CONFIG_XML );

    // Without a file, each section's defaults are set and document stays null.
    if( configURL == null )
    {
      loggingConfig.setupDefault();
      classMappingConfig.setupDefault();
      abstractMappingsConfig.setupDefault();
      objectFactoryConfig.setupDefault();
      return;
    }

    InputStream in = configURL.openStream();

    try
    {
      // A parse error propagates to getORBConfig, which logs it and resets the singleton.
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in );
    }
    finally
    {
      in.close();
    }

    Element root = document.getDocumentElement();
    // Only the first logging element found anywhere under the root is used.
    Node loggingNode = root.getElementsByTagName( LOGGING ).item( 0 );

    // The logging section starts from the defaults, so a file without one still logs errors.
    loggingConfig.setupDefault();

    if( loggingNode != null )
      loggingConfig.configure( loggingNode );

    // The remaining sections receive the whole root and find their own elements in it.
    classMappingConfig.configure( root );
    abstractMappingsConfig.configure( root );
    objectFactoryConfig.configure( root );
    serializationConfig.configure( root );
  }

  public static ORBServerConfig getORBConfig()
  {
    // The constructor assigns singleton itself, so the result of new is not kept here.
    if( singleton == null )
    {
      try
      {
        new ORBServerConfig();
      }
      catch( Exception e )
      {
        // Clears the instance the constructor assigned before init failed, so it is not returned
        // and the next call retries.
        singleton = null;

        if( Log.isLogging( ILoggingConstants.ERROR ) )
          Log.log( ILoggingConstants.ERROR, "Error initializing WelmeTo configuration", e );
      }
    }

    return (ORBServerConfig) singleton;
  }

  public ProtocolRegistry getProtocolRegistry()
  {
    return protocolRegistry;
  }

  /**
   * Writes the configuration tree back to the file it was read from.
   */
  @Override
  public void saveConfig() throws IOException
  {
    // Only a file: URL can be written, so a configuration read from a jar, or never read, throws
    // IOException.
    if( document == null || !"file".equals( configURL.getProtocol() ) )
      throw new IOException( "no writable " + WELMETO_CONFIG_XML + " to save to" );

    // The URL string is turned into a URI so that escapes such as %20 are decoded into the file
    // path.
    OutputStream out = new java.io.FileOutputStream( new java.io.File( java.net.URI.create( configURL.toString() ) ) );

    try
    {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty( OutputKeys.INDENT, "no" );
      transformer.transform( new DOMSource( document ), new StreamResult( out ) );
    }
    catch( javax.xml.transform.TransformerException e )
    {
      throw new IOException( "unable to save " + WELMETO_CONFIG_XML, e );
    }
    finally
    {
      // Closed in finally, so the file is released even when the transform fails.
      out.close();
    }
  }
}
