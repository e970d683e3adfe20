package agentto;

/**
 * Told when a drag of the console handle enters or leaves one of its three target areas: the left
 * edge, the right edge and the bottom (centre) area.
 */
public interface TouchEdgeListener {
	public void onTouchLeftEdge();

	public void onTouchRightEdge();

	public void onTouchBottomEdge();

	public void onReleaseLeftEdge();

	public void onReleaseRightEdge();

	public void onReleaseBottomEdge();
}
