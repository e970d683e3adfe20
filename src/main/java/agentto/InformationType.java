package agentto;

/**
 * Subtype of an Information notification. Stored by name in the InformationType column of
 * InformationNotificationItem.
 */
public enum InformationType {
	ApplicationUpdated,
	Complaint,
	Suspicion,
	Reporting,
	LowBattery,
	Relationship
}
