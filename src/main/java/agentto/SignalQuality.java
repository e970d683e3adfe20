/*
 * Signal levels; NetworkMeasurement treats only Offline as disconnected.
 */
package agentto;

public enum SignalQuality {
    Offline,
    Poor,
    Medium,
    Good
}
