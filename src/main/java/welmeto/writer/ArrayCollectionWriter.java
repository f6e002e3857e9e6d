package welmeto.writer;

/**
 * Array collections are collections; they are written as the array of their elements.
 */
class ArrayCollectionWriter extends CollectionWriter
{
}
