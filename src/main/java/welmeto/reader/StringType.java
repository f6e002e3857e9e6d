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

    static
     {
        lock.lock();

        try
         {
            if( unsignedShortConstructor == null )
             {
                unsignedShortClass = ClassLoaders.loadClass( ORG_APACHE_AXIS_TYPES_UNSIGNED_SHORT );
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
        Object result = this;

        List<Class> typeList;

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

        for( Class type1 : typeList )
         {
            // the adapting type itself is requested
            if( type1.equals( IADAPTINGTYPE ) ) return result;

            if( stringClass.isAssignableFrom( type1 ) || type1.getSuperclass() == null && !type1.isPrimitive() )
                result = defaultAdapt();

            else if( type1.isEnum() )
             {
                Method method;

                try
                 {
                    method = type1.getMethod( "valueOf", new Class[]{Class.class, String.class} );
                    result = method.invoke( type1, new Object[]{type1, string} );
                 }

                catch( Exception e )
                 {
                    throw new AdaptingException( "unable to adapt string to " + type1 + ". String value - " + string );
                 }
             }

            else if( stringBufferClass.isAssignableFrom( type1 ) )
                result = new StringBuffer( string );

            else if( stringBuilderClass.isAssignableFrom( type1 ) )
                result = new StringBuilder( string );

            else if( byteArray.isAssignableFrom( type1 ) )
                result = string.getBytes();

            else if( charArray.isAssignableFrom( type1 ) )
                result = string.toCharArray();

            else if( charClass.isAssignableFrom( type1 ) || charWrapperClass.isAssignableFrom( type1 ) )
             {
                if( string.length() == 0 )
                    throw new AdaptingException( "unable to adapt an empty string to " + type1 );

                result = string.charAt( 0 );
             }

            else if( ( booleanWrapperClass.isAssignableFrom( type1 ) || boolean.class.isAssignableFrom( type1 ) ) && isBooleanString() )
                result = !( string.equalsIgnoreCase( "no" ) || string.equalsIgnoreCase( "false" ) || string.equalsIgnoreCase( "0" ) );
            else if( dateClass.isAssignableFrom( type1 ) )
             {
                try
                 {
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
            else if( !type1.isPrimitive() && !( numberClass.isAssignableFrom( type1 ) ) )
                if( dateFormatClass.isAssignableFrom( type1 ) )
                    result = new SimpleDateFormat( string );
                else
                    continue;
            else if( string == null || string.equals( "" ) )
                result = null;
            else
             {
                try
                 {
                    if( type1 == short.class || type1 == Short.class )
                        result = Short.parseShort( string );
                    else if( type1 == byte.class || type1 == Byte.class )
                        result = Byte.parseByte( string );
                    else if( type1 == int.class || type1 == Integer.class )
                        result = Integer.parseInt( string );
                    else if( type1 == float.class || type1 == Float.class )
                        result = Float.parseFloat( string );
                    else if( type1 == long.class || type1 == Long.class )
                        result = Long.parseLong( string );
                    else if( type1 == double.class || type1 == Double.class )
                        result = Double.parseDouble( string );
                    else if( BigDecimal.class.isAssignableFrom( type1 ) )
                        result = new BigDecimal( string );
                    else if( unsignedShortClass != null && type1.isAssignableFrom( unsignedShortClass ) )
                        result = unsignedShortConstructor.newInstance( new Object[]{new Long( string )} );
                    else if( unsignedByteClass != null && type1.isAssignableFrom( unsignedByteClass ) )
                        result = unsignedByteConstructor.newInstance( new Object[]{string} );
                    else
                        throw new AdaptingException( "unable to adapt string to " + type1 );
                 }
                catch( NumberFormatException e )
                 {
                    throw new AdaptingException( "unable to adapt string to " + type + ". " + e.getMessage() );
                 }
                catch( InstantiationException e )
                 {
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

            return result;
         }

        throw new AdaptingException( "unable to adapt string to " + type );
    }

    public boolean canAdaptTo( Type type )
    {
        boolean result = false;

        if( type instanceof Class )
         {
            Class c = (Class) type;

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

        return v.equals( "yes" ) || v.equals( "no" ) || v.equals( "0" ) || v.equals( "1" ) || v.equals( "true" ) || v.equals( "false" );
    }
}
