package welmeto.writer;

/**
 * Marks classes whose fields are read and written directly instead of through bean properties.
 */
public interface IUseDirectFieldAccess
{
}
