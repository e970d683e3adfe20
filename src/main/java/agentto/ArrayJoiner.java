package agentto;

/**
 * Static string helpers.
 */
public class ArrayJoiner {

	/**
	 * Joins the specified items using the specified separator.
	 * 
	 * @param items
	 *            the items to join (elements <code>toString()</code> method
	 *            will be called.)
	 * @param joinSeparator
	 *            the character(s) to use to join the elements
	 * @return a joined String with the specified separator
	 */
	public static String join(Object[] items, String joinSeparator) {

		// concat items
		StringBuffer sb = new StringBuffer();

		// always ensure empty string is returned at a minimum
		if (items != null && items.length > 0) {
			// The first item is written without a separator and every later one follows it. For
			// example, [a, b, c] joined with ", " gives "a, b, c".
			sb.append(items[0]);

			for (int i = 1; i < items.length; i++) {
				sb.append(joinSeparator);
				sb.append(items[i].toString());
				
			}
		}

		return sb.toString();

	}

} // end class
