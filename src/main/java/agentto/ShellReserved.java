/*
 * Declares a public final class with an empty body, so only the implicit default constructor
 * exists.
 */
package agentto;

public final class ShellReserved {
}
