/*
 * Reads service and argument object-factory registrations from an XML configuration node, creates
 * each named factory class and registers it in ObjectFactories under the class name it serves. The
 * serviceFactories and argumentFactories elements it finds are kept as fields, so the add and
 * remove methods can later edit the same DOM tree and then persist it through ORBConfig's
 * saveConfig. configure must therefore run before those edit methods, which use the stored
 * elements directly. setupDefault registers built-in argument factories without reading XML. Every
 * factory is created through createFactory, which checks the required interface and turns any
 * failure into a logged RuntimeException.
 */
package welmeto.config;

import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import welmeto.util.IArgumentObjectFactory;
import welmeto.util.IServiceObjectFactory;
import welmeto.util.ObjectFactories;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

public class ObjectFactoryConfig implements ILoggingConstants
  {
  private static final String SERVICE_FACTORIES = "serviceFactories";
  private static final String ARGUMENT_FACTORIES = "argumentFactories";
  private static final String SERVICE_FACTORY = "serviceFactory";
  private static final String ARGUMENT_FACTORY = "argumentFactory";
  private static final String SERVICE_FACTORY_CLASS_NAME = "serviceFactoryClassName";
  private static final String ARGUMENT_FACTORY_CLASS_NAME = "argumentFactoryClassName";
  private static final String CLASS_NAME = "className";

  /**
   * Both are set by configure and stay null when the configuration node has no matching child
   * element.
   */
  private Node serviceObjectFactoriesElement, argumentObjectFactoriesElement;

  /**
   * Returns only the serviceFactories element; the argument section is not exposed here.
   */
  public Node getConfigNode()
    {
    return serviceObjectFactoriesElement;
    }

  void configure( Node xmlNode )
    {
    // Only the first serviceFactories child counts, because the loop breaks on the first match.
    Node node = xmlNode.getFirstChild();

    while( node!=null )
      {
      if( node.getNodeName().equals( SERVICE_FACTORIES ))
        {
        serviceObjectFactoriesElement = node;
        break;
        }

      node = node.getNextSibling();
      }

    // Collects every serviceFactory entry first, then resolves them in document order in the loop
    // below.
    ArrayList<Node> factoryRefs = new ArrayList<Node>();
    node = serviceObjectFactoriesElement == null ? null : serviceObjectFactoriesElement.getFirstChild();

    while( node!=null )
      {
      if( node.getNodeName().equals( SERVICE_FACTORY ) )
        factoryRefs.add( node );

      node = node.getNextSibling();
      }

    int refCount = factoryRefs.size();

    String className, objectFactoryClassName;

    Node child;

    // Each entry is read in two passes over its children: one for the factory class name and one
    // for the className it serves. Only the first matching child of each kind is used.
    for( int i=0; i<refCount; i++ )
      {
      node = factoryRefs.get( i );

      child = node.getFirstChild();
      objectFactoryClassName = null;

      while( child!=null )
        {
        if( child.getNodeName().equals( SERVICE_FACTORY_CLASS_NAME ) )
          {
          objectFactoryClassName = child.getTextContent().trim();
          break;
          }

        child = child.getNextSibling();
        }

      // Entries without a factory class name are skipped without logging. A value of only
      // whitespace trims to an empty string and is also skipped.
      if( objectFactoryClassName==null || objectFactoryClassName.length()==0 )
        continue;

      child = node.getFirstChild();
      className = null;

      while( child!=null )
        {
        if( child.getNodeName().equals( CLASS_NAME ) )
          {
          className = child.getTextContent().trim();
          break;
          }

        child = child.getNextSibling();
        }

      // className stays null when the entry has no className child, and it is passed on as null.
      ObjectFactories.addServiceObjectFactory( className, createServiceFactory( objectFactoryClassName ) );
      }

    // Repeats the same lookup for the argumentFactories section, again taking only its first
    // occurrence.
    node = xmlNode.getFirstChild();

    while( node!=null )
      {
      if( node.getNodeName().equals( ARGUMENT_FACTORIES ))
        {
        argumentObjectFactoriesElement = node;
        break;
        }

      node = node.getNextSibling();
      }

    // New argumentFactory entries are appended to the same factoryRefs list, after the service
    // entries collected above.
    node = argumentObjectFactoriesElement == null ? null : argumentObjectFactoriesElement.getFirstChild();

    while( node!=null )
      {
      if( node.getNodeName().equals( ARGUMENT_FACTORY ) )
        factoryRefs.add( node );

      node = node.getNextSibling();
      }

    refCount = factoryRefs.size();

    for( int i=0; i<refCount; i++ )
      {
      node = factoryRefs.get( i );

      child = node.getFirstChild();
      objectFactoryClassName = null;

      while( child!=null )
        {
        if( child.getNodeName().equals( ARGUMENT_FACTORY_CLASS_NAME ) )
          {
          objectFactoryClassName = child.getTextContent().trim();
          break;
          }

        child = child.getNextSibling();
        }

      // The service entries still in the list have no argumentFactoryClassName child, so this
      // check skips them.
      if( objectFactoryClassName==null || objectFactoryClassName.length()==0 )
        continue;

      child = node.getFirstChild();
      className = null;

      while( child!=null )
        {
        if( child.getNodeName().equals( CLASS_NAME ) )
          {
          className = child.getTextContent().trim();
          break;
          }

        child = child.getNextSibling();
        }

      ObjectFactories.addArgumentObjectFactory( className, createArgumentFactory( objectFactoryClassName ) );
      }
    }

  /**
   * The BodyHolder factory depends on the active configuration class. ORBClientConfig gets the
   * client variant and every other class gets the plain one. The StackTraceElement factory is
   * always registered.
   */
  public void setupDefault()
    {
    if( ORBConfig.getORBConfigClass().equals( ORBClientConfig.class ) )
      ObjectFactories.addArgumentObjectFactory( "welmeto.v3types.BodyHolder", createArgumentFactory( "welmeto.v3types.ClientBodyHolderFactory" ) );
    else
      ObjectFactories.addArgumentObjectFactory( "welmeto.v3types.BodyHolder", createArgumentFactory( "welmeto.v3types.BodyHolderFactory" ) );

    ObjectFactories.addArgumentObjectFactory( "java.lang.StackTraceElement", createArgumentFactory( "welmeto.util.StackTraceElementFactory" ) );
    }

  private IServiceObjectFactory createServiceFactory( String className )
    {
    return (IServiceObjectFactory) createFactory( className, IServiceObjectFactory.class );
    }

  private IArgumentObjectFactory createArgumentFactory( String className )
    {
    return (IArgumentObjectFactory) createFactory( className, IArgumentObjectFactory.class );
    }

  /**
   * The instance is obtained from ObjectFactories.createServiceObject and must be assignable to
   * factoryInterface. Callers cast the result, which is safe only because of this check.
   */
  private Object createFactory( String objectFactoryClassName, Class factoryInterface )
    {
    try
      {
      Object objectFactory = ObjectFactories.createServiceObject( objectFactoryClassName );

      // The IllegalArgumentException thrown here is caught by the catch below and reaches its
      // final generic branch.
      if( !factoryInterface.isAssignableFrom( objectFactory.getClass() ) )
        throw new IllegalArgumentException( "Invalid object factory class. " + objectFactoryClassName + ". Object factory must implement the " + factoryInterface.getName() + " interface" );

      return objectFactory;
      }
    catch( Exception e )
      {
      // Each exception type gets its own log hint. Every branch rethrows a RuntimeException that
      // carries only e.toString(), not the original exception as its cause.
      if( e instanceof InstantiationException )
        {
        if( Log.isLogging( ERROR ) )
          Log.log( ERROR, "unable to instantiate object factory for class " + objectFactoryClassName + ". Make sure the object factory is not an abtract class or interface." );

        throw new RuntimeException( e.toString() );
        }

      if( e instanceof IllegalAccessException )
        {
        if( Log.isLogging( ERROR ) )
          Log.log( ERROR, "unable to instantiate object factory for class " + objectFactoryClassName + ". Make sure the class has a public default no-arg constructor" );

        throw new RuntimeException( e.toString() );
        }

      if( e instanceof ClassNotFoundException )
        {
        if( Log.isLogging( ERROR ) )
          Log.log( ERROR, "unable to locate object factory class " + objectFactoryClassName );

        throw new RuntimeException( e.toString() );
        }

      if( Log.isLogging( ERROR ) )
        Log.log( ERROR, "unable to create object factory class " + objectFactoryClassName );

      throw new RuntimeException( e.toString() );
      }
    }

  /**
   * The factory is created and registered before the DOM is touched. If creation throws, no
   * element is added and nothing is saved.
   */
  public void addServiceFactory( String objectFactoryClassName, String className ) throws IOException
    {
    ObjectFactories.addServiceObjectFactory( className, createServiceFactory( objectFactoryClassName ) );

    // The new entry mirrors the shape configure reads: a serviceFactoryClassName child and a
    // className child.
    Document document = serviceObjectFactoriesElement.getOwnerDocument();

    Node factoryRef = document.createElement( SERVICE_FACTORY  );

    Node node = document.createElement( SERVICE_FACTORY_CLASS_NAME );
    node.setTextContent( objectFactoryClassName );
    factoryRef.appendChild( node );

    node = document.createElement( CLASS_NAME );
    node.setTextContent( className );
    factoryRef.appendChild( node );

    serviceObjectFactoriesElement.appendChild( factoryRef );

    ORBConfig.getORBConfig().saveConfig();
    }

  /**
   * Drops the in-memory mapping, then removes the first serviceFactory entry whose trimmed
   * className equals the argument, compared case-sensitively. The configuration is saved whether
   * or not an entry matched.
   */
  public void removeServiceFactoryFor( String className ) throws IOException
    {
    ObjectFactories.removeServiceFactoryMapping( className );

    Node factoryRef = serviceObjectFactoriesElement.getFirstChild();
    Node child;

    while( factoryRef!=null )
      {
      if( factoryRef.getNodeName().equals( SERVICE_FACTORY ) ) // get the class reference
        {
        child = factoryRef.getFirstChild(); // get referenced class name

        while( child!=null )
          {
          if( child.getNodeName().equals( CLASS_NAME ) && child.getTextContent().trim().equals( className ) ) // class names match, remove node
            {
            serviceObjectFactoriesElement.removeChild( factoryRef );
            ORBConfig.getORBConfig().saveConfig();
            return;
            }

          child = child.getNextSibling();
          }
        }

      factoryRef = factoryRef.getNextSibling();
      }

    ORBConfig.getORBConfig().saveConfig();
    }

  /**
   * Same order as addServiceFactory: register first, then write the XML entry and save.
   */
  public void addArgumentFactory( String objectFactoryClassName, String className ) throws IOException
    {
    ObjectFactories.addArgumentObjectFactory( className, createArgumentFactory( objectFactoryClassName ) );

    // The elements are created from the document that owns the service section and appended to the
    // argument section.
    Document document = serviceObjectFactoriesElement.getOwnerDocument();

    Node factoryRef = document.createElement( ARGUMENT_FACTORY );

    Node node = document.createElement( ARGUMENT_FACTORY_CLASS_NAME );
    node.setTextContent( objectFactoryClassName );
    factoryRef.appendChild( node );

    node = document.createElement( CLASS_NAME );
    node.setTextContent( className );
    factoryRef.appendChild( node );

    argumentObjectFactoriesElement.appendChild( factoryRef );

    ORBConfig.getORBConfig().saveConfig();
    }

  /**
   * Removes at most one matching argumentFactory entry, then saves in every case.
   */
  public void removeArgumentFactoryFor( String className ) throws IOException
    {
    ObjectFactories.removeArgumentFactoryMapping( className );

    Node factoryRef = argumentObjectFactoriesElement.getFirstChild();
    Node child;

    while( factoryRef!=null )
      {
      if( factoryRef.getNodeName().equals( ARGUMENT_FACTORY ) ) // get the class reference
        {
        child = factoryRef.getFirstChild(); // get referenced class name

        while( child!=null )
          {
          if( child.getNodeName().equals( CLASS_NAME ) && child.getTextContent().trim().equals( className ) ) // class names match, remove node
            {
            argumentObjectFactoriesElement.removeChild( factoryRef );
            ORBConfig.getORBConfig().saveConfig();
            return;
            }

          child = child.getNextSibling();
          }
        }

      factoryRef = factoryRef.getNextSibling();
      }

    ORBConfig.getORBConfig().saveConfig();
    }
  }
