/*
 * Holds a string read from a message and converts it on demand to the Java type a caller asks for:
 * text classes, byte and char arrays, char, Boolean, Date, enums, DateFormat, numeric types and
 * the optional Apache Axis unsigned types. adapt walks the candidate classes, which are the class
 * itself or the bounds of a type variable, and returns the first conversion that succeeds;
 * canAdaptTo gives a quicker answer for a plain Class. The Axis classes are looked up once at
 * class load and stay null when absent, and the numeric branch only uses them when found.
 */
package welmeto.reader;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import welmeto.exceptions.AdaptingException;
import welmeto.types.IAdaptingType;
import welmeto.types.IEditableAdaptingType;
import welmeto.util.ClassLoaders;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;
import welmeto.util.reflect.TypeUtils;

public class StringType implements Serializable, IEditableAdaptingType
{

   private static final transient String ORG_APACHE_AXIS_TYPES_UNSIGNED_BYTE = "org.apache.axis.types.UnsignedByte";

   private static final transient String ORG_APACHE_AXIS_TYPES_UNSIGNED_SHORT = "org.apache.axis.types.UnsignedShort";

   private static final long serialVersionUID = 1L;
   /**
    * Guards the one-time lookup of the Axis classes in the static initializer.
    */
   private static final ReentrantLock lock = new ReentrantLock();
   private static transient Class stringClass = String.class;
   private static transient Class stringBufferClass = StringBuffer.class;
   private static transient Class stringBuilderClass = StringBuilder.class;
   private static transient Class charClass = char.class;
   private static transient Class charWrapperClass = Character.class;
   private static transient Class booleanWrapperClass = Boolean.class;
   private static transient Class byteArray = byte[].class;
   private static transient Class charArray = char[].class;
   private static transient Class dateClass = Date.class;
   private static transient Class numberClass = Number.class;
   private static transient Class IADAPTINGTYPE = IAdaptingType.class;
   private static transient Class dateFormatClass = DateFormat.class;
   private static transient Class unsignedShortClass;
   private static transient Constructor unsignedShortConstructor;
   private static transient Class unsignedByteClass;
   private static transient Constructor unsignedByteConstructor;

    /**
     * Loads the optional Axis unsigned types by name; a missing class or constructor is logged,
     * ends the lookup at that point and leaves the remaining fields null.
     */
    static
     {
        lock.lock();

        try
         {
            if( unsignedShortConstructor == null )
             {
                unsignedShortClass = ClassLoaders.loadClass( ORG_APACHE_AXIS_TYPES_UNSIGNED_SHORT );
                // UnsignedShort is built from a long and UnsignedByte from a String, which matches
                // the arguments adapt passes to these constructors.
                unsignedShortConstructor = unsignedShortClass.getConstructor( new Class[]{long.class} );
             }

            if( unsignedByteConstructor == null )
             {
                unsignedByteClass = ClassLoaders.loadClass( ORG_APACHE_AXIS_TYPES_UNSIGNED_BYTE );
                unsignedByteConstructor = unsignedByteClass.getConstructor( new Class[]{String.class} );
             }
         }
        catch( NoSuchMethodException e )
         {
            if( Log.isLogging( ILoggingConstants.ERROR ) )
                Log.log( ILoggingConstants.ERROR, e.getMessage() );
         }
        catch( ClassNotFoundException e )
         {
            Log.log( ILoggingConstants.ERROR, e.getMessage() );
         }
        finally
         {
            lock.unlock();
         }
     }

    private String string;

    public StringType( String string )
    {
        this.string = string;
    }

    public Class getDefaultType()
    {
        return stringClass;
    }

    public void setValue( Object value )
    {
        if( value instanceof String )
            string = (String) value;
        else
            throw new IllegalArgumentException( "StringType requires value to be an instance of String" );
    }

    public String getValue()
    {
        return string;
    }

    public Object defaultAdapt()
    {
        return string;
    }

