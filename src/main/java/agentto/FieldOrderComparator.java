package agentto;

import java.lang.reflect.Field;
import java.util.Comparator;

/**
 * Orders entity column fields by name, so the column order is the same on every run.
 */
public class FieldOrderComparator implements Comparator<Field> {

	@Override
	public int compare(Field lhs, Field rhs) {
		return lhs.getName().compareTo(rhs.getName());
	}
}
