/*
 * Ordinals are persisted, so PANIC is stored as 2; reordering the constants changes what saved
 * values mean.
 */
package agentto;

public enum SafetyMode
{
	ALERT,
	NORMAL,
	PANIC,
	PRIVATE
}
