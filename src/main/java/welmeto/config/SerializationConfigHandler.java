/*
 * Holds the settings of the "serialization" configuration section: whether private fields are
 * serialized, whether collections are written as arrays, and a set of reserved keywords with a
 * prefix used to rename them. configure fills the fields from the XML node kept by the base
 * ConfigHandler, and the setters can override them afterwards. getWithPrefix and getWithoutPrefix
 * undo each other over the keyword set, which is matched without regard to case.
 */
package welmeto.config;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Node;

public class SerializationConfigHandler extends ConfigHandler
  {
  /**
   * Stays false unless a serializePrivateFields element is present.
   */
  private boolean serializePrivateFields;
  private boolean serializeCollectionsAsArrays = true;
  private String prefixForKeywords;
  private HashSet<String> keywords = new HashSet<String>();

  public String getSectionWrapperName()
    {
    return "serialization";
    }

  public void configure( Node xmlNode )
    {
    super.configure( xmlNode );

    Node node = getXMLNode().getFirstChild(), reservedKeywordsNode;

    while( node != null )
      {
      // Any value other than "no" (in any letter case, after trimming) turns the option on.
      if( node.getNodeName().equals( "serializePrivateFields" ) )
        serializePrivateFields = !node.getTextContent().trim().toLowerCase().equals( "no" );

      // Only the value "yes" switches to legacy collections, which turns array serialization off.
      if( node.getNodeName().equals( "legacyCollectionSerialization" ) )
        serializeCollectionsAsArrays = !node.getTextContent().trim().toLowerCase().equals( "yes" );

      reservedKeywordsNode = null;
      // Scanning stops early once both a prefix and a reservedKeywords element have been seen.
      if ( node.getNodeName().equals( "keywordSubstitution" ) )
      {
        Node child = node.getFirstChild();

        while( child != null )
        {
          if( child.getNodeName().equals( "prefixKeywordsWith" ) )
          {
            prefixForKeywords = child.getTextContent().trim();
          }
          else if ( child.getNodeName().equals( "reservedKeywords" ) )
          {
            reservedKeywordsNode = child;
          }

          if ( prefixForKeywords != null && reservedKeywordsNode != null )
            break;

          child = child.getNextSibling();
        }

        child = reservedKeywordsNode == null ? null : reservedKeywordsNode.getFirstChild();
        while ( child != null )
        {
          // Only element children count, so whitespace text nodes between keywords are ignored.
          // Each keyword is stored trimmed.
          if ( child.getNodeType() == Node.ELEMENT_NODE )
            keywords.add(child.getTextContent().trim());
          child = child.getNextSibling();
        }
      }


      node = node.getNextSibling();
      }
    }

  /**
   * With keywords {"class"} and prefix "_", the input "Class" matches without regard to case and
   * becomes "_Class". Other words come back unchanged.
   */
  public String getWithPrefix( String keyword )
  {
    if ( keywordsContains( keyword ) )
      return prefixForKeywords + keyword;
    else
      return keyword;
  }

  /**
   * Uses a linear scan because the HashSet lookup would be case-sensitive.
   */
  private boolean keywordsContains( String keyword )
  {
    for ( String word : keywords )
      if ( word.equalsIgnoreCase( keyword ) )
        return true;

    return false;
  }

  /**
   * "_Class" loses its prefix to give "Class" only because "Class" is a keyword. A word such as
   * "_foo" is returned as is.
   */
  public String getWithoutPrefix( String keyword )
  {
    if ( prefixForKeywords != null && keyword.startsWith( prefixForKeywords ) )
    {
      String raw = keyword.substring( prefixForKeywords.length() );

      if ( keywordsContains( raw ) )
        return raw;
    }

    return keyword;
  }

  public boolean serializePrivateFields()
    {
    return serializePrivateFields;
    }

  public void setSerializePrivateFields( boolean serializePrivateFields )
    {
    this.serializePrivateFields = serializePrivateFields;
    }

  public boolean serializeCollectionsAsArrays()
    {
    return serializeCollectionsAsArrays;
    }

  public void setSerializeCollectionsAsArrays( boolean serializeCollectionsAsArrays )
    {
    this.serializeCollectionsAsArrays = serializeCollectionsAsArrays;
    }

  public void setPrefixForKeywords(String prefixForKeywords)
  {
    this.prefixForKeywords = prefixForKeywords;
  }

  /**
   * Replaces the whole set. Later lookups use the caller's set object.
   */
  public void setKeywords(HashSet<String> keywords)
  {
    this.keywords = keywords;
  }

  public String getPrefixForKeywords()
  {
    return prefixForKeywords;
  }

  public Set<String> getKeywords()
  {
    return keywords;
  }
}
