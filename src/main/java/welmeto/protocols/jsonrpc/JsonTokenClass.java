/*
 * Defines a fixed set of token categories as shared constants, each holding a name and a coarse
 * group that isScalar and isTerminator test. Boolean, Number and String are the scalars, while
 * EndArray, EndObject, BOF and EOF are terminators. Null, Array, Object and Member belong to
 * neither group. The all array gathers the eleven constants in one place.
 */
package welmeto.protocols.jsonrpc;

import java.io.Serializable;

public class JsonTokenClass implements Serializable
{
  /**
   * Coarse grouping read only through isScalar and isTerminator.
   */
  private enum Superclass { Unspecified, Scalar, Terminator };
  private static final long serialVersionUID = 1L;

  /**
   * JSON {@code null} value; {@code null} literal token.
   */
  public static final JsonTokenClass Null = new JsonTokenClass( "Null" );
        
  /**
   * Only these three are scalars; Null above is built with the Unspecified group, so isScalar is
   * false for it.
   */
  public static final JsonTokenClass Boolean = new JsonTokenClass( "Boolean", Superclass.Scalar );
        
  public static final JsonTokenClass Number =  new JsonTokenClass( "Number", Superclass.Scalar );
        
  public static final JsonTokenClass String = new JsonTokenClass( "String", Superclass.Scalar );
        
  /**
   * Array start; '[' punctuation token.
   */
  public static final JsonTokenClass Array = new JsonTokenClass( "Array" );
  public static final JsonTokenClass EndArray = new JsonTokenClass( "EndArray", Superclass.Terminator );

  /**
   * Object start; '{' punctuation token.
   */
  public static final JsonTokenClass Object = new JsonTokenClass( "Object", Superclass.Unspecified );
  public static final JsonTokenClass EndObject = new JsonTokenClass( "EndObject", Superclass.Terminator );

  public static final JsonTokenClass Member = new JsonTokenClass( "Member" );
  public static final JsonTokenClass BOF = new JsonTokenClass( "BOF", Superclass.Terminator );
  public static final JsonTokenClass EOF = new JsonTokenClass( "EOF", Superclass.Terminator );

  public static final JsonTokenClass all[] = { BOF, EOF, Null, Boolean, Number, String, 
      Array, EndArray, Object, EndObject, Member };
        
  private final String name;
  private Superclass superclass;

  /**
   * Constants built without a group fall into Unspecified.
   */
  private JsonTokenClass(String nm) {
      this(nm, Superclass.Unspecified);
  }

  private JsonTokenClass(String nm, Superclass sc) {
      this.name = nm;
    this.superclass = sc;
  }
        
  boolean isTerminator() {
      return superclass.equals(Superclass.Terminator);
  }
        
  public boolean isScalar() {
      return superclass.equals(Superclass.Scalar);
  }

  public int hashCode() {
      return this.getName().hashCode();
  }

  /**
   * Equality goes by exact runtime class and name rather than identity, so a copy made by
   * deserialization still equals the constant and shares its hash.
   */
  public boolean equals(Object obj) {
    boolean result;
        if (this == obj) {
            result = true;
        }
        else if (obj == null) {
            result = false;
        }
        else if (this.getClass() != obj.getClass()) {
            result = false;
        }
        else {
        JsonTokenClass other = (JsonTokenClass) obj;
            if (this.name == null) {
          result = (other.name == null);
            }
            else {
        result = this.name.equals(other.name);
      }
        }
        return result;
  }

  public String toString() {
      return this.getName();
  }

  /**
   * The class name.
   */
  public String getName() {
      return this.name;
  }
}
