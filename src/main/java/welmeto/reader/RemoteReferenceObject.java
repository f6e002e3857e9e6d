/*
 * Wraps a remote reference, either a session key made by createReference or a value read from the
 * stream, and turns it into a service object when adapted to a target type.
 */
package welmeto.reader;

import java.io.Serializable;
import java.lang.reflect.Type;

import javax.servlet.http.HttpSession;

import welmeto.exceptions.AdaptingException;
import welmeto.types.IAdaptingType;
import welmeto.util.ObjectFactories;
import welmeto.util.ThreadContext;
import welmeto.util.UUID;

public class RemoteReferenceObject implements Serializable, IAdaptingType {

    private static final long serialVersionUID = 1L;
    private Object reference;

    public RemoteReferenceObject( Object reference )
    {
        this.reference = reference;
    }

    public static RemoteReferenceObject createReference( Object obj )
    {
        // The key joins the object's class name, "_proxy_" and a fresh UUID key, so repeated calls
        // for one object give distinct keys. The object itself stays in the current thread's HTTP
        // session under that key, and only the key travels in the reference.
        String key = obj.getClass()
                .getName() + "_proxy_" + new UUID().getKey();
        RemoteReferenceObject remoteReference = new RemoteReferenceObject( key );

        // add to session
        ( (HttpSession) ThreadContext.httpSession.get() ).setAttribute( key,
                obj );


        return remoteReference;
    }

    public Class getDefaultType()
    {
        throw new RuntimeException( "TBD" );
    }

    public Object defaultAdapt()
    {
        return reference;
    }

    public Object adapt( Type type )
        throws AdaptingException
    {
        Object result;
        
        // A Class goes straight to the factory; any other Type kind is looked up by its string
        // form, and a failure there becomes an AdaptingException.
        if( type instanceof Class )
            result = ObjectFactories.createServiceObject( (Class) type );
        else
        {
            try
            {
                result = ObjectFactories.createServiceObject( type.toString() );
            }
            catch( Exception e )
            {
                throw new AdaptingException( "Cannot adapt remote reference to " + type );
            }
        }

        return result;
    }

    public boolean canAdaptTo( Type type )
    {
        boolean result = false;

        if( type instanceof  Class )
        {
            Class c = (Class) type;
            // Only classes that are neither arrays nor primitives qualify; generic types such as a
            // ParameterizedType are reported as not adaptable.
            result = !c.isArray() && !c.isPrimitive();
        }

        return result;
    }

    public Object getServiceID()
    {
        return reference;
    }
}
