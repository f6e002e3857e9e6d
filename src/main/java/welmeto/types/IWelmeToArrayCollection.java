package welmeto.types;

/**
 * Marks a collection that is written as an ArrayCollection.
 */
public interface IWelmeToArrayCollection
{
}
