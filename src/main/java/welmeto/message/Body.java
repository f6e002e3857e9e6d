package welmeto.message;

import welmeto.types.IAdaptingType;

/**
 * One body of a message: the request data read from the wire and the response set for it.
 */
public class Body
{
  private String targetURI;
  private String responseURI;
  private int length;
  private IAdaptingType dataObject;
  private Object responseObject;

  public Body( String targetURI, String responseURI, int length, IAdaptingType dataObject )
  {
    this.targetURI = targetURI;
    this.responseURI = responseURI;
    this.length = length;
    this.dataObject = dataObject;
  }

  public String getTargetURI()
  {
    return targetURI;
  }

  public String getResponseURI()
  {
    return responseURI;
  }

  public int getLength()
  {
    return length;
  }

  public IAdaptingType getDataObject()
  {
    return dataObject;
  }

  public Object getResponseObject()
  {
    return responseObject;
  }

  public void setResponseObject( Object responseObject )
  {
    this.responseObject = responseObject;
  }
}
