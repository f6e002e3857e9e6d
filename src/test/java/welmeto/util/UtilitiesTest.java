package welmeto.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.UTFDataFormatException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.Test;

import welmeto.security.Credentials;
import welmeto.v3types.GUID;

public class UtilitiesTest
{
  private static HttpSession session( final Map<String, Object> attributes )
  {
    return (HttpSession) Proxy.newProxyInstance( HttpSession.class.getClassLoader(), new Class[]{ HttpSession.class }, ( proxy, method, args ) ->
    {
      switch( method.getName() )
      {
        case "getAttribute": return attributes.get( args[ 0 ] );
        case "setAttribute": return attributes.put( (String) args[ 0 ], args[ 1 ] );
        case "removeAttribute": return attributes.remove( args[ 0 ] );
        case "getId": return "session-1";
        default: throw new UnsupportedOperationException( method.getName() );
      }
    } );
  }

  @Test
  public void threadContextKeepsCredentialsInTheSessionAndCleansUp()
  {
    assertNull( ThreadContext.getUserID() );
    ThreadContext.setCallerCredentials( new Credentials( "ann", "secret" ) );
    assertNull( ThreadContext.getCallerCredentials() );

    Map<String, Object> attributes = new HashMap<String, Object>();
    ThreadContext.httpSession.set( session( attributes ) );
    ThreadContext.setCallerCredentials( new Credentials( "ann", "secret" ) );
    assertEquals( "ann", ThreadContext.getUserID() );
    assertEquals( "secret", ThreadContext.getPassword() );
    assertEquals( "session-1", ThreadContext.getHttpSessionId() );

    ThreadContext.setCallerCredentials( null );
    assertTrue( attributes.isEmpty() );

    HashMap runtimeConfig = ThreadContext.getRuntimeConfig();
    runtimeConfig.put( "key", "value" );
    assertSame( runtimeConfig, ThreadContext.getRuntimeConfig() );

    ThreadContext.cleanup();
    assertTrue( runtimeConfig.isEmpty() );
    assertNull( ThreadContext.getHttpSession() );
    assertNotSame( runtimeConfig, ThreadContext.getRuntimeConfig() );
  }

  @Test
  public void uuidKeysAreUpperCaseHexInGroups()
  {
    String key = new UUID().getKey();
    assertTrue( key, key.matches( "[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}" ) );
    assertNotEquals( key, new UUID().getKey() );
  }

  @Test
  public void guidPrintsInGroupsAndRoundTripsThroughHex()
  {
    GUID guid = new GUID();
    String text = guid.toString();

    assertTrue( text, text.matches( "[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-FF[0-9A-F]{2}-[0-9A-F]{10}00" ) );
    assertEquals( text.replace( "-", "" ), guid.toHexString() );
    assertEquals( guid, new GUID( guid.toHexString() ) );
    assertEquals( guid, new GUID( guid.toHexString().toLowerCase() ) );
    assertEquals( guid.hashCode(), new GUID( guid.toHexString() ).hashCode() );
  }

  @Test
  public void utf8UtilWritesModifiedUtf8WithShortOrVarIntLength() throws Exception
  {
    String text = "a\u0000\u00e9\u20ac";

    ByteArrayOutputStream expected = new ByteArrayOutputStream();
    new DataOutputStream( expected ).writeUTF( text );
    ByteArrayOutputStream written = new ByteArrayOutputStream();
    UTF8Util.writeUTF( new DataOutputStream( written ), text );
    assertArrayEquals( expected.toByteArray(), written.toByteArray() );

    // 1 + 2 + 2 + 3 bytes: the AMF3 length (8 << 1) | 1 = 17 fits one byte
    written.reset();
    UTF8Util.writeUTF( new DataOutputStream( written ), text, true );
    byte[] bytes = written.toByteArray();
    assertEquals( 17, bytes[ 0 ] );
    assertArrayEquals( Arrays.copyOfRange( expected.toByteArray(), 2, 10 ), Arrays.copyOfRange( bytes, 1, 9 ) );

    // 100 bytes: (100 << 1) | 1 = 201 takes two bytes, 0x81 0x49
    char[] hundred = new char[ 100 ];
    Arrays.fill( hundred, 'x' );
    written.reset();
    UTF8Util.writeUTF( new DataOutputStream( written ), new String( hundred ), true );
    assertEquals( 102, written.size() );
    assertEquals( (byte) 0x81, written.toByteArray()[ 0 ] );
    assertEquals( (byte) 0x49, written.toByteArray()[ 1 ] );
  }

  @Test( expected = UTFDataFormatException.class )
  public void utf8UtilRefusesMoreThan65535BytesBehindATwoByteLength() throws Exception
  {
    UTF8Util.writeUTF( new DataOutputStream( new ByteArrayOutputStream() ), "x".repeat( 65536 ) );
  }

  @Test
  public void throwableUtilsGivesTheStackTraceOrNull()
  {
    assertNull( ThrowableUtils.getStackTraceString( null ) );

    String trace = ThrowableUtils.getStackTraceString( new IllegalStateException( "broken" ) );
    assertTrue( trace.startsWith( "java.lang.IllegalStateException: broken" ) );
    assertTrue( trace.contains( "throwableUtilsGivesTheStackTraceOrNull" ) );
  }
}
