/*
 * Origin of a contact; Mobile's ordinal is sent as the provider number.
 */
package agentto;

public enum ContactSourceType {
	Facebook,
	Mobile, 
	Agentto
}
