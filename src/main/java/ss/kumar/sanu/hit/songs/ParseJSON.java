/*
 * Parses a JSON feed string into three public static arrays (titles, links and contents), one slot
 * per element of feed.entry. Callers construct it with the raw response, call parseJSON, and then
 * read the static arrays. Those arrays are shared by every instance and replaced on each
 * successful call.
 */
package ss.kumar.sanu.hit.songs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSON {

    public static final String KEY_FEED = "feed";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_THUMBNAIL = "media$thumbnail";
    public static final String KEY_TITLE = "title";
    public static String[] titles;
    public static String[] links;
    public static String[] contents;

    private JSONArray blog_feed = null;

    private String json;

    public ParseJSON(String json) {
        this.json = json;
    }

    /**
     * A feed without "entry" yields empty arrays. A JSONException is only printed, which leaves
     * the arrays from an earlier call in place, or null on the first call.
     */
    protected void parseJSON() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject feed = jsonObject.getJSONObject(KEY_FEED);
            if (feed.has("entry")) {
                blog_feed = feed.getJSONArray("entry");
                titles = new String[blog_feed.length()];
                links = new String[blog_feed.length()];
                contents = new String[blog_feed.length()];
                for (int i = 0; i < blog_feed.length(); i++) {
                    JSONObject blog_feed_data = blog_feed.getJSONObject(i);
                    titles[i] = blog_feed_data.getJSONObject(KEY_TITLE).getString("$t");
                    // links and contents both take content.$t, so they hold the same text.
                    links[i] = blog_feed_data.getJSONObject(KEY_CONTENT).getString("$t");
                    contents[i] = blog_feed_data.getJSONObject(KEY_CONTENT).getString("$t");
                }
            } else {
                titles = new String[0];
                links = new String[0];
                contents = new String[0];
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
