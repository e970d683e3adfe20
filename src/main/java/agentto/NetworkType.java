/*
 * Kinds of network connection a NetworkMeasurement can record.
 */
package agentto;

public enum NetworkType {
	NONE,
	EDGE,
	HSDPA,
	WIFI,
	UNKNOWN
}
