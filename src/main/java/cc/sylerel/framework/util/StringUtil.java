package cc.sylerel.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    /**
     * Only null and length 0 count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Parses lenient JSON text such as {msg:'...'}; text that does not parse gives an empty object.
     */
    public static JSONObject toJSON(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            AKLogUtil.e("toJSON: " + e.getMessage());
            return new JSONObject();
        }
    }
}
