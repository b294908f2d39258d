package ss.kumar.sanu.hit.songs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Lists the titles of one collection's feed under the title MainActivity hands in; a tap opens
 * that entry's link.
 */
public class Main2Activity extends AppCompatActivity {

    private ListView listView;
    private RequestQueue requestQueue;
    // Kept here, since every parse replaces ParseJSON's static arrays.
    private String[] titles = new String[0];
    private String[] links = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getIntent().getStringExtra("app_title"));

        listView = findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[position])));
            }
        });

        String url = getResources().getString(R.string.url) + "/"
                + getIntent().getStringExtra("category") + "/?alt=json&max-results=50";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Anp app", "Network Connection Error");
                    }
                });
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    private void showJSON(String response) {
        try {
            ParseJSON pj = new ParseJSON(response);
            pj.parseJSON();
            titles = ParseJSON.titles.clone();
            links = ParseJSON.links.clone();
        } catch (NullPointerException exception) {
            Log.e("Anp app", "Network Connection Error");
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }
}
