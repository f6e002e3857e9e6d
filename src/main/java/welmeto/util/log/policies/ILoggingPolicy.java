package welmeto.util.log.policies;

import java.util.HashMap;

import welmeto.util.log.Logger;

/**
 * A named way of logging, built from the parameters of its loggingPolicy entry.
 */
public interface ILoggingPolicy
{
  /**
   * The same logger on every call.
   */
  public Logger getLogger();

  public HashMap getPolicyParameters();

  public String getPolicyName();
}
