package agentto;

/**
 * Result code of an ADNP reply, sent by the server as the constant's name.
 */
public enum ResponseCode {
	StatusOK,
	Unauthorized,
	CryptographicException,
	EndPointNotFound
}
