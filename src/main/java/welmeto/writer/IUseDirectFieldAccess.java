package welmeto.writer;

/**
<<<<<<< HEAD
 * Marks classes whose fields are read and written directly instead of through bean properties.
=======
 * Marks classes whose fields are written directly instead of through their getters.
>>>>>>> writer
 */
public interface IUseDirectFieldAccess
{
}
