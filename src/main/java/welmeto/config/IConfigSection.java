/*
 * Contract of a configuration section: configure from the root node, name its wrapper element, and
 * expose the resolved node.
 */
package welmeto.config;

import org.w3c.dom.Node;

public interface IConfigSection
{
	public void configure( Node rootXMLNode );
	public String getSectionWrapperName();
	public Node getXMLNode();
}
