/*
 * Keeps, per thread, the objects already produced from each parsed reference, so the same source
 * yields the same Java object for a given target type. Entries are keyed first by the reference
 * and then by the Type it was adapted to. A lookup first tries the exact type, then falls back to
 * any cached type that is a supertype of the one asked for and whose object is an instance of it.
 * Callers check with hasObject before getObject, since getObject throws when nothing matches, and
 * store results with addObject.
 */
package welmeto.reader;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import welmeto.types.IAdaptingType;
import welmeto.util.ThreadContext;
import welmeto.util.reflect.TypeUtils;

/**
 * Singleton that holds references to objects that already have been parsed to maintain consistency of data
 */
public class ReferenceCache {

    // stores adapted objects per reference and target type
    private HashMap<Object, HashMap<Type, Object>> cache = new HashMap<Object, HashMap<Type, Object>>();

    // private to create singleton
    private ReferenceCache() {

    }

    // idiom for singleton; the instance is within thread local variable
    public static ReferenceCache getInstance()
    {
        // The instance lives in the thread's property table under "refcache", so each thread
        // lazily gets its own cache on its first call and reuses it afterwards.
        Hashtable properties = ThreadContext.getProperties();

        if( !properties.containsKey( "refcache" ) )
            properties.put( "refcache", new ReferenceCache() );

        return (ReferenceCache) properties.get( "refcache" );
    }
    /**
     * check if given reference exists in cache for its default type
     */
    public boolean hasObject( IAdaptingType reference )
    {
        return hasObject( reference, reference.getDefaultType() );
    }

    /**
     * check if given reference exists in cache for proper type
     */
    public boolean hasObject( IAdaptingType reference, Type type )
    {
        // The outer map is keyed through the reference's equals and hashCode, so distinct but
        // equal references share entries.
        if( !cache.containsKey( reference ) )
        {
            return false;
        }
        else
        {
            if( cache.get( reference ).containsKey( type ) )
            {
                return true;
            }
            else
            {
                // With no exact entry, the loop scans for a cached type that the requested one is
                // assignable to. Example: an ArrayList cached under Object matches a request for
                // ArrayList, since Object is assignable from ArrayList and the object passes the
                // instance check; a HashMap cached under Object does not.
                for( Iterator iterator = cache.get( reference ).keySet()
                        .iterator(); iterator.hasNext(); )
                {
                    Type checkType = (Type) iterator.next();

                    if( typesEqual( type, checkType ) && fits( type, cache.get( reference ).get( checkType ) ) )
                    {
                        return true;
                    }
                }

                return false;

            }
        }
    }

    public void addObject( IAdaptingType reference, Object object )
    {
        addObject( reference, reference.getDefaultType(), object );
    }

    public void addObject( IAdaptingType reference, Type type, Object object )
    {
        // The per-reference map is created on the first store; a later store for the same type
        // replaces the earlier object.
        if( !cache.containsKey( reference ) )
        {
            cache.put( reference, new HashMap<Type, Object>() );
        }

        cache.get( reference ).put( type, object );
    }

    public Object getObject( IAdaptingType reference )
    {
        return getObject( reference, reference.getDefaultType() );
    }

    public Object getObject( IAdaptingType reference, Type type )
    {
        // Expects the reference to be present, as confirmed by hasObject; the search repeats the
        // one in hasObject, so both agree on whether a compatible entry exists.
        if( cache.get( reference ).containsKey( type ) )
            return cache.get( reference ).get( type );
        else
        {
            for( Iterator iterator = cache.get( reference ).keySet()
                    .iterator(); iterator.hasNext(); )
            {
                Type checkType = (Type) iterator.next();

                if( typesEqual( type, checkType ) && fits( type, cache.get( reference ).get( checkType ) ) )
                {
                    return cache.get( reference ).get( checkType );
                }
            }
        }

        // Reached only when neither an exact nor a compatible cached type exists.
        throw new RuntimeException( "Object not exists in reference cache" );

    }

    /**
     * An object cached for a wider type is reused only where it is an instance of the type asked for.
     */
    private boolean fits( Type type, Object object )
    {
        return TypeUtils.getClass( type ).isInstance( object );
    }

    private boolean typesEqual( Type left, Type right )
    {
        // True when left can be used where right is expected; for classes that means right is a
        // supertype of left, and mixed kinds such as a Class against a ParameterizedType give
        // false.
        boolean result = false;

        // type of the element instanceof Class and argument instanceof Class
        if( left instanceof Class && right instanceof Class )
        {
            if( ((Class) right).isAssignableFrom( (Class) left ) )
                result = true;
        }
        else if( left instanceof ParameterizedType &&
                right instanceof ParameterizedType )
        {
            // Parameterized types match when their raw types match and every type argument matches
            // pairwise in the same direction. Example: List<Integer> against Collection<Number> is
            // true, since Collection is assignable from List and Number from Integer; a differing
            // argument count gives false.
            if( typesEqual( ( (ParameterizedType) left ).getRawType(),
                    ( (ParameterizedType) right ).getRawType() ) )
            {
                Type[] types1 = ( (ParameterizedType) left )
                        .getActualTypeArguments();
                Type[] types2 = ( (ParameterizedType) right )
                        .getActualTypeArguments();

                if( types1.length == types2.length )
                {
                    int i = 0;

                    for( ; i < types1.length; i++ )
                    {
                        if( !typesEqual( types1[ i ], types2[ i ] ) )
                            break;
                    }

                    // equal only if every type argument matched
                    result = i == types1.length;
                }
            }
        }
        else if( left instanceof GenericArrayType &&
                right instanceof GenericArrayType )
        {
            // Generic arrays match when their component types match.
            if( typesEqual( ( (GenericArrayType) left )
                    .getGenericComponentType(), ( (GenericArrayType) right )
                    .getGenericComponentType() ) )
                result = true;
        }

        return result;
    }
}
