/*
 * Lists eight package-private outcome codes, and ordinal() follows declaration order, from
 * NO_PROBLEM at 0 to NO_PROFILE_DATA at 7.
 */
package agentto;

enum ResultCode {
	NO_PROBLEM,
	INVALID_USER,
	DOWNLOAD_PROBLEM,
	VERSION_OUTDATED,
	C2DM_REGISTRATION_FAILED, 
	PHONE_NUMBER_NOT_PROVIDED,
	CULTURE_WARNING, 
	NO_PROFILE_DATA,
}