    public Object adapt( Type type ) throws AdaptingException
    {
        // Starts as this wrapper, so a request for IAdaptingType itself returns it unchanged.
        Object result = this;

        List<Class> typeList;

        // A type variable contributes each of its bound classes as a candidate; any other
        // non-Class type, such as a ParameterizedType, is rejected at once.
        if( type instanceof TypeVariable )
            typeList = TypeUtils.getBoundClasses( (TypeVariable) type );
        else
        {
            if( !( type instanceof Class ) )
                throw new AdaptingException( "Cannot adapt String to " + type );
            else
            {
                typeList = new ArrayList<Class>();
                typeList.add( (Class) type );
            }
        }

        // Every branch that produces a value falls through to the return at the end of the loop
        // body; only the continue paths move on to the next candidate, and running out of
        // candidates throws below.
        for( Class targetClass : typeList )
         {
            // the adapting type itself is requested
            if( targetClass.equals( IADAPTINGTYPE ) ) return result;

            // String itself, Object and interfaces, meaning non-primitive classes without a
            // superclass, all receive the raw string. The && binds tighter than ||, so the
            // primitive check applies only to the superclass test.
            if( stringClass.isAssignableFrom( targetClass ) || targetClass.getSuperclass() == null && !targetClass.isPrimitive() )
                result = defaultAdapt();

            else if( targetClass.isEnum() )
             {
                Method method;

                try
                 {
                    // Calls the static Enum.valueOf(Class, String) through the enum class, so the
                    // string must equal a constant name exactly; an unknown name ends in an
                    // AdaptingException.
                    method = targetClass.getMethod( "valueOf", new Class[]{Class.class, String.class} );
                    result = method.invoke( targetClass, new Object[]{targetClass, string} );
                 }

                catch( Exception e )
                 {
                    throw new AdaptingException( "unable to adapt string to " + targetClass + ". String value - " + string );
                 }
             }

            else if( stringBufferClass.isAssignableFrom( targetClass ) )
                result = new StringBuffer( string );

            else if( stringBuilderClass.isAssignableFrom( targetClass ) )
                result = new StringBuilder( string );

            else if( byteArray.isAssignableFrom( targetClass ) )
                result = string.getBytes();

            else if( charArray.isAssignableFrom( targetClass ) )
                result = string.toCharArray();

            else if( charClass.isAssignableFrom( targetClass ) || charWrapperClass.isAssignableFrom( targetClass ) )
             {
                // Char and Character take only the first character, so "abc" gives 'a'; an empty
                // string has no first character and is rejected.
                if( string.length() == 0 )
                    throw new AdaptingException( "unable to adapt an empty string to " + targetClass );

                result = string.charAt( 0 );
             }

            else if( ( booleanWrapperClass.isAssignableFrom( targetClass ) || boolean.class.isAssignableFrom( targetClass ) ) && isBooleanString() )
                result = !( string.equalsIgnoreCase( "no" ) || string.equalsIgnoreCase( "false" ) || string.equalsIgnoreCase( "0" ) );
            else if( dateClass.isAssignableFrom( targetClass ) )
             {
                try
                 {
                    // An empty string gives the epoch, Date(0). A string that parses as a long is
                    // taken as milliseconds since the epoch, so "1000" gives one second after it.
                    // Anything else goes through the default DateFormat, and its ParseException
                    // becomes an AdaptingException.
                    if( string == null || string.equals( "" ) )
                        result = new Date( 0 );
                    else
                     {
                        try
                         {
                            long time = Long.parseLong( string );
                            result = new Date( time );
                         }
                        catch( NumberFormatException e )
                         {
                            result = DateFormat.getInstance().parse( string );
                         }
                     }

                 }
                catch( ParseException e )
                 {
                    throw new AdaptingException( "unable to adapt string to date due to parse exception - " + e.getMessage() );
                 }
             }
            else if( !targetClass.isPrimitive() && !( numberClass.isAssignableFrom( targetClass ) ) )
                if( dateFormatClass.isAssignableFrom( targetClass ) )
                    result = new SimpleDateFormat( string );
                else
                    continue;
            else if( string == null || string.equals( "" ) )
                result = null;
            else
             {
                // Reached for primitives and Number subclasses with non-empty text. Other
                // non-primitive classes either received a SimpleDateFormat that uses the string as
                // its pattern or moved on to the next candidate, and empty text gave null.
                try
                 {
                    // Each numeric type is matched as primitive or wrapper and parsed with its own
                    // parser, so "300" fails for byte (range -128 to 127) and the
                    // NumberFormatException is reported as an AdaptingException. A primitive
                    // boolean whose text is not a boolean word also lands here and ends in the
                    // final AdaptingException.
                    if( targetClass == short.class || targetClass == Short.class )
                        result = Short.parseShort( string );
                    else if( targetClass == byte.class || targetClass == Byte.class )
                        result = Byte.parseByte( string );
                    else if( targetClass == int.class || targetClass == Integer.class )
                        result = Integer.parseInt( string );
                    else if( targetClass == float.class || targetClass == Float.class )
                        result = Float.parseFloat( string );
                    else if( targetClass == long.class || targetClass == Long.class )
                        result = Long.parseLong( string );
                    else if( targetClass == double.class || targetClass == Double.class )
                        result = Double.parseDouble( string );
                    else if( BigDecimal.class.isAssignableFrom( targetClass ) )
                        result = new BigDecimal( string );
                    else if( unsignedShortClass != null && targetClass.isAssignableFrom( unsignedShortClass ) )
                        result = unsignedShortConstructor.newInstance( new Object[]{new Long( string )} );
                    else if( unsignedByteClass != null && targetClass.isAssignableFrom( unsignedByteClass ) )
                        result = unsignedByteConstructor.newInstance( new Object[]{string} );
                    else
                        throw new AdaptingException( "unable to adapt string to " + targetClass );
                 }
                catch( NumberFormatException e )
                 {
                    throw new AdaptingException( "unable to adapt string to " + type + ". " + e.getMessage() );
                 }
                catch( InstantiationException e )
                 {
                    // A reflective failure while building an Axis value is printed, and the next
                    // candidate class is tried instead.
                    e.printStackTrace();
                    continue;
                 }
                catch( IllegalAccessException e )
                 {
                    e.printStackTrace();
                    continue;
                 }
                catch( InvocationTargetException e )
                 {
                    e.printStackTrace();
                    continue;
                 }
             }

            // The first candidate that yields a value ends the search, so for a type variable the
            // order of its bounds decides the result.
            return result;
         }

        // Reached when a type variable has no bound classes or every candidate was skipped.
        throw new AdaptingException( "unable to adapt string to " + type );
    }

