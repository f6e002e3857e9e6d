package welmeto.protocols.jsonrpc;

import java.lang.reflect.InvocationTargetException;

/**
 * Base of the JSON pull readers: read() moves to the next token, which the getters then describe.
 * The reader starts before the first token (BOF).
 */
public abstract class JsonReader
{
  private JsonToken token = JsonToken.bof();

  public JsonReader()
  {
  }

  protected abstract JsonToken readTokenImpl() throws Exception;

  /**
   * Reads the next token; false once the end of the input is reached.
   */
  public boolean read() throws Exception
  {
    try
    {
      token = readTokenImpl();
    }
    catch( InvocationTargetException e )
    {
      Throwable cause = e.getTargetException();
      throw cause instanceof Exception ? (Exception) cause : e;
    }

    return token.getTokenClass() != JsonTokenClass.EOF;
  }

  public JsonToken getToken()
  {
    return token;
  }

  public JsonTokenClass getTokenClass()
  {
    return token.getTokenClass();
  }

  public String getText()
  {
    return token.getText();
  }
}
