package agentto;

/**
 * Used to set the DEBUG flag for development.
 */
public class DebugFlags {
	/**
	 * As a compile-time constant, it is inlined into readers, so changing it means recompiling
	 * them.
	 */
	public static final boolean DEBUG = false;
}
