package welmeto.writer;

/**
 * Marks classes whose fields are written directly instead of through their getters.
 */
public interface IUseDirectFieldAccess
{
}
