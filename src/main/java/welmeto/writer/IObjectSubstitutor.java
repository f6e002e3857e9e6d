package welmeto.writer;

/**
 * Replaces an object before it is written; the returned object is written instead.
 */
public interface IObjectSubstitutor
{
  Object substitute( Object object );
}
