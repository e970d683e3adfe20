package agentto;

/**
 * Makes user-typed text safe to place inside an SQL string literal, the way the rest of the code
 * escapes ids: each single quote is doubled, so O'Neil becomes O''Neil.
 */
public class StringSanitizer {

	public static String sanitize(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("'", "''");
	}
}
