/*
 * Holds one organization unit from the nearby lookup: its name, numeric id and distance. Id -1
 * marks the extra other-organization entry.
 */
package agentto;

public class OrganizationItem {
	
	private String name;
	private int id;
	private double distance;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public double getDistance() {
		return distance;
	}
	
	public void setDistance(double distance) {
		this.distance = distance;
	}
}
