/*
 * Registers client-side class names against server classes with `Types`, so messages naming a
 * client class can be read as the mapped server class. `configure` finds the first classMappings
 * element and reads clientClass and serverClass from each classMapping child. It passes the pair
 * to `configureMapping`, which loads only the server class. `setupDefault` registers the built-in
 * message mappings. `removeMapping` drops a single pair.
 */
package welmeto.config;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;

import welmeto.util.ClassLoaders;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

public class ClassMappingConfig
{
    /**
     * The classMappings element found by the last `configure` call that located one, returned by
     * `getConfigNode`.
     */
    private Node configElement;

    /*
   *     configure the ClassMappings object from the given XML node
   */

    void configure( Node welmetoNode )
    {
        // Uses the first classMappings child. With none, configElement keeps its previous value,
        // and with no value at all there is nothing to map.
        Node n = welmetoNode.getFirstChild();

        while( n != null )
        {
            if( n.getNodeName().equals( IConfigConstants.CLASSMAPPINGS ) )
            {
                configElement = n;
                break;
            }
            n = n.getNextSibling();
        }

        // Only classMapping children are gathered, so text and comment nodes between them are
        // ignored.
        ArrayList<Node> mappingNodes = new ArrayList<Node>();

        Node node = configElement == null ? null : configElement.getFirstChild();

        // Both are reset to null for every mapping, so values never carry over from the previous
        // element.
        String clientClass, mappedClass;

        while( node != null )
        {
            if( node.getNodeName().equals( IConfigConstants.CLASSMAPPING ) )
            {
                mappingNodes.add( node );
            }
            node = node.getNextSibling();
        }

        Iterator<Node> it = mappingNodes.iterator();

        while( it.hasNext() )
        {
            Node mappingNode = it.next();

            Node child = mappingNode.getFirstChild();
            clientClass = null;
            mappedClass = null;

            // Scanning stops once both names are found. If a name repeats before the other
            // appears, its later value is the one used.
            while( child != null )
            {
                if( child.getNodeName().equals( IConfigConstants.CLIENTCLASS ) )
                {
                    clientClass = child.getTextContent().trim();
                }
                else if( child.getNodeName().equals( IConfigConstants.SERVERCLASS ) )
                {
                    mappedClass = child.getTextContent().trim();
                }

                if( clientClass != null && mappedClass != null )
                {
                    break;
                }

                child = child.getNextSibling();
            }

            // If an element lacks clientClass or serverClass, a null name is passed on.
            configureMapping( clientClass, mappedClass );
        }
    }

  /**
   * Maps the listed flex message class names to this package's message types, for example
   * RemotingMessage to `ReqMessage` and ErrorMessage to `ErrMessage`.
   */
  public void setupDefault()
  {
    configureMapping("flex.messaging.messages.AsyncMessage", "welmeto.v3types.AsyncMessage");
    configureMapping("flex.messaging.messages.CommandMessage", "welmeto.v3types.CommandMessage");
    configureMapping("flex.messaging.messages.RemotingMessage", "welmeto.v3types.ReqMessage");
    configureMapping("flex.messaging.messages.AcknowledgeMessage", "welmeto.v3types.AckMessage");
    configureMapping("flex.messaging.messages.ErrorMessage", "welmeto.v3types.ErrMessage");
    configureMapping("Welmeto.V3Types.BodyHolder", "welmeto.v3types.BodyHolder");
  }

  /**
   * The client class stays a plain string; only the server class is loaded. Any `Throwable` from
   * loading is logged at ERROR and the mapping is skipped.
   */
  public void configureMapping( String clientClass, String mappedClass )
  {
    Class serverClass = null;

    try
    {
      serverClass = ClassLoaders.loadClass( mappedClass );
    }
    catch( Throwable e )
    {
      if( Log.isLogging( ILoggingConstants.ERROR ) )
      {
        Log.log( ILoggingConstants.ERROR,
                 "Unable to find class for the client-server class mapping. Classname " + mappedClass +
                 ". Mapped client class " + clientClass );
      }
      return;
    }

    welmeto.types.Types.addClientClassMapping( clientClass, serverClass );
  }

  public Node getConfigNode()
  {
    return configElement;
  }

  /**
   * Here only `ClassNotFoundException` is caught, so other failures from loading propagate, unlike
   * in `configureMapping`.
   */
  public void removeMapping( String clientClass, String mappedClass )
  {
    Class serverClass = null;

    try
    {
      serverClass = ClassLoaders.loadClass( mappedClass );
    }
    catch( ClassNotFoundException e )
    {
      if( Log.isLogging( ILoggingConstants.ERROR ) )
      {
        Log.log( ILoggingConstants.ERROR,
                 "Unable to find class for the client-server class mapping. Classname " + mappedClass +
                 ". Mapped client class " + clientClass );
      }
      return;
    }

    welmeto.types.Types.removeClientClassMapping( clientClass, serverClass );
  }
}
