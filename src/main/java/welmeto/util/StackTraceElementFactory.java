/*
 * Builds a StackTraceElement from an AnonymousObject argument whose className, methodName,
 * fileName and lineNumber properties are each adapted to their Java type before the constructor
 * call. canAdapt tells the caller whether this factory fits a given formal parameter type.
 */
package welmeto.util;

import java.lang.reflect.Type;
import java.util.HashMap;

import welmeto.reader.AnonymousObject;
import welmeto.types.IAdaptingType;

public class StackTraceElementFactory implements IArgumentObjectFactory
{
  public Object createObject( IAdaptingType argument )
  {
    try
    {
      // The argument must be an AnonymousObject. Any other type, or an absent property, fails
      // inside this try block and is rethrown wrapped in a RuntimeException.
      HashMap properties = ( (AnonymousObject) argument ).getProperties();

      String className = (String) ( (IAdaptingType) properties.get( "className" ) ).adapt( String.class );
      String methodName = (String) ( (IAdaptingType) properties.get( "methodName" ) ).adapt( String.class );
      String fileName = (String) ( (IAdaptingType) properties.get( "fileName" ) ).adapt( String.class );
      int lineNumber = (Integer) ( (IAdaptingType) properties.get( "lineNumber" ) ).adapt( int.class );

      return new StackTraceElement( className, methodName, fileName, lineNumber );
    }
    catch ( Exception e )
    {
      throw new RuntimeException( "Unable to construct StackTraceElement", e );
    }
  }

  public boolean canAdapt( IAdaptingType argument, Type formalParamType )
  {
    // Returns true for StackTraceElement and its supertypes such as Object. A Type that is not a
    // Class, such as a parameterized type, gives false.
    return formalParamType instanceof Class ? ( (Class) formalParamType ).isAssignableFrom( StackTraceElement.class ) : false;
  }
}
