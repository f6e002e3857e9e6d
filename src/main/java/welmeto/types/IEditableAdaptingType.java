/*
 * An adapting type whose held value can be replaced after creation.
 */
package welmeto.types;

public interface IEditableAdaptingType extends IAdaptingType
{
  public void setValue( Object value );
}
