package welmeto.protocols;

/**
 * A factory of the protocol registry; names the protocols whose messages it handles
 */
public interface IMessageFactory
{
  String[] getProtocolNames();
}
