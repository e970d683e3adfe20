/*
 * Permission name constants; the C2D message name appends a suffix to the shared base.
 */
package agentto;

public final class PermissionNames {
    public static final String PERMISSION_BASE = "agentto.application.permission";
    public static final String PERMISSION_C2D_MESSAGE = PERMISSION_BASE + ".C2D_MESSAGE";
}