    public boolean canAdaptTo( Type type )
    {
        boolean result = false;

        if( type instanceof Class )
         {
            Class c = (Class) type;

            // A true result does not promise that adapt succeeds: any Number subclass such as
            // Integer is accepted here even when the text does not parse. Boolean counts only for
            // a boolean word, and non-Class types always give false.
            result =  stringClass == c || stringBufferClass == c || stringBuilderClass == c ||
                    byteArray == c || charArray == c || charClass == c || dateClass.isAssignableFrom( c ) ||
                    charWrapperClass == c || ( booleanWrapperClass == c || boolean.class == c ) && isBooleanString() ||
                    c.getSuperclass() == null || numberClass.isAssignableFrom( c ) ||
                    c.isEnum() || dateFormatClass.isAssignableFrom( c );
         }

        return result;
    }

    /**
     * check if string are correct boolean ones
     */
    private boolean isBooleanString()
    {
        if( string == null )
            return false;

        String v = string.toLowerCase();

        // Accepts yes, no, 0, 1, true and false in any case; adapt then maps no, false and 0 to
        // false and the other three to true, so "YES" gives true.
        return v.equals( "yes" ) || v.equals( "no" ) || v.equals( "0" ) || v.equals( "1" ) || v.equals( "true" ) || v.equals( "false" );
    }
}
