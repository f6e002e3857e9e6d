/*
 * Reads logging settings from a DOM configuration subtree and applies them to the static Log
 * facility through one shared instance. configure stores the subtree and picks a policy: a
 * JavaLoggingPolicy in one start-up mode, otherwise the class named by the currentPolicy element,
 * built by reflection. It registers that policy's logger under "default" and turns on each log
 * category marked enable="yes". setLoggingPolicy tunes the logger from the matching loggingPolicy
 * parameters and carries over the previous default logger's mask. setCurrentPolicy and
 * enableCategory edit the DOM in place and persist it through ORBConfig, and getLoggingPolicies
 * exports the settings as tables.
 */
package welmeto.config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import welmeto.util.ClassLoaders;
import welmeto.util.log.ILogger;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;
import welmeto.util.log.policies.ILoggingPolicy;
import welmeto.util.log.policies.JavaLoggingPolicy;
import welmeto.util.log.policies.TerminalPolicy;

public class LoggingConfig implements IConfigConstants
{
  private static LoggingConfig singleton;
  /**
   * Null until configure runs; every XPath lookup below is relative to it, and setCurrentPolicy
   * skips all DOM work while it is null.
   */
  private Node configRoot;
  /**
   * Set by configure, setupDefault or setCurrentPolicy, and read by setupDefault to decide whether
   * a default is still needed.
   */
  private ILoggingPolicy currentPolicy;

  private LoggingConfig()
  {
    // Publishing itself here is what lets getInstance ignore the result of new.
    singleton = this;
  }

  public static LoggingConfig getInstance()
  {
    if ( singleton == null )
      new LoggingConfig();

    return singleton;
  }

  public void configure( Node configRoot ) throws IOException
  {
    this.configRoot = configRoot;

    // In this start-up mode the policies in the configuration are not read at all.
    if( StartUpMode.isGAE( 3 ) )
      currentPolicy = new JavaLoggingPolicy();
    else
      establishPolicies();

    // Needs currentPolicy to be non-null and a "default" logger to be registered already, since
    // setLoggingPolicy reads its mask; establishPolicies leaves currentPolicy unchanged when no
    // loggingPolicy matches.
    setLoggingPolicy( "default", currentPolicy );

    XPath enablingXPath = XPathFactory.newInstance().newXPath();
    try
    {
      // Each child log element's text names a category, so <log enable="YES">name</log> starts
      // that category because the attribute is compared case-insensitively; categories not marked
      // yes are not stopped here, so ones already on stay on.
      NodeList logNodes = (NodeList) enablingXPath.evaluate( "./log", configRoot, XPathConstants.NODESET );
      for( int j = 0; j < logNodes.getLength(); j++ )
      {
        Node logNode = logNodes.item( j );
        // The cast to Element below depends on this check.
        if( logNode instanceof Element)
        {
          String enableAttr = ((Element)logNode).getAttribute( "enable" );
          if ( enableAttr != null && enableAttr.equalsIgnoreCase( "yes" ) )
          {
            Log.startLogging( logNode.getTextContent() );
          }
        }
      }
    }
    catch( XPathExpressionException e )
    {
      if( Log.isLogging( ILoggingConstants.ERROR ) )
        Log.log(ILoggingConstants.ERROR, "XPath hangs on while configuring logging preferences." );
    }
  }

  /**
   * Installs a terminal logger with the INFO, EXCEPTION and ERROR categories on, but only while no
   * policy has been chosen, so calling it after a policy is set changes nothing.
   */
  public void setupDefault()
  {
    // Reads the shared instance's field, which is this object whenever it came from getInstance.
    if ( singleton.currentPolicy == null )
    {
      currentPolicy = new TerminalPolicy( new HashMap<String, Object>() );
      Log.addLogger( "default", currentPolicy.getLogger() );

      Log.startLogging( ILoggingConstants.INFO );
      Log.startLogging( ILoggingConstants.EXCEPTION );
      Log.startLogging( ILoggingConstants.ERROR );
    }
  }

