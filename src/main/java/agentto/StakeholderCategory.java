/*
 * Whether a stakeholder is a person or an organization; the ordinal is serialized.
 */
package agentto;

public enum StakeholderCategory {
    PERSON,
    ORGANIZATION
}
