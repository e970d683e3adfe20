package agentto;

/**
 * Push registration errors, named as the push service reports them (upper-cased).
 */
public enum RegistrationError {
	ACCOUNT_MISSING,
	AUTHENTICATION_FAILED,
	INVALID_SENDER,
	PHONE_REGISTRATION_ERROR,
	SERVICE_NOT_AVAILABLE,
	TOO_MANY_REGISTRATIONS
}
