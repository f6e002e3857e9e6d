/*
 * Checks that ORBConfig, a singleton built on first use, reads welmeto-config.xml through the
 * context class loader into type mappings, object factories, serialization keyword rules and
 * logging settings. It also checks that each section falls back to its defaults when the file or
 * the section is missing. reload swaps in a loader that sees only one folder and clears the
 * singleton, so getORBConfig builds a new configuration from that folder. The singleton and the
 * mappings it registers are global, so restore puts back the original loader and reloads after
 * every test.
 */
package welmeto.config;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import welmeto.types.Types;
import welmeto.util.ObjectFactories;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.JavaLogger;
import welmeto.util.log.Log;
import welmeto.util.log.policies.JavaLoggingPolicy;
import welmeto.v3types.BodyHolder;
import welmeto.v3types.BodyHolderFactory;

public class ORBConfigTest
{
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * Captured when the test instance is created, before any test swaps the loader, so restore and
   * the copy test still reach the project's own file.
   */
  private final ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();

  @After
  public void restore()
  {
    Thread.currentThread().setContextClassLoader( contextLoader );
    // Clearing the singleton and calling getORBConfig again rebuilds it from the original file,
    // which resets the global mappings and logging a test changed.
    ORBConfig.singleton = null;
    ORBConfig.getORBConfig();
  }

  /**
   * Loads the configuration again with the given folder as the only place welmeto-config.xml is
   * looked up.
   */
  private ORBConfig reload( File folder ) throws Exception
  {
    // With a null parent the loader does not delegate to the application class path, so the folder
    // is the only place the file can come from.
    Thread.currentThread().setContextClassLoader( new URLClassLoader( new URL[]{ folder.toURI().toURL() }, null ) );
    ORBConfig.singleton = null;
    return ORBConfig.getORBConfig();
  }

  @Test
  public void sectionsAreReadFromWelmetoConfigXml() throws Exception
  {
    ORBConfig config = ORBConfig.getORBConfig();

    assertTrue( config instanceof ORBServerConfig );
    // Until singleton is cleared, each call returns the same instance.
    assertSame( config, ORBConfig.getORBConfig() );

    // The configured mapping runs in both directions between the client type name and BodyHolder.
    assertEquals( BodyHolder.class, Types.getMappedServerClass( "Welmeto.V3Types.BodyHolder" ) );
    assertEquals( "Welmeto.V3Types.BodyHolder", Types.getMappedClientClass( BodyHolder.class.getName() ) );
    assertTrue( ObjectFactories.createServiceObject( List.class ) instanceof ArrayList );
    assertTrue( ObjectFactories.getArgumentObjectFactory( BodyHolder.class.getName() ) instanceof BodyHolderFactory );

    SerializationConfigHandler serialization = config.getSerializationConfig();
    // With the configured keyword list, "Function" gains the "_" prefix, "name" stays as it is,
    // and getWithoutPrefix strips the prefix again.
    assertEquals( "_Function", serialization.getWithPrefix( "Function" ) );
    assertEquals( "name", serialization.getWithPrefix( "name" ) );
    assertEquals( "with", serialization.getWithoutPrefix( "_with" ) );
    assertFalse( serialization.serializePrivateFields() );

    // The file selects the Terminal policy, which logs ERROR but not DEBUG.
    assertEquals( "Terminal", ORBConfig.getLoggingConfig().getCurrentPolicy().getPolicyName() );
    assertTrue( Log.isLogging( ILoggingConstants.ERROR ) );
    assertFalse( Log.isLogging( ILoggingConstants.DEBUG ) );
  }

  @Test
  public void processWithoutConfigFileGetsEachSectionsDefaults() throws Exception
  {
    // Removing these two mappings first shows that the defaults register them again, rather than
    // them surviving from the earlier load.
    ObjectFactories.removeArgumentFactoryMapping( BodyHolder.class.getName() );
    Types.removeAbstractClassMapping( List.class, ArrayList.class );

    ORBConfig config = reload( temp.newFolder() );

    assertTrue( config instanceof ORBServerConfig );
    assertTrue( ObjectFactories.getArgumentObjectFactory( BodyHolder.class.getName() ) instanceof BodyHolderFactory );
    assertTrue( ObjectFactories.createServiceObject( List.class ) instanceof ArrayList );
    assertNotNull( config.getSerializationConfig() );

    try
    {
      // When no file was found there is nothing to save to, so saveConfig throws IOException.
      config.saveConfig();
      fail( "nothing to save to" );
    }
    catch( java.io.IOException expected )
    {
    }
  }

  @Test
  public void fileWithoutMappingSectionsOrKeywordListStillLoads() throws Exception
  {
    File folder = temp.newFolder();
    // The file has only a prefix character and no keyword list or mapping sections.
    Files.write( new File( folder, IConfigConstants.WELMETO_CONFIG_XML ).toPath(),
                 ( "<welmeto><serialization><keywordSubstitution><prefixKeywordsWith>_</prefixKeywordsWith>"
                   + "</keywordSubstitution></serialization></welmeto>" ).getBytes( "UTF-8" ) );

    ORBConfig config = reload( folder );

    assertTrue( config instanceof ORBServerConfig );
    // Without a keyword list no word matches, so "Function" keeps its plain form.
    assertEquals( "Function", config.getSerializationConfig().getWithPrefix( "Function" ) );
  }

  @Test
  public void switchingLoggingPolicyKeepsCategoriesAndIsSaved() throws Exception
  {
    File folder = temp.newFolder();
    File file = new File( folder, IConfigConstants.WELMETO_CONFIG_XML );
    // The project's file is copied into the temporary folder so saving writes to the copy.
    Files.copy( contextLoader.getResourceAsStream( IConfigConstants.WELMETO_CONFIG_XML ), file.toPath(), StandardCopyOption.REPLACE_EXISTING );
    reload( folder );

    // Switching the policy must replace the logger with a JavaLogger, keep ERROR enabled and write
    // the new policy name to the file.
    ORBConfig.getLoggingConfig().setCurrentPolicy( new JavaLoggingPolicy() );

    assertTrue( Log.getLogger( "default" ) instanceof JavaLogger );
    assertTrue( Log.getLogger( "default" ).isLogging( ILoggingConstants.ERROR ) );
    assertTrue( new String( Files.readAllBytes( file.toPath() ), "UTF-8" ).contains( "<currentPolicy>Java Logging</currentPolicy>" ) );

    // Enabling a category is written to the file at once as a log element with enable="yes".
    ORBConfig.getLoggingConfig().enableCategory( "WELMETO DEBUG", true );
    assertTrue( new String( Files.readAllBytes( file.toPath() ), "UTF-8" ).contains( "<log enable=\"yes\">WELMETO DEBUG</log>" ) );
  }
}
