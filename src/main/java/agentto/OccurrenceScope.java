/*
 * Visibility scopes of an occurrence; the ordinal is sent when reporting.
 */
package agentto;

public enum OccurrenceScope {
    ANONYMOUS,
    CONVENIENT,
    PRIVATE,
    RECKONED,
    SECRET,
    SILENT, 
    RECKONING
}
