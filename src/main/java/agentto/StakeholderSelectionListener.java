/*
 * Callback for a chosen stakeholder, given by row id, by object, or by object together with its
 * contact.
 */
package agentto;

public interface StakeholderSelectionListener {

	void onStakeholderSelected(long rowId);

	void onStakeholderSelected(Stakeholder stakeholder);

	void onStakeholderSelected(Stakeholder stakeholder, Individual contact);
}
