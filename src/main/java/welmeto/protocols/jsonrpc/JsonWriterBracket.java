package welmeto.protocols.jsonrpc;

/**
 * Where a JsonWriter stands: before its value, inside an object, after a member name, inside an
 * array, or after its value.
 */
public enum JsonWriterBracket
{
  Pending,
  Object,
  Member,
  Array,
  Closed
}
