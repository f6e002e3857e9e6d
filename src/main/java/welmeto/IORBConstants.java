package welmeto;

/**
 * Implemented by the readers and writers of the wire formats.
 */
public interface IORBConstants
{
}
