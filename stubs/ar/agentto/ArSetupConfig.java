// Plain stand-in for the 3-D/AR renderer (not available here): only the members ArMapLoader calls, no rendering.
package agentto;

/**
 * Settings a scene is created with.
 */
public class ArSetupConfig {
}
