package agentto;

/**
 * Whether a stakeholder or sender is a person or an organization.
 */
public enum ContactKind {
	Person,
	Organization
}
