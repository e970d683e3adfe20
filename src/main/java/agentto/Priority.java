/*
 * Request priority; WebServiceRequest stores the ordinal, so declaration order matters.
 */
package agentto;

public enum Priority {
    DeviceState,
    High,
    Medium,
    Low
}
