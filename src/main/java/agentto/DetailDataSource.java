/*
 * Supplies top-level items and the sub-items for a selected index, and can reload.
 */
package agentto;

public interface DetailDataSource {
	 String[] getSubItems(int selectedIndex);
	 String[] getItems();
	 void reload();
}
