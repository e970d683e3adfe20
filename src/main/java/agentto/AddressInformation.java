/*
 * Holds the parts of one reverse geocode result as plain strings that are filled through setters.
 * Only some parts have getters. Two derived views pick a display text with fallbacks, and both
 * treat null and "" alike through isEmpty.
 */
package agentto;

/**
 * The first result of a reverse geocode reply (see ReverseGeocoder).
 */
public class AddressInformation {
	private String status;
	private String formattedAddress;
	private String number;
	private String street;
	private String city;
	private String sublocality;
	private String neighborhood;
	private String administrativeArea3;
	private String state;
	private String abbrevState;
	private String country;
	private String abbrevCountry;

	public AddressInformation() {
	}

	public void setStatus(String status) { this.status = status; }
	public void setFormattedAddress(String formattedAddress) { this.formattedAddress = formattedAddress; }
	public void setNumber(String number) { this.number = number; }
	public void setStreet(String street) { this.street = street; }
	public void setCity(String city) { this.city = city; }
	public void setSublocality(String sublocality) { this.sublocality = sublocality; }
	public void setNeighborhood(String neighborhood) { this.neighborhood = neighborhood; }
	public void setAdministrativeArea3(String administrativeArea3) { this.administrativeArea3 = administrativeArea3; }
	public void setState(String state) { this.state = state; }
	public void setAbbrevState(String abbrevState) { this.abbrevState = abbrevState; }
	public void setCountry(String country) { this.country = country; }
	public void setAbbrevCountry(String abbrevCountry) { this.abbrevCountry = abbrevCountry; }

	public String getCity() { return city; }
	public String getAbbrevState() { return abbrevState; }
	public String getAbbrevCountry() { return abbrevCountry; }
	public String getNeighborhood() { return neighborhood; }
	public String getSublocality() { return sublocality; }
	public String getAdministrativeArea3() { return administrativeArea3; }

	/**
	 * The name to show when there is no city, neighborhood, sublocality or area 3:
	 * the state, else the country, else the formatted address.
	 */
	public String getPreferredName() {
		// Example: state null and country "Brazil" gives "Brazil". When all three are empty the
		// result is formattedAddress, which may itself be null or "".
		if (!isEmpty(state)) return state;
		if (!isEmpty(country)) return country;
		return formattedAddress;
	}

	/**
	 * Street and number ("street, number"), else the formatted address.
	 */
	public String getAddressLine() {
		// Without a street the number is dropped even when it is set. Example: street "Main" and
		// number "12" give "Main, 12"; number "" gives "Main".
		if (isEmpty(street)) return formattedAddress;
		return isEmpty(number) ? street : street + ", " + number;
	}

	/**
	 * Only null and zero length count as empty, so a string of spaces is returned as a name.
	 */
	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
