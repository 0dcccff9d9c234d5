/*
 * Checks SearchActivity: results for a query with their type icons, the tap into DetailActivity,
 * the no-result and no-network texts, the city-only hint, and the five-entry search history kept
 * across reopening. search types a query, presses Enter and waits until results or the no-result
 * text are shown. list lays the RecyclerView out so its rows exist as children, and texts reads
 * one view from each visible row kind. setUp starts TestServer before each test.
 */
package com.alnora.gsww.total;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.gsww.R;
import com.alnora.gsww.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void startServer() {
        TestServer.start();
    }

    private static SearchActivity open(Intent intent) {
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Called again each time rows are read, since the content changes after every search and new
     * rows exist only after another layout.
     */
    private static RecyclerView list(SearchActivity activity) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv_main);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /** Types the query, presses Enter and waits until this query's searches are shown. */
    private static void search(final SearchActivity activity, String query) throws Exception {
        EditText field = (EditText) activity.findViewById(R.id.aet_search);
        field.setText(query);
        // Enter starts a search at once, before the screen's own timer.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The wait is measured from here: 1200 ms covers the timer's second, so both searches have
        // answered, and the list must then show rows or the no-result text.
        final long typed = System.currentTimeMillis();
        // the screen's own timer also searches the typed text within a second; wait for that too
        TestServer.waitUntil(() -> System.currentTimeMillis() - typed > 1200
                && (list(activity).getAdapter().getItemCount() > 0 || activity.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE));
    }

    private static List<String> texts(RecyclerView rv, int viewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(viewId);
            // A row counts only when the direct parent of the view is VISIBLE, so rows whose
            // section for that view is hidden add nothing.
            if (((View) v.getParent()).getVisibility() == View.VISIBLE) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    @Test
    public void enterListsMatchesCitySceneSpotWithIconsAndTapOpensDetail() throws Exception {
        SearchActivity activity = open(new Intent());
        search(activity, "pa");

        RecyclerView rv = list(activity);
        // "pa" gives five matches in this order, and the icons show the kinds: one city, two
        // scenic places, then two attractions.
        assertEquals(Arrays.asList("巴黎", "颐和园", "北海公园", "乾清宫", "雷峰塔"), texts(rv, R.id.tv_search_name));
        int[] icons = {R.drawable.ic_search_city, R.drawable.ic_search_scenic, R.drawable.ic_search_scenic, R.drawable.ic_search_attractions, R.drawable.ic_search_attractions};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = (ImageView) rv.getChildAt(i).findViewById(R.id.iv_type);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // The second row opens DetailActivity with its id 23, type 2 and name.
        rv.getChildAt(1).findViewById(R.id.rl_search).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(23, started.getIntExtra("id", -1));
        assertEquals(2, started.getIntExtra("type", -1));
        assertEquals("颐和园", started.getStringExtra("name"));
    }

    @Test
    public void noMatchShowsNoResultOrNetworkTextAndCityOnlyHasItsHint() throws Exception {
        SearchActivity activity = open(new Intent());
        TextView noResult = (TextView) activity.findViewById(R.id.tv_no_result);
        search(activity, "zzz");
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertEquals(activity.getString(R.string.no_search_result), noResult.getText().toString());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same tv_no_result view shows the network text instead of the
        // no-result text.
        shadowOf(cm).setActiveNetworkInfo(null);
        search(activity, "yyy");
        assertEquals(activity.getString(R.string.txt_network_status_info), noResult.getText().toString());

        // The isCitySearchOnly extra changes only the search field's hint, which is checked here.
        SearchActivity cityOnly = open(new Intent().putExtra("isCitySearchOnly", true));
        assertEquals(activity.getString(R.string.search_city_only_hint),
                ((TextView) cityOnly.findViewById(R.id.aet_search)).getHint().toString());
    }

    @Test
    public void sixQueriesKeepFiveNewestFirstAcrossReopeningAndCleanEmptiesThem() throws Exception {
        SearchActivity activity = open(new Intent());
        // Six queries against five history slots: the oldest one drops out and the rest are listed
        // newest first.
        for (String q : new String[]{"故宫", "西湖", "bei", "天坛", "巴黎", "灵隐寺"}) {
            search(activity, q);
        }
        ((TextView) activity.findViewById(R.id.aet_search)).setText("");
        List<String> expected = Arrays.asList("灵隐寺", "巴黎", "天坛", "bei", "西湖");
        assertEquals(expected, texts(list(activity), R.id.tv_history_or_hot_name));

        // A new instance shows the same history, so it is kept outside the activity.
        SearchActivity reopened = open(new Intent());
        RecyclerView rv = list(reopened);
        assertEquals(expected, texts(rv, R.id.tv_history_or_hot_name));
        // The clean-history control on the fifth row empties the list completely.
        rv.getChildAt(4).findViewById(R.id.rl_clean_history).performClick();
        assertEquals(0, list(reopened).getAdapter().getItemCount());
    }
}
