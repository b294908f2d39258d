/*
 * Shows a home screen whose five buttons each open Main2Activity with a title and a category key
 * ("col1" to "col5"), and manages a banner ad through a local SQLite table. On create it opens
 * PersonDB and reads the stored ad row for the name "b1". It then starts a Volley GET whose
 * response is parsed by ParseJSON and upserted into master_ads. Because that response arrives
 * after onCreate has already read the table, a fresh feed only affects the banner on a later
 * launch. The options menu offers rating and sharing, and onDestroy releases the ad, the request
 * queue and the database.
 */
package ss.kumar.sanu.hit.songs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned only in loadAds, so it stays null when no banner is shown; onDestroy checks for
     * that.
     */
    private AdView adView;
    private SQLiteDatabase db;
    private RequestQueue requestQueue;

    /**
     * "0000" marks that no stored id was read; the ad check in onCreate refuses to load while this
     * value remains.
     */
    private String cur_ads_id = "0000";
    /**
     * The "N" defaults make the ad check fail when no row matches "b1".
     */
    private String cur_ads_type = "N";
    private String cur_ads_stat = "N";
    private String cur_ads_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The five buttons differ only in the title and category extras they pass under the keys
        // "app_title" and "category".
        Button b1 = findViewById(R.id.b1_btn);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(MainActivity.this, Main2Activity.class);
                main.putExtra("app_title", "Songs Collection 1");
                main.putExtra("category", "col1");
                startActivity(main);
            }
        });

        Button b2 = findViewById(R.id.b2_btn);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(MainActivity.this, Main2Activity.class);
                main.putExtra("app_title", "Songs Collection 2");
                main.putExtra("category", "col2");
                startActivity(main);
            }
        });

        Button b3 = findViewById(R.id.b3_btn);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(MainActivity.this, Main2Activity.class);
                main.putExtra("app_title", "Songs Collection 3");
                main.putExtra("category", "col3");
                startActivity(main);
            }
        });

        Button b4 = findViewById(R.id.b4_btn);
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(MainActivity.this, Main2Activity.class);
                main.putExtra("app_title", "Songs Collection 4");
                main.putExtra("category", "col4");
                startActivity(main);
            }
        });

        Button b5 = findViewById(R.id.b5_btn);
        b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(MainActivity.this, Main2Activity.class);
                main.putExtra("app_title", "Songs Collection 5");
                main.putExtra("category", "col5");
                startActivity(main);
            }
        });

        // The table must exist before the query below, or rawQuery fails on a fresh install.
        createDatabase();
        cur_ads_name = "b1";
        String selectQuery = "SELECT ads_name,ads_id,ads_type,ads_stat FROM master_ads where ads_name ='" + cur_ads_name + "'"
                + " ORDER BY id ASC";
        Cursor c = db.rawQuery(selectQuery, null);
        // Each matching row overwrites the fields, so with ORDER BY id ASC the most recently
        // inserted row wins. For example, rows with id 3 (FB) and id 7 (GL) for "b1" leave the
        // type "GL", and no ad loads.
        if (c.moveToFirst()) {
            do {
                // Prefixing "" turns a null column into the text "null", so the later equals calls
                // never run on null.
                cur_ads_id = "" + c.getString(1);
                cur_ads_type = "" + c.getString(2);
                cur_ads_stat = "" + c.getString(3);

            } while (c.moveToNext());
        }
        c.close();

        // Requests up to ten feed entries in JSON form from the configured base url.
        String app_url = getResources().getString(R.string.url)
                + "/app/?alt=json&max-results=10";
        loadData(app_url, "app");

        // All three checks must pass; a GL row or a status other than "Y" leaves the ad container
        // empty.
        if (cur_ads_stat.equals("Y") && cur_ads_type.equals("FB") && !cur_ads_id.equals("0000")) {
            loadAds(cur_ads_id);
        }
    }

    /**
     * Adds a 50-dp-high banner for the given placement id into linearLayout1 and starts loading
     * it.
     */
    public void loadAds(String id) {

        LinearLayout adContainer = findViewById(R.id.linearLayout1);
        adView = new AdView(this, id, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Opens or creates the private PersonDB file and makes sure master_ads exists; its
     * autoincrement id gives the insertion order that onCreate sorts by.
     */
    protected void createDatabase() {
        //Create the database
        db = openOrCreateDatabase("PersonDB", Context.MODE_PRIVATE, null);
        //If hasn't been not created, then create the table
        String master_ads = "CREATE TABLE IF NOT EXISTS master_ads(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ads_name VARCHAR,ads_id VARCHAR,ads_type VARCHAR,ads_stat VARCHAR);";
        db.execSQL(master_ads);
    }

    /**
     * Queues a GET for the url and hands the body to showJSON on success. On error nothing is
     * written, so rows saved by earlier runs stay in use. The request is tagged with this activity
     * so onDestroy can cancel it.
     */
    private void loadData(String url, final String category) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response, category);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        stringRequest.setTag(this);
        // Kept in a field because onDestroy cancels and stops this queue.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the feed and stores each usable entry. Each entry's content is expected to hold four
     * parts joined by ":~~:" (name, id, type and status), e.g. "b1:~~:X:~~:FB:~~:Y".
     */
    private void showJSON(String response, String category) {
        try {
            ParseJSON pj = new ParseJSON(response);
            pj.parseJSON();

            // Walks the entries from last to first, so for a repeated name and type the first feed
            // entry is written last and wins. For example, if entries 0 and 1 are both "b1"/"FB",
            // index 1 inserts and index 0 then updates. Indexing contents by titles' length works
            // because parseJSON sizes both arrays alike.
            int i = ParseJSON.titles.length - 1;
            while (i >= 0) {
                String single_content = ParseJSON.contents[i];
                String[] content_arr = single_content.split(":~~:");
                // Only FB and GL entries with all four parts are stored; every other is dropped.
                if (content_arr.length > 3 && (content_arr[2].equals("FB") || content_arr[2].equals("GL"))) {
                    insertIntoDB(content_arr[0], content_arr[1], content_arr[2], content_arr[3]);
                }
                i--;
            }
        } catch (NullPointerException exception) {

            // If parsing failed before the arrays were ever assigned, they are null; the resulting
            // exception is logged here instead of crashing.
            Log.e("Anp app", "Network Connection Error");

        }
    }

    /**
     * Upserts one row keyed by ads_name and ads_type. A count query decides between insert and
     * update, and the update changes only ads_id and ads_stat, so this method creates at most one
     * row per name and type pair.
     */
    protected void insertIntoDB(String ads_name, String ads_id, String ads_type, String ads_stat) {
        SQLiteStatement mStatement = db.compileStatement("Select count(*) from master_ads where ads_name = ? and ads_type = ?");
        mStatement.bindString(1, ads_name);
        mStatement.bindString(2, ads_type);
        long count = mStatement.simpleQueryForLong();
        mStatement.close();
        if (count <= 0) {
            String INSERT = "INSERT INTO master_ads"
                    + " (ads_name,ads_id,ads_type,ads_stat) VALUES (?,?,?,?)";

            SQLiteStatement statement = db.compileStatement(INSERT);

            statement.bindString(1, ads_name);
            statement.bindString(2, ads_id);
            statement.bindString(3, ads_type);
            statement.bindString(4, ads_stat);

            statement.executeInsert();
            statement.close();
        } else {
            String UPDATE = "Update master_ads"
                    + " SET ads_id = ?,ads_stat = ? WHERE ads_name = ? and ads_type = ?";

            SQLiteStatement statement = db.compileStatement(UPDATE);

            statement.bindString(1, ads_id);
            statement.bindString(2, ads_stat);
            statement.bindString(3, ads_name);
            statement.bindString(4, ads_type);

            statement.executeUpdateDelete();
            statement.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handled items return true; any other item falls through to the default handling.
        if (id == R.id.action_rating) {
            rateApp();
            return true;
        }
        if (id == R.id.action_sharing) {
            shareApp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the store page through the market scheme, falling back to the web page when no
     * installed app handles that scheme.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags keep the store page out of this app's history and open it as a separate
        // task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Sends a plain-text share with the app name as subject and the web store link as body,
     * through a chooser titled "Share via".
     */
    public void shareApp() {
        String url = "http://play.google.com/store/apps/details?id=" + getPackageName();
        String app_name = getResources().getString(R.string.app_name);
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, app_name + " (Open it in Google Play Store to Download the Application)");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(emailIntent, "Share via"));
    }

    @Override
    public void onDestroy() {
        // adView is null when no banner was loaded.
        if (adView != null) {
            adView.destroy();
        }
        // Cancelled on the main thread, so no response reaches the closed database.
        requestQueue.cancelAll(this);
        requestQueue.stop();
        // Closed after the queue is stopped, because response handlers write to this database.
        db.close();
        super.onDestroy();
    }

}
