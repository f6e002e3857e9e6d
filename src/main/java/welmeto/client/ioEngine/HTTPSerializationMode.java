package welmeto.client.ioEngine;

/**
 * The format HttpIOEngine speaks: binary AMF or its XML form, AMFX.
 */
public enum HTTPSerializationMode
{
  AMF, XML
}
