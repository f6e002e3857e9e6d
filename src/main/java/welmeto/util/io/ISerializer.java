/*
 * Contract for converting objects to bytes and back, with integer codes selecting the wire format.
 */
package welmeto.util.io;

public interface ISerializer 
 {
  int AMF0 = 0;
  int AMF3 = 1;
  int WOLF = 2;
  int JSON = 3;
  int AMFX = 4;

  byte[] toBytes( Object source ) throws Exception;

  Object fromBytes( byte[] source ) throws Exception;

  String getContentType();
 }
