/*
 * Maps abstract types and interfaces to the concrete classes used when a value of that type must
 * be created, and registers them with `Types`. `configure` finds the first abstractClassMappings
 * element under the given node. It reads each abstractClassMapping child's className and
 * mappedClassName texts and loads both classes through `ClassLoaders`. `setupDefault` registers
 * the built-in collection mappings through the same `configureMapping` path. `removeMapping`
 * undoes a single pair.
 */
package welmeto.config;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;

import welmeto.util.ClassLoaders;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

public class AbstractMappingsConfig
{
    /**
     * Holds the abstractClassMappings element found by the last `configure` call that located one,
     * and is returned by `getConfigNode`.
     */
    private Node configElement;

    /*
   *     configure the abstract class mappings from the given XML node
   */
    void configure( Node mainNode )
    {
        // Takes the first abstractClassMappings child. If there is none, configElement keeps its
        // previous value, and with no value at all there is nothing to map.
        Node mappingsNode = mainNode.getFirstChild();

        while( mappingsNode != null )
        {
            if( mappingsNode.getNodeName().equals( IConfigConstants.ABSTRACTCLASSMAPPINGS ) )
            {
                configElement = mappingsNode;
                break;
            }
            mappingsNode = mappingsNode.getNextSibling();
        }

        // Mapping elements are collected first, and only abstractClassMapping children count.
        // Other nodes, such as whitespace text, are skipped.
        ArrayList<Node> nodes = new ArrayList<Node>();

        Node node = configElement == null ? null : configElement.getFirstChild();

        while( node != null )
        {
            if( node.getNodeName().equals( IConfigConstants.ABSTRACTCLASSMAPPING ) )
            {
                nodes.add( node );
            }
            node = node.getNextSibling();
        }

        Iterator<Node> it = nodes.iterator();

        while( it.hasNext() )
        {
            Node mappingNode = it.next();

            Node child = mappingNode.getFirstChild();

            Node abstractClassNode = null;
            Node mapNode = null;

            // Scanning stops once both names are seen. If className repeats before mappedClassName
            // appears, the later one wins: className A, className B, then mappedClassName M maps B
            // to M.
            while( child != null )
            {
                if( child.getNodeName().equals( IConfigConstants.CLASSNAME ) )
                {
                    abstractClassNode = child;
                }
                else if( child.getNodeName().equals( IConfigConstants.MAPPEDCLASSNAME ) )
                {
                    mapNode = child;
                }

                if( abstractClassNode != null && mapNode != null )
                {
                    break;
                }

                child = child.getNextSibling();
            }

            // Whitespace around the class names in the XML is trimmed before loading.
            configureMapping( abstractClassNode.getTextContent().trim(), mapNode.getTextContent().trim() );
        }
    }

    /**
     * Maps collection interfaces and abstract bases to concrete classes: for example `List` and
     * `AbstractList` to `ArrayList`, `AbstractSequentialList` to `LinkedList`, and `SortedSet` to
     * `TreeSet`.
     */
    public void setupDefault()
    {
        configureMapping( "java.util.Collection", "java.util.ArrayList" );
        configureMapping( "java.util.Map", "java.util.HashMap" );
        configureMapping( "java.util.List", "java.util.ArrayList" );
        configureMapping( "java.util.Set", "java.util.HashSet" );
        configureMapping( "java.util.SortedSet", "java.util.TreeSet" );
        configureMapping( "java.util.Dictionary", "java.util.Hashtable" );

        configureMapping( "java.util.AbstractCollection", "java.util.ArrayList" );
        configureMapping( "java.util.AbstractSequentialList", "java.util.LinkedList" );
        configureMapping( "java.util.AbstractList", "java.util.ArrayList" );
        configureMapping( "java.util.AbstractSet", "java.util.HashSet" );
        configureMapping( "java.util.AbstractMap", "java.util.HashMap" );
    }

    public Node getConfigNode()
    {
        return configElement;
    }

  /**
   * Both names must load. A `ClassNotFoundException` is logged at ERROR and the pair is skipped;
   * other exceptions from loading propagate to the caller.
   */
  public void configureMapping( String abstractClass, String mappedClass )
  {
    try {
      welmeto.types.Types.addAbstractClassMapping(ClassLoaders.loadClass(abstractClass), ClassLoaders.loadClass(mappedClass));
    } catch ( ClassNotFoundException e ) {
      if ( Log.isLogging( ILoggingConstants.ERROR ) ) {
        Log.log( ILoggingConstants.ERROR, "Unable to create abstract class mapping", e );
      }
    }
  }

  /**
   * Loads both classes the same way as `configureMapping`, and an unknown class is logged and
   * skipped in the same way.
   */
  public void removeMapping( String abstractClass, String mappedClass )
  {
    try {
      welmeto.types.Types.removeAbstractClassMapping( ClassLoaders.loadClass( abstractClass ), ClassLoaders.loadClass( mappedClass ) );
    } catch ( ClassNotFoundException e ) {
      if ( Log.isLogging( ILoggingConstants.ERROR ) ) {
        Log.log( ILoggingConstants.ERROR, "Unable to create abstract class mapping", e );
      }
    }
  }
}
