package agentto;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Decodes push messages, which are plain JSON objects:
 * - "MessageType": a MessageType2 name (Information, DataChange, SecurityLevel).
 * - The other keys are the message's properties, named as its getters without "get", e.g.
 *   "StatusType", "GroupId", "NotificationData"; each fills the field of that name (case ignored,
 *   also with an "m" or "_" in front).
 * - Values: strings and numbers as they are; an enum as its name or ordinal; a Date as ms or as
 *   "/Date(ms)/"; a String[] as an array of strings; an object as a nested object.
 * - "$type": the simple name of the agentto class to build when it is a subclass of the expected
 *   one, e.g. "InformationMessage" or "ChannelContact" for a notification, "InitiativeNotification"
 *   for its NotificationData.
 */
public class PushDecoder {

	private static final String LOG_TAG = "PushDecoder";
	private static final String MESSAGE_TYPE_KEY = "MessageType";
	private static final String CLASS_KEY = "$type";

	/**
	 * A security-level push: "SecurityLevel" is a SecurityLevelChange name.
	 */
	public static class SecurityLevelMessage {
		private SecurityLevelChange securityLevel;

		public SecurityLevelChange getSecurityLevel() {
			return securityLevel;
		}
	}

	/**
	 * Returns UNKNOW for a message without a known type, or one that is not JSON.
	 */
	public static MessageType2 decodeMessageType(String json) {
		try {
			return MessageType2.valueOf(new JSONObject(json).getString(MESSAGE_TYPE_KEY));
		} catch (Exception e) {
			return MessageType2.UNKNOW;
		}
	}

	/**
	 * Returns null when the message cannot be decoded.
	 */
	public static NotificationMessage decodeNotification(String json) {
		return (NotificationMessage) decodeOrNull(json, NotificationMessage.class);
	}

	public static DataChangeMessage decodeDataChange(String json) {
		return (DataChangeMessage) decodeOrNull(json, DataChangeMessage.class);
	}

	public static SecurityLevelMessage decodeSecurityLevel(String json) {
		return (SecurityLevelMessage) decodeOrNull(json, SecurityLevelMessage.class);
	}

	private static Object decodeOrNull(String json, Class type) {
		try {
			return decode(new JSONObject(json), type);
		} catch (Exception e) {
			Logger.error(LOG_TAG, "Could not decode push message: " + json, e);
			return null;
		}
	}

	private static Object decode(JSONObject json, Class type) throws Exception {
		if (json.has(CLASS_KEY)) {
			Class named = Class.forName("agentto." + json.getString(CLASS_KEY));
			if (type.isAssignableFrom(named))
				type = named;
		}
		Object result = newInstance(type);
		for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
					continue;
				String key = findKey(json, field.getName());
				if (key == null || (json.isNull(key) && field.getType().isPrimitive()))
					continue;
				field.setAccessible(true);
				field.set(result, convert(json.get(key), field.getType()));
			}
		}
		return result;
	}

	private static String findKey(JSONObject json, String fieldName) {
		Iterator keys = json.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			if (key.equalsIgnoreCase(fieldName) || ("m" + key).equalsIgnoreCase(fieldName) || ("_" + key).equalsIgnoreCase(fieldName))
				return key;
		}
		return null;
	}

	private static Object convert(Object value, Class type) throws Exception {
		if (value == null || value == JSONObject.NULL)
			return null;
		String text = value.toString();
		if (type == String.class)
			return text;
		if (type == int.class || type == Integer.class)
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(text);
		if (type == long.class || type == Long.class)
			return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(text);
		if (type == double.class || type == Double.class)
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text);
		if (type == float.class || type == Float.class)
			return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(text);
		if (type == boolean.class || type == Boolean.class)
			return value instanceof Boolean ? value : Boolean.parseBoolean(text);
		if (type.isEnum())
			return value instanceof Number ? type.getEnumConstants()[((Number) value).intValue()] : Enum.valueOf(type, text);
		if (type == Date.class)
			return new Date(value instanceof Number ? ((Number) value).longValue() : parseWcfDate(text));
		if (type.isArray() && value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			Object result = Array.newInstance(type.getComponentType(), array.length());
			for (int i = 0; i < array.length(); i++)
				Array.set(result, i, convert(array.get(i), type.getComponentType()));
			return result;
		}
		if (value instanceof JSONObject)
			return decode((JSONObject) value, type);
		return value;
	}

	/**
	 * "/Date(1000)/" and "/Date(1000+0100)/" both give 1000.
	 */
	private static long parseWcfDate(String text) {
		String digits = text.substring(text.indexOf('(') + 1);
		int end = 1;
		while (end < digits.length() && Character.isDigit(digits.charAt(end)))
			end++;
		return Long.parseLong(digits.substring(0, end));
	}

	/**
	 * Uses the constructor with the fewest parameters, passing null, 0 or false to it.
	 */
	private static Object newInstance(Class type) throws Exception {
		Constructor chosen = null;
		for (Constructor constructor : type.getDeclaredConstructors()) {
			if (chosen == null || constructor.getParameterTypes().length < chosen.getParameterTypes().length)
				chosen = constructor;
		}
		Class[] parameterTypes = chosen.getParameterTypes();
		Object[] arguments = new Object[parameterTypes.length];
		for (int i = 0; i < parameterTypes.length; i++) {
			if (parameterTypes[i] == boolean.class)
				arguments[i] = false;
			else if (parameterTypes[i].isPrimitive())
				arguments[i] = Array.get(Array.newInstance(parameterTypes[i], 1), 0);
			else
				arguments[i] = null;
		}
		chosen.setAccessible(true);
		return chosen.newInstance(arguments);
	}
}
