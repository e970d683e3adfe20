/*
 * Names four source kinds: accelerometer, GPS, magnetometer and microphone.
 */
package agentto;

public enum SourceKind {
    Accelerometer,
    GPS,
    Magnetometer,
    Microphone
}