  /**
   * Registers the policy's logger under id after applying the dateFormatter and logThreadName
   * parameters from the entry matching the current policy's name, not necessarily this policy's
   * name. The logger also takes the mask of the existing "default" logger, which must already be
   * registered.
   */
  public void setLoggingPolicy( String id, ILoggingPolicy loggingPolicy )
  {
    // Captured before anything changes so the new logger starts with the same mask as the current
    // default one.
    long oldMask = Log.getLogger( "default" ).getMask();

    ILogger logger = loggingPolicy.getLogger();
    loggingPolicy.getPolicyParameters();
    NodeList currentParameters = getCurrentPolicyParameters();
    if( currentParameters != null && currentParameters.getLength() != 0 )
    {
      XPath parameterXPath = XPathFactory.newInstance().newXPath();
      try
      {
        for( int j = 0; j < currentParameters.getLength(); j++ )
        {
          Node nextParameter = currentParameters.item( j );

          // The string form of evaluate yields the element's text, or an empty string when the
          // child is missing; for example <name> logThreadName </name><value>TRUE</value> becomes
          // logThreadName and TRUE after trim.
          String parameterName = ( (String) parameterXPath.evaluate( "./name", nextParameter ) ).trim();
          String parameterValue = ( (String) parameterXPath.evaluate( "./value", nextParameter ) ).trim();

          // Boolean.parseBoolean gives true only for "true" in any case, so any other value turns
          // the option off; unknown parameter names are ignored.
          if( parameterName.equals( "dateFormatter" ) )
            logger.logDateTime( Boolean.parseBoolean( parameterValue ), null );
          else if( parameterName.equals( "logThreadName" ) )
            logger.logThreadName( Boolean.parseBoolean( parameterValue ) );
        }
      }
      catch( XPathExpressionException e )
      {
        if( Log.isLogging( ILoggingConstants.ERROR ) )
          Log.log(ILoggingConstants.ERROR, "XPath error while setting logging policy." );
      }
    }

    // Set last so the carried-over mask is what remains on the logger.
    logger.setMask( oldMask );
    Log.addLogger( id, logger);
  }

  /**
   * Returns the parameter children of the first loggingPolicy whose policyName text equals the
   * current policy's name exactly, surrounding whitespace included. Returns null when none matches
   * or XPath fails, and needs currentPolicy to be non-null.
   */
  private NodeList getCurrentPolicyParameters()
  {
    XPath parameterXPath = XPathFactory.newInstance().newXPath();
    try
    {
      NodeList policies = (NodeList) parameterXPath.evaluate( "./loggingPolicy", configRoot, XPathConstants.NODESET  );
      for( int j = 0; j < policies.getLength(); j++ )
      {
        Node candidate = policies.item( j );
        Node similar = (Node) parameterXPath.evaluate( "./policyName" + "[.='" + getCurrentPolicy().getPolicyName() + "']", candidate , XPathConstants.NODE );
        if( similar != null )
        {
          return (NodeList) parameterXPath.evaluate( "./parameter", candidate , XPathConstants.NODESET );
        }
      }
    }
    catch( XPathExpressionException e )
    {
      if( Log.isLogging( ILoggingConstants.ERROR ) )
        Log.log(ILoggingConstants.ERROR, "XPath error while getting current logging policy parameters." );
    }

    return null;
  }

  public ILoggingPolicy getCurrentPolicy()
  {
    return currentPolicy;
  }

