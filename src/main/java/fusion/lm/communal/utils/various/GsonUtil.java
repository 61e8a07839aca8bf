/*
 * Converts objects to and from JSON with one shared Gson instance.
 */
package fusion.lm.communal.utils.various;

import com.google.gson.Gson;

/**
 * JSON through Gson.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String GsonToString(Object object) {
        return gson.toJson(object);
    }

    /**
     * Gives null for empty input text.
     */
    public static <T> T GsonToBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
