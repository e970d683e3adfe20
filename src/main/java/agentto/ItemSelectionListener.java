package agentto;

/**
 * Told when a stakeholder changes (with the person it now refers to) or is invalidated, so its
 * map marker can be created or refreshed.
 */
public interface ItemSelectionListener {
	public void showItemDetails(Stakeholder stakeholder, Individual individual);

	public void showItem(Stakeholder stakeholder);
}