  /**
   * Makes policy current and, when a subtree exists, writes its dateFormatter and logThreadName
   * values into the matching parameters and its name into currentPolicy, then reapplies the DOM
   * through configure and saves. Outside the JDK-logging mode configure rebuilds the policy from
   * the stored class name, so the instance passed in is replaced by a new one.
   */
  public void setCurrentPolicy( ILoggingPolicy policy ) throws IOException
  {
    currentPolicy = policy;

    // Without a subtree only the field changes; nothing is written, reapplied or saved.
    if( getConfigNode() == null )
      return;

    String policyName = policy.getPolicyName();

    HashMap currentParameters = policy.getPolicyParameters();

    // Both values are written below as their toString text, so Boolean.TRUE becomes "true", which
    // parseBoolean later reads back.
    Object dateFormatter = currentParameters.remove( "dateFormatter" );
    Object logThreadName = currentParameters.remove( "logThreadName" );

    XPath parameterXPath = XPathFactory.newInstance().newXPath();

    // Looked up by the new policy's name, because currentPolicy was assigned above.
    NodeList policyParameters = getCurrentPolicyParameters();
    try
    {
      for( int j = 0; j < policyParameters.getLength(); j++ )
      {
        Node current = policyParameters.item( j );
        // Each parameter element needs name and value children here, since the NODE lookups return
        // null when they are absent.
        String nodeName = ( (Node) parameterXPath.evaluate( "./name", current, XPathConstants.NODE ) ).getTextContent().trim();
        Node nodeValue = (Node) parameterXPath.evaluate( "./value", current, XPathConstants.NODE );

        if( nodeName.equals( "dateFormatter" ) )
          nodeValue.setTextContent( dateFormatter.toString() );
        else if( nodeName.equals( "logThreadName" ) )
          nodeValue.setTextContent( logThreadName.toString() );
      }


    ( (Node) parameterXPath.evaluate( "./currentPolicy", configRoot, XPathConstants.NODE ) ).setTextContent( policyName );

    NodeList policyList = (NodeList) parameterXPath.evaluate( "./loggingPolicy", configRoot, XPathConstants.NODESET );
    for( int j = 0; j < policyList.getLength(); j++ )
    {
      Node currentPolicyNode = policyList.item( j );

      String name = ((Node) parameterXPath.evaluate( "./policyName", currentPolicyNode, XPathConstants.NODE )).getTextContent();
      if( name.trim().equals( policyName ) )
      {
        NodeList parameters = (NodeList) parameterXPath.evaluate( "./parameter", currentPolicyNode, XPathConstants.NODESET );
        for( int i = 0; i < parameters.getLength(); i++ )
        {
          Node current = parameters.item( i );
          if( current.getNodeType() == Node.ELEMENT_NODE )
          {
            Node name1 = (Node) parameterXPath.evaluate( "./name", current, XPathConstants.NODE );
            Node value = (Node) parameterXPath.evaluate( "./value", current, XPathConstants.NODE );
          }
        }
      }
    }
    }
    catch( XPathExpressionException e )
    {
      if( Log.isLogging( ILoggingConstants.ERROR ) )
        Log.log(ILoggingConstants.ERROR, "XPath hangs on while processing current logging policy." );
    }

    // Reapplies the edited DOM so the running logger reflects what was stored.
    configure( configRoot );

    // On a client configuration saveConfig throws IllegalStateException.
    ORBConfig.getORBConfig().saveConfig();
  }

  /**
   * Builds currentPolicy from the first loggingPolicy whose policyName equals the trimmed
   * currentPolicy text, passing its name/value parameters as strings to the named class's HashMap
   * constructor. When none matches or construction throws, currentPolicy keeps its earlier value.
   */
  private void establishPolicies()
  {
    XPath policiesXPath = XPathFactory.newInstance().newXPath();
    try
    {
      String currentPolicyName = ( (String) policiesXPath.evaluate( "./currentPolicy", configRoot ) ).trim();
      NodeList policies = (NodeList) policiesXPath.evaluate( "./loggingPolicy", configRoot, XPathConstants.NODESET );

      policySearch:
      {
        for( int j = 0; j < policies.getLength(); j++ )
        {
          Node candidate = policies.item( j );
          Node similar = (Node) policiesXPath.evaluate( "./policyName" + "[.='" + currentPolicyName + "']", candidate, XPathConstants.NODE );
          if( similar != null )
          {
            String className = ( (String) policiesXPath.evaluate( "./className", candidate ) ).trim();
            NodeList parameters = (NodeList) policiesXPath.evaluate( "./parameter", candidate , XPathConstants.NODESET );
            HashMap<Object,Object> params = new HashMap<Object,Object>();
            for( int i = 0; i < parameters.getLength(); i++ )
            {
              Node parameter = parameters.item( i );
              String parameterName = ( (String) policiesXPath.evaluate( "./name", parameter ) ).trim();
              String parameterValue = ( (String) policiesXPath.evaluate( "./value", parameter ) ).trim();

              // A repeated parameter name keeps its last value.
              params.put( parameterName, parameterValue );
            }

            try
            {
              Class clazz = ClassLoaders.loadClass( className );
              // The class must implement ILoggingPolicy and have a public HashMap constructor;
              // otherwise the resulting exception is caught below.
              currentPolicy = (ILoggingPolicy) clazz.getConstructor( new Class[] { HashMap.class } ).newInstance( new Object[]{ params } );
            }
            catch( Exception e )
            {
              // ERROR is started first so the failure is recorded even when that category was off.
              Log.startLogging(ILoggingConstants.ERROR);
              Log.log(ILoggingConstants.ERROR, e);
            }
            // only the first matching policy is used
            break policySearch;
          }
        }
      }
    }
    catch( XPathExpressionException e )
    {
      if( Log.isLogging( ILoggingConstants.ERROR ) )
        Log.log(ILoggingConstants.ERROR, "XPath error while establishing logging policies." );
    }
  }

