/*
 * Declares a final class with no members of its own.
 */
package agentto;

public final class EmptyHolder {
}
