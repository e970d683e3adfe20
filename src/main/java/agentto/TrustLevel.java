/*
 * Three trust levels, from shared position down to plain contact.
 */
package agentto;

public enum TrustLevel {	
	TRUSTY_SHARED_POSITION,
	TRUSTY,
	CONTACT
}
