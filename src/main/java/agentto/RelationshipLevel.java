/*
 * The two relationship levels; Individual stores and filters them by constant name.
 */
package agentto;

public enum RelationshipLevel {
    InnerCircle,
    Trusty
}
