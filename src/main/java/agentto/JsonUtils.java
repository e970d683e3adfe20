package agentto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Converts lists of row ids for bundles and intent extras.
 */
public class JsonUtils {

	/**
	 * The ids as a JSON array text, e.g. [3,7].
	 */
	public static String toJsonArray(List ids) {
		JSONArray array = new JSONArray();
		for (Object id : ids) {
			array.put(id);
		}
		return array.toString();
	}

	/**
	 * Each element must be a Number (row ids are stored as Long).
	 */
	public static long[] toLongArray(List ids) {
		long[] result = new long[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Number) ids.get(i)).longValue();
		}
		return result;
	}

	public static ArrayList toList(long[] ids) {
		ArrayList result = new ArrayList(ids.length);
		for (long id : ids) {
			result.add(Long.valueOf(id));
		}
		return result;
	}
}
