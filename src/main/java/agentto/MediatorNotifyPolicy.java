/*
 * Four policy values that govern notifying a mediator.
 */
package agentto;

public enum MediatorNotifyPolicy
{
    ALWAYS,
    IFNOMEDIATOR,
    NEVER,
    OPTIONAL
}
