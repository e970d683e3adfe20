/*
 * Interaction markers for an individual, stored by name in the NewInteraction column.
 */
package agentto;

public enum InteractionState {
    A_NEVER_INTERACTED,
    B_NO_NEW_INTERACTION,
    C_CHAT_RECEIVED
}
