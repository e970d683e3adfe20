/*
 * Declares a final class that has no fields, constructors or methods.
 */
package agentto;

public final class Constants {
}
