/*
 * Category codes, each taken from Log.getCode for a fixed name once, when the interface is first
 * initialized, and passed to Log.isLogging and Log.log; fields without modifiers are public static
 * final like the rest.
 */
package welmeto.util.log;

public interface ILoggingConstants
 {
  public static final String DEFAULT_LOGGER = "default";

  long INFO = Log.getCode( "WELMETO INFO" );
  long ERROR = Log.getCode( "WELMETO ERROR" );
  long EXCEPTION = Log.getCode( "WELMETO EXCEPTION" );
  long DEBUG = Log.getCode( "WELMETO DEBUG" );
  long INSTR = Log.getCode( "WELMETO INSTRUMENTATION" );
  public static final long SERIALIZATION = Log.getCode( "WELMETO SERIALIZATION" );
  public static final long SECURITY = Log.getCode( "WELMETO SECURITY" );
  public static final long MESSAGESERVER = Log.getCode( "WELMETO MESSAGE SERVER" );
  public static final long DEPLOYMENT = Log.getCode( "WELMETO DEPLOYMENT" );
  public static final long CLUSTER = Log.getCode( "WELMETO CLUSTER" );
  public static final long CLUSTERDEBUG = Log.getCode( "WELMETO CLUSTER DEBUG" );
 }
