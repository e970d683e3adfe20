/*
 * A final class with no fields or methods.
 */
package agentto;

public final class ResourceHolder {

}
