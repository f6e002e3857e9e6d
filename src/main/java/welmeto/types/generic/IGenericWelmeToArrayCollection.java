package welmeto.types.generic;

/**
 * Generic form of IWelmeToArrayCollection, written as an ArrayCollection.
 */
public interface IGenericWelmeToArrayCollection<T>
{
}
