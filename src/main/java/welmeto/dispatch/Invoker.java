package welmeto.dispatch;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import welmeto.exceptions.ServiceException;
import welmeto.message.Message;
import welmeto.registry.ServiceRegistry;
import welmeto.types.IAdaptingType;
import welmeto.util.ObjectFactories;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

/**
 * Runs a remote call on a service object: the destination names the service (through the
 * ServiceRegistry or as a class name), the operation names the public method.
 */
public class Invoker
  {
  /**
   * Returns the method's result, or the exception the method threw.
   */
  public static Object handleInvoke( Message parentMessage, String destination, String operation, Object[] args ) throws Exception
    {
    args = args == null ? new Object[ 0 ] : args;
    String mapping = ServiceRegistry.getMapping( destination );
    String className = mapping == null || mapping.equals( "*" ) ? destination : mapping;
    Object service = ObjectFactories.createServiceObject( className );

    if( Log.isLogging( ILoggingConstants.DEBUG ) )
      Log.log( ILoggingConstants.DEBUG, "invoking " + className + "." + operation );

    for( Method method : service.getClass().getMethods() )
      {
      Type[] types = method.getGenericParameterTypes();

      if( !method.getName().equals( operation ) || types.length != args.length || !accepts( types, args ) )
        continue;

      Object[] values = new Object[ args.length ];

      for( int i = 0; i < args.length; i++ )
        values[ i ] = args[ i ] instanceof IAdaptingType ? ( (IAdaptingType) args[ i ] ).adapt( types[ i ] ) : args[ i ];

      try
        {
        return method.invoke( service, values );
        }
      catch( InvocationTargetException e )
        {
        return e.getTargetException();
        }
      }

    throw new ServiceException( "unable to find method " + operation + " with " + args.length + " argument(s) in " + className );
    }

  private static boolean accepts( Type[] types, Object[] args )
    {
    for( int i = 0; i < args.length; i++ )
      {
      if( args[ i ] instanceof IAdaptingType )
        {
        if( !( (IAdaptingType) args[ i ] ).canAdaptTo( types[ i ] ) )
          return false;
        }
      else if( args[ i ] != null && types[ i ] instanceof Class && !MethodType.methodType( (Class) types[ i ] ).wrap().returnType().isInstance( args[ i ] ) )
        return false;
      }

    return true;
    }
  }
