/*
 * Tests ClassLoaders and ObjectFactories: loading a class by name, creating service objects
 * through a registered factory or else the no-arg constructor, and creating argument objects
 * through argument factories. It also checks the exception each failing creation raises and the
 * StackTraceElement argument factory that the configuration registers. Factories are registered
 * globally, so the test removes its own in a finally block before later tests run.
 */
package welmeto.util;

import static org.junit.Assert.*;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import welmeto.config.ORBConfig;
import welmeto.exceptions.AdaptingException;
import welmeto.reader.AnonymousObject;
import welmeto.reader.NumberObject;
import welmeto.reader.StringType;
import welmeto.types.IAdaptingType;

public class ObjectCreationTest
{
  public static class Service
  {
  }

  public static class Hidden
  {
    /**
     * A private constructor makes creation by name fail with IllegalAccessException.
     */
    private Hidden()
    {
    }
  }

  @Test
  public void classLoadersLoadByNameAndReportMissingClasses() throws Exception
  {
    assertEquals( Service.class, ClassLoaders.loadClass( Service.class.getName() ) );

    try
    {
      ClassLoaders.loadClass( "welmeto.NoSuchClass" );
      fail();
    }
    catch( ClassNotFoundException expected )
    {
    }
  }

  @Test
  public void registeredFactoryComesFirstElseTheNoArgConstructor() throws Exception
  {
    assertTrue( ObjectFactories.createServiceObject( Service.class.getName() ) instanceof Service );
    // No argument factory is registered for Service yet, so createArgumentObject returns null.
    assertNull( ObjectFactories.createArgumentObject( Service.class.getName(), new StringType( "x" ) ) );

    final Service made = new Service();
    ObjectFactories.addServiceObjectFactory( Service.class.getName(), new IServiceObjectFactory()
    {
      public Object createObject()
      {
        return made;
      }
    } );
    // This factory accepts any argument and returns its default adaptation, so StringType "x"
    // yields "x".
    ObjectFactories.addArgumentObjectFactory( Service.class.getName(), new IArgumentObjectFactory()
    {
      public Object createObject( IAdaptingType argument )
      {
        return argument.defaultAdapt();
      }

      public boolean canAdapt( IAdaptingType argument, Type formalParamType )
      {
        return true;
      }
    } );

    try
    {
      assertSame( made, ObjectFactories.createServiceObject( Service.class.getName() ) );
      assertSame( made, ObjectFactories.createServiceObject( Service.class ) );
      assertEquals( "x", ObjectFactories.createArgumentObject( Service.class.getName(), new StringType( "x" ) ) );
    }
    finally
    {
      // Removing both mappings in finally keeps other tests from getting the shared instance made.
      ObjectFactories.removeServiceFactoryMapping( Service.class.getName() );
      ObjectFactories.removeArgumentFactoryMapping( Service.class.getName() );
    }

    // With the factory gone, the no-arg constructor is used again and gives a new instance.
    assertNotSame( made, ObjectFactories.createServiceObject( Service.class ) );
  }

  @Test
  public void objectsThatCannotBeCreatedFailWithTheExceptionsCallersBranchOn() throws Exception
  {
    try
    {
      // By name, a private constructor fails with IllegalAccessException and an interface with
      // InstantiationException; by Class, the interface fails with AdaptingException.
      ObjectFactories.createServiceObject( Hidden.class.getName() );
      fail();
    }
    catch( IllegalAccessException expected )
    {
    }

    try
    {
      ObjectFactories.createServiceObject( Runnable.class.getName() );
      fail();
    }
    catch( InstantiationException expected )
    {
    }

    try
    {
      ObjectFactories.createServiceObject( Runnable.class );
      fail();
    }
    catch( AdaptingException expected )
    {
    }
  }

  @Test
  public void stackTraceElementFactoryRebuildsTheElement() throws Exception
  {
    // The StackTraceElement factory comes from the configuration, so the configuration is loaded
    // first.
    ORBConfig.getORBConfig();

    HashMap properties = new HashMap();
    properties.put( "className", new StringType( "a.B" ) );
    properties.put( "methodName", new StringType( "run" ) );
    properties.put( "fileName", new StringType( "B.java" ) );
    properties.put( "lineNumber", new NumberObject( 42 ) );

    // The properties are adapting types keyed by the parts of a stack trace element; the number
    // supplies the line number 42.
    Object element = ObjectFactories.createArgumentObject( StackTraceElement.class.getName(), new AnonymousObject( properties ) );

    assertEquals( new StackTraceElement( "a.B", "run", "B.java", 42 ), element );

    IArgumentObjectFactory factory = ObjectFactories.getArgumentObjectFactory( StackTraceElement.class.getName() );
    // canAdapt accepts Object as the target but rejects String and a type variable such as List's
    // element type.
    assertTrue( factory.canAdapt( null, Object.class ) );
    assertFalse( factory.canAdapt( null, String.class ) );
    assertFalse( factory.canAdapt( null, List.class.getTypeParameters()[ 0 ] ) );

    try
    {
      // An argument that is not an object makes the factory throw a RuntimeException.
      factory.createObject( new StringType( "not an object" ) );
      fail();
    }
    catch( RuntimeException expected )
    {
    }
  }
}
