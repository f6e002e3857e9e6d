package welmeto.client;

/**
 * Receives the outcome of a request: the result (or a pushed message) or a fault.
 */
public interface IResponder
  {
  void responseHandler( Object adaptedObject );

  void errorHandler( Fault fault );
  }
