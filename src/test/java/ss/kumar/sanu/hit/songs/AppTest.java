package ss.kumar.sanu.hit.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static final String STORE = "http://play.google.com/store/apps/details?id=ss.kumar.sanu.hit.songs";

    private HttpServer server;
    private Path data;

    @After
    public void stopFeed() {
        if (server != null) server.stop(0);
    }

    /** Serves these posts (label, title and content, tab-separated) from the feed stand-in. */
    private void feed(String... posts) throws Exception {
        if (data == null) data = Files.createTempFile("posts", ".txt");
        Files.write(data, Arrays.asList(posts));
        if (server == null) server = FeedServer.start(8089, data);
    }

    /** Runs the main looper, where Volley answers, until done or about two seconds have passed. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String adRows(MainActivity activity) {
        return DatabaseUtils.stringForQuery(activity.openOrCreateDatabase("PersonDB", Context.MODE_PRIVATE, null), "SELECT group_concat(r, ';') FROM"
                + " (SELECT ads_name || ' ' || ads_id || ' ' || ads_type || ' ' || ads_stat r FROM master_ads ORDER BY id)", null);
    }

    private static int banners(MainActivity activity) {
        return ((LinearLayout) activity.findViewById(R.id.linearLayout1)).getChildCount();
    }

    private static ListView collection(String title, String category) throws InterruptedException {
        Intent intent = new Intent().putExtra("app_title", title).putExtra("category", category);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(title, ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        return list;
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachCollectionButtonOpensItsCollection() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.b1_btn, R.id.b2_btn, R.id.b3_btn, R.id.b4_btn, R.id.b5_btn};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = started();
            assertEquals(Main2Activity.class.getName(), intent.getComponent().getClassName());
            assertEquals("Songs Collection " + (i + 1), intent.getStringExtra("app_title"));
            assertEquals("col" + (i + 1), intent.getStringExtra("category"));
        }
    }

    @Test
    public void rateOpensTheMarketOrElseTheStorePage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rating));
        assertEquals("market://details?id=ss.kumar.sanu.hit.songs", started().getDataString());

        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), new ResolveInfo());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rating));
        assertEquals(STORE, started().getDataString());
    }

    @Test
    public void shareSendsTheStoreLink() {
        Robolectric.setupActivity(MainActivity.class).onOptionsItemSelected(new RoboMenuItem(R.id.action_sharing));
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Hit Songs (Open it in Google Play Store to Download the Application)", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void launchStoresFbAndGlAdRowsFromTheFeedAndUpdatesThemLater() throws Exception {
        feed("app\tA\tb1:~~:111:~~:FB:~~:Y", "app\tB\tb2:~~:222:~~:GL:~~:N", "app\tC\tb3:~~:333:~~:AM:~~:Y", "app\tD\tb4:~~:9");
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> adRows(first) != null);
        assertEquals("b2 222 GL N;b1 111 FB Y", adRows(first));

        feed("app\tA\tb1:~~:444:~~:FB:~~:N");
        MainActivity second = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> adRows(second).contains("444"));
        assertEquals("b2 222 GL N;b1 444 FB N", adRows(second));
    }

    @Test
    public void bannerShowsOnlyForAStoredActiveFbRow() {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, banners(first));
        first.insertIntoDB("b1", "999", "FB", "Y");
        assertEquals(1, banners(Robolectric.setupActivity(MainActivity.class)));
        first.insertIntoDB("b1", "999", "FB", "N");
        assertEquals(0, banners(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void collectionListsItsLabelsTitlesAndOpensTheirLinks() throws Exception {
        feed("col1\tFirst\thttp://songs.test/1", "col2\tOther\thttp://songs.test/2", "col1\tSecond\thttp://songs.test/3");
        ListView list = collection("Songs Collection 1", "col1");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Second", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://songs.test/3", view.getDataString());

        assertEquals(0, collection("Songs Collection 5", "col5").getAdapter().getCount());
    }

    @Test
    public void withTheFeedDownBothScreensStartAndStoredAdsStay() throws Exception {
        Robolectric.setupActivity(MainActivity.class).insertIntoDB("b1", "999", "FB", "Y");
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> false);
        assertEquals("b1 999 FB Y", adRows(again));
        assertNull(collection("Songs Collection 2", "col2").getAdapter());
    }

    @Test
    public void parseJsonFillsTheArraysAndEmptiesThemForAFeedWithNoEntries() {
        new ParseJSON("{\"feed\":{\"entry\":[{\"title\":{\"$t\":\"T\"},\"content\":{\"$t\":\"C\"}}]}}").parseJSON();
        assertEquals("[T] [C] [C]", Arrays.toString(ParseJSON.titles) + " " + Arrays.toString(ParseJSON.links) + " " + Arrays.toString(ParseJSON.contents));
        new ParseJSON("{\"feed\":{}}").parseJSON();
        assertEquals(0, ParseJSON.titles.length + ParseJSON.links.length + ParseJSON.contents.length);
    }
}