  /**
   * Returns a table mapping "currentPolicy" to the current policy's name and each top-level
   * parameter's name to its value. "policies" maps to a table from each policyName to a HashMap of
   * that policy's parameters. A top-level parameter with either key name is overwritten by these
   * entries.
   */
  public Hashtable getLoggingPolicies()
  {
    Hashtable<String,Object> result = new Hashtable<String,Object>();
    Hashtable<String,Object> policyTable = new Hashtable<String,Object>();

    result.put( "currentPolicy", currentPolicy.getPolicyName() );

    XPath parameterXPath = XPathFactory.newInstance().newXPath();
    try
    {
      NodeList currentParameters = (NodeList) parameterXPath.evaluate( "./parameter", configRoot, XPathConstants.NODESET );
      for( int j = 0; j < currentParameters.getLength(); j++ )
      {
        Node nextParameter = currentParameters.item( j );
        result.put(
          ( (Node) parameterXPath.evaluate( "./name", nextParameter, XPathConstants.NODE  ) ).getTextContent().trim(),
          ( (Node) parameterXPath.evaluate( "./value", nextParameter, XPathConstants.NODE  ) ).getTextContent().trim()
        );
      }

      NodeList policies = (NodeList) parameterXPath.evaluate( "./loggingPolicy", configRoot, XPathConstants.NODESET );
      for( int j = 0; j < policies.getLength(); j++ )
      {
        Node nextPolicy = policies.item( j );
        String policyName = ( (Node) parameterXPath.evaluate( "./policyName", nextPolicy, XPathConstants.NODE ) ).getTextContent().trim();

        NodeList parameters = (NodeList) parameterXPath.evaluate( "./parameter", nextPolicy, XPathConstants.NODESET );
        HashMap<String,String> policyParameters = new HashMap<String,String>();
        for( int i = 0; i < parameters.getLength(); i++ )
        {
          Node nextParameter = parameters.item( i );
          policyParameters.put(
            ( (Node) parameterXPath.evaluate( "./name", nextParameter, XPathConstants.NODE  ) ).getTextContent().trim(),
            ( (Node) parameterXPath.evaluate( "./value", nextParameter, XPathConstants.NODE  ) ).getTextContent().trim()
          );
        }
        // Policies sharing a name keep only the last one's parameters.
        policyTable.put( policyName, policyParameters );
      }
    }
    catch( XPathExpressionException e )
    {
      if( Log.isLogging( ILoggingConstants.ERROR ) )
        Log.log(ILoggingConstants.ERROR, "XPath error while collecting logging preferences." );
    }

    // Added even after an XPath error, holding whatever policies were read before it.
    result.put( "policies", policyTable );

    return result;
  }

  public Node getConfigNode()
  {
    return configRoot;
  }

  /**
   * Sets the enable attribute of the first log element whose text equals category to "yes" or "no"
   * and saves the configuration. The running Log is not touched, so the change takes effect on the
   * next configure.
   */
  public void enableCategory( String category, boolean enable )
  {
    Node configNode = getConfigNode();

    XPath enablingXPath = XPathFactory.newInstance().newXPath();
    // the category is bound as an XPath variable rather than concatenated into the expression
    enablingXPath.setXPathVariableResolver( variableName -> category );
    try
    {
      // The resolver returns category for any variable name. The match uses the element's whole
      // untrimmed text, and no match leaves everything unchanged and unsaved.
      Node categoryNode = (Node) enablingXPath.evaluate( "./log[.=$category]", configNode, XPathConstants.NODE );
      // The element must already carry an enable attribute, since getAttributeNode returns null
      // when it is absent.
      if( categoryNode != null && categoryNode.getNodeType() == Node.ELEMENT_NODE )
      {
        ( (Element) categoryNode ).getAttributeNode( "enable" ).setValue( enable ? "yes" : "no" );
        try
        {
          // An IOException from saving is logged rather than rethrown, and the DOM keeps the
          // change.
          ORBConfig.getORBConfig().saveConfig();
        }
        catch( IOException e )
        {
          if( Log.isLogging( ILoggingConstants.EXCEPTION ) )
            Log.log(ILoggingConstants.EXCEPTION, e.getMessage() );
        }
      }
    }
    catch( XPathExpressionException e )
    {
      if( Log.isLogging( ILoggingConstants.ERROR ) )
        Log.log(ILoggingConstants.ERROR, "XPath error while logging categories enabling." );
    }
  }
}
