package welmeto.reader;

import java.io.Serializable;
import java.lang.reflect.Type;

import welmeto.exceptions.AdaptingException;
import welmeto.types.IAdaptingType;

class UndefinedType implements Serializable, IAdaptingType {

    private static final long serialVersionUID = 1L;

    /**
     * undefined has no default type
     * @return Class
     */
    public Class getDefaultType()
    {
        return null;
    }
    /**
     * undefined always adapts to null
     * @return Object
     */
    public Object defaultAdapt()
    {
        return null;
    }
    /**
     * undefined always adapts to null, whatever the type
     * @return Object
     * @throws AdaptingException
     */
    public Object adapt( Type type ) throws AdaptingException
    {
        return null;
    }

    /**
     * indication of ability to adapt object to given type
     * @return boolean
     */
    public boolean canAdaptTo( Type type )
    {
        return ( type instanceof Class ) && !( (Class) type ).isPrimitive();
    }
}
