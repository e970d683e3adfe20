// Plain stand-in for the 3-D/AR renderer (not available here): only the members ArMapLoader calls, no rendering.
package agentto;

/**
 * The environment (light, sensors) a scene is created in.
 */
public class ArEnvironment {
}
