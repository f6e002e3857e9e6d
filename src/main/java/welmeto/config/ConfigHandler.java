/*
 * Base for configuration sections. `configure` keeps the root node and resolves the section's own
 * XML node: the root itself when `getSectionWrapperName` is null, otherwise the first child with
 * that name, created and appended when absent.
 */
package welmeto.config;

import org.w3c.dom.Node;

import welmeto.util.log.ILoggingConstants;

public abstract class ConfigHandler implements IConfigConstants, IConfigSection, ILoggingConstants
{
  protected Node rootNode;
  /**
   * The node returned by `getXMLNode` after `configure`; null until then.
   */
  protected Node xmlNode;

  public ConfigHandler()
  {
  }


  public Node getXMLNode()
  {
    return xmlNode;
  }


  public void configure( Node rootNode )
  {
    // A null root is ignored, leaving both nodes as they were.
    if( rootNode != null )
    {
      this.rootNode = rootNode;

      if( getSectionWrapperName() == null )
      {
        this.xmlNode = rootNode;
      }
      else
      {
        // find current section XML node, creating it if absent
        Node n = this.rootNode.getFirstChild();

        while( n != null )
        {
          if( n.getNodeName().equals( getSectionWrapperName() ) )
          {
            xmlNode = n;
            break;
          }

          n = n.getNextSibling();
        }

        if( xmlNode == null )
        {
          // The new element comes from the root's owner document, so it belongs to the same DOM
          // tree it is appended to.
          xmlNode = this.rootNode.getOwnerDocument().createElement( getSectionWrapperName() );
          this.rootNode.appendChild( xmlNode );
        }
      }
    }
  }
}
