/*
 * Pairs the policy name with its parameter map and one WriterLogger per instance; that logger has
 * no writer set, so it prints to System.out.
 */
package welmeto.util.log.policies;

import java.util.HashMap;

import welmeto.util.log.Logger;
import welmeto.util.log.WriterLogger;

/**
 * Logs to the terminal.
 */
public class TerminalPolicy implements ILoggingPolicy
{
  public static final String POLICY_NAME = "Terminal";

  private HashMap parameters;
  private Logger logger = new WriterLogger();

  public TerminalPolicy( HashMap parameters )
  {
    // The map is kept as given, so passing null makes getPolicyParameters return null.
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
