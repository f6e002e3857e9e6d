package welmeto.client.ioEngine;

import java.io.InputStream;

import welmeto.message.Message;

/**
 * How HttpIOEngine writes a request and reads the answer.
 */
public interface ISerializationSettings
{
  String getContentType();

  /**
   * One of the welmeto.util.io.ISerializer format codes.
   */
  int getSerializerType();

  Message parseResponse( InputStream in ) throws Exception;
}
