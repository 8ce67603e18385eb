package lib.common.core.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One record of server data: named values kept in their order. A nested JSON array or object is
 * kept as its JSON text, so it can be parsed again later.
 */
public class ContentItem implements Serializable {

    /**
     * Insertion order is kept, so toJson and toQueryString list keys in the order they were put.
     */
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public String getString(String key, String def) {
        Object value = values.get(key);
        // A missing key or a JSON null gives def; any other value gives its text, e.g. the number
        // 3 gives "3".
        return value == null || value == JSONObject.NULL ? def : String.valueOf(value);
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = values.get(key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value == null) return def;
        // Other values count as true only as "true" in any case or as "1"; "yes" or 2 give false.
        String text = value.toString();
        return text.equalsIgnoreCase("true") || text.equals("1");
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    /** Stores a value read from JSON: numbers and booleans as they are, anything else as text. */
    void putJsonValue(String key, Object value) {
        if (value instanceof Number || value instanceof Boolean) {
            values.put(key, value);
        } else if (value != null && value != JSONObject.NULL) {
            values.put(key, value.toString());
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            // JSONObject.put throws for a non-finite number; this turns that into an unchecked
            // error.
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** The values as URL-encoded "key=value" pairs joined with '&'. */
    public String toQueryString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                // The separator goes before every pair but the first, giving a=1&b=2.
                if (query.length() > 0) query.append('&');
                // A space becomes '+' and '&' becomes %26, so a value can't split into two pairs.
                query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    public String describe() {
        return values.toString();
    }

    /** Fills an item from a JSON object. */
    public static ContentItem fromJson(JSONObject json) {
        ContentItem item = new ContentItem();
        java.util.Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            item.putJsonValue(key, json.opt(key));
        }
        return item;
    }
}
