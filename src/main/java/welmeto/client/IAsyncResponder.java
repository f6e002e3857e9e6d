package welmeto.client;

/**
 * Marks a responder whose requests may be delivered asynchronously.
 */
public interface IAsyncResponder extends IResponder
  {
  }
