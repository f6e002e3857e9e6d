/*
 * Holds one lexical unit from the reader: a JsonTokenClass plus optional text. Instances come only
 * from the static factories, which fix the text per class. Literals carry their spelling, numbers
 * and strings their content, and members their name, while structural and boundary tokens carry
 * null. Equality and hashing combine the class with the text.
 */
package welmeto.protocols.jsonrpc;

import java.io.Serializable;

public class JsonToken implements Serializable
{
    private static final long serialVersionUID = 1L;

    private JsonTokenClass tokenClass;
    private String text;

    private JsonToken(JsonTokenClass cls)
    {
        this(cls, null);
    }

  private JsonToken(JsonTokenClass cls, String txt)
  {        
    this.tokenClass = cls;
    this.text = txt;
  }

  public JsonTokenClass getTokenClass()
  {        
    return tokenClass;
  }

  /**
     * The token text or {@code null} if the token does not have 
     * text.
     */
    public String getText()
    {        
        return text;
    }

    public static JsonToken nullToken()
    {        
        return new JsonToken( JsonTokenClass.Null, "null" );
    }

    public static JsonToken array()
    {        
        return new JsonToken( JsonTokenClass.Array );
    }

    public static JsonToken endArray()
    {        
        return new JsonToken( JsonTokenClass.EndArray );
    }

    public static JsonToken object()
    {
        return new JsonToken( JsonTokenClass.Object );
    }

    public static JsonToken endObject()
    {
        return new JsonToken( JsonTokenClass.EndObject );
    }

    public static JsonToken bof()
    {
        return new JsonToken( JsonTokenClass.BOF );
    }

    public static JsonToken eof() 
    {
        return new JsonToken( JsonTokenClass.EOF );
    }

    public static JsonToken string(String text)
    {
        // Null text becomes empty, so String tokens never carry null.
        return new JsonToken( JsonTokenClass.String, (text == null) ? "" : text );
    }

    public static JsonToken booleanToken(boolean value)
    {
        return new JsonToken( JsonTokenClass.Boolean, (value ? "true" : "false") );
    }

    public static JsonToken trueToken() 
    {
        return booleanToken(true);
    }

  public static JsonToken falseToken()
  {
    return booleanToken(false);
  }

  public static JsonToken number(String text)
  {
    // Number text must be non-null and non-empty; it is stored as given, without a syntax check.
    if (text == null) {
      throw new IllegalArgumentException("text is null");
    }
    if (text.length() == 0) {
      throw new IllegalArgumentException("Number text cannot zero in length");
    }
    return new JsonToken( JsonTokenClass.Number, text );
  }

  public static JsonToken member(String name)
  {
    // The name is stored as given, null included.
    return new JsonToken( JsonTokenClass.Member, name );
  }

  public String toString()
  {
    // E.g. a number 12 prints as "Number:12" and an array start as "Array".
    return (this.getText() == null) 
      ? this.getTokenClass().getName() 
      : this.getTokenClass().getName() + ':' + this.getText();
  }

  public int hashCode()
  {
    int h = this.getTokenClass().hashCode();
    // Tokens without text hash by class alone.
    h ^= (this.getText() ==  null) ? 0 : this.getText().hashCode();
    return h;
  }

  public boolean equals(Object obj)
  {
    return (obj == null || !(obj instanceof JsonToken)) ? false : this.equals((JsonToken) obj);
  }

  public boolean equals(JsonToken obj)
  {
    // A token whose text is null matches any token of the same class, so the check is one-sided:
    // member(null) equals member("id") but not the reverse.
    return this.getTokenClass().equals(obj.getTokenClass()) &&
      (this.getText() == null || this.getText().equals(obj.getText()));
  }
}
