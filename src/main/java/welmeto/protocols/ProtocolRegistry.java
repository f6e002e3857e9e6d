package welmeto.protocols;

import java.util.ArrayList;
import java.util.List;

/**
 * The message factories of the serving side, one per request format it reads; each names the
 * protocols it serves, under which a serving thread's "current_protocol" is set.
 */
public class ProtocolRegistry
{
  public static final String AMF = "amf";
  public static final String AMFX = "amfx";
  public static final String JSON = "json";
  public static final String WOLF = "wolf";

  private List<IMessageFactory> factories = new ArrayList<IMessageFactory>();

  public ProtocolRegistry()
  {
    for( final String name : new String[]{ AMF, AMFX, JSON, WOLF } )
      factories.add( new IMessageFactory()
      {
        public String[] getProtocolNames()
        {
          return new String[]{ name };
        }
      } );
  }

  public List<IMessageFactory> getFactories()
  {
    return factories;
  }
}
