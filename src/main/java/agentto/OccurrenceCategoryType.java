/*
 * Kinds of occurrence category, matched against Category.OccourenceType when counting.
 */
package agentto;

public enum OccurrenceCategoryType {
    GENERAL,
    SURVEY,
    COMPLAINT,
    REPORT,
    SUSPICION,
    ADVICE,
    WANTED,
    MISSING,
    PANIC,
    HELP,
    MEETING
}
