package org.frs.serialization.utilities;

import org.json.simple.JSONArray;

/**
 * Stands in for outside JSON serialization code that is not available here: only the members the
 * program calls.
 */
public class JSONUtilities {

	/** The numbers of the array as floats. */
	public static float[] toFloatArray(JSONArray array) {
		float[] values = new float[array.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = ((Number) array.get(i)).floatValue();
		return values;
	}
}
