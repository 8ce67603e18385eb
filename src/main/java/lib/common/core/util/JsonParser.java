package lib.common.core.util;

import lib.common.core.model.ContentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Turns server JSON into ContentItems. */
public class JsonParser {

    /** A JSON array of objects, as text. */
    public static ArrayList<ContentItem> parseList(String json) throws JSONException {
        // An empty array gives an empty list, never null.
        return parseArray(new JSONArray(json));
    }

    /** One JSON object, as text. */
    public static ContentItem parseItem(String json) throws JSONException {
        return ContentItem.fromJson(new JSONObject(json));
    }

    public static ArrayList<ContentItem> parseArray(JSONArray array) throws JSONException {
        ArrayList<ContentItem> items = new ArrayList<>();
        // Every element must be an object; any other element makes getJSONObject throw, and no
        // list is returned.
        for (int i = 0; i < array.length(); i++) {
            items.add(ContentItem.fromJson(array.getJSONObject(i)));
        }
        return items;
    }
}
