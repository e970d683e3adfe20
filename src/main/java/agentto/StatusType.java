package agentto;

/**
 * Status of the item a notification push refers to. Initiation and Active mean the item is active,
 * Inactive ends it, and PositionOnly only carries a position update.
 */
public enum StatusType {
	StatusInitiation,
	StatusActive,
	StatusInactive,
	PositionOnly
}
