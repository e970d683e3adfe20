/*
 * Fixed set of feature categories; ordinals follow this declaration order.
 */
package agentto;

public enum FeatureCategory {
	SilentPanic, Help, InnerCircle, Notifications, Suggestions, Complaint, Location, Chat, Other, Meeting, People;
}
