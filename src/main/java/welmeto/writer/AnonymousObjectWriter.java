package welmeto.writer;

/**
 * The writer MessageWriter keeps for parsed anonymous objects: their properties, written as an
 * anonymous object.
 */
class AnonymousObjectWriter extends PropertyWriter
{
}
