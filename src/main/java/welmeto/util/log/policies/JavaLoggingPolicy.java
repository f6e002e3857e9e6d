/*
 * Pairs the policy name with a parameter map and one JavaLogger, created with the instance, so
 * getLogger returns that same logger each time.
 */
package welmeto.util.log.policies;

import java.util.HashMap;

import welmeto.util.log.JavaLogger;
import welmeto.util.log.Logger;

/**
 * Logs through java.util.logging.
 */
public class JavaLoggingPolicy implements ILoggingPolicy
{
  public static final String POLICY_NAME = "Java Logging";

  private HashMap parameters;
  private Logger logger = new JavaLogger();

  public JavaLoggingPolicy()
  {
    // An empty map means getPolicyParameters does not return null when no parameters are given.
    this( new HashMap() );
  }

  public JavaLoggingPolicy( HashMap parameters )
  {
    this.parameters = parameters;
  }

  public Logger getLogger()
  {
    return logger;
  }

  public HashMap getPolicyParameters()
  {
    return parameters;
  }

  public String getPolicyName()
  {
    return POLICY_NAME;
  }
}
