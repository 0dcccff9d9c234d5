/*
 * Drives DetailActivity through Robolectric against TestServer to check the actions that need an
 * account. Favouriting while logged out goes through LoginActivity and then reaches both MyApp's
 * list and the server. Tapping "been there" raises the server count once. A comment posted in
 * CommentActivity comes back as the first preview row. Each test opens the screen with open,
 * completes login with logIn on the intent the screen started, and feeds the result back through
 * receiveResult. The screen works asynchronously and late, so results are polled with await, and
 * server state is read back through ConnectServerObject with the fixed account.
 */
package com.alnora.gsww.total;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.R;
import com.alnora.gsww.TestServer;
import com.alnora.gsww.total.detail.CommentActivity;
import com.alnora.gsww.total.network.ConnectServerObject;
import com.alnora.gsww.total.user.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityUserTest {
    /**
     * Credentials typed by logIn and reused by serverFavourites, so server-side queries see the
     * same account the screen logged in with.
     */
    private static final String PHONE = "13800000000", PW = "123456";

    @Before
    public void setUp() {
        // Runs before each test so every request made by the activities or by ConnectServerObject
        // has a server to reach.
        TestServer.start();
    }

    /**
     * Supplies the id, type and name extras the screen reads, and runs setup (create, start,
     * resume, visible) so views and click listeners exist before the test touches them.
     */
    private static DetailActivity open(int type, int id, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("id", id).putExtra("type", type).putExtra("name", name);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** Idles the main looper with the clock running (DetailActivity loads 200 ms late). */
    private static void await(final Callable<Boolean> condition) throws Exception {
        // waitUntil repeats this lambda until it returns true. Each round advances the main
        // looper's clock by 100 ms so delayed posts fire, then checks the condition. Without the
        // idle, work posted to the main thread would never run and the condition would never
        // become true.
        TestServer.waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /**
     * True when the text's colour equals color_favorite_text, which the tests read as "this toggle
     * is on".
     */
    private static boolean red(Activity a, int textId) {
        int favourite = a.getResources().getColor(R.color.color_favorite_text);
        return ((TextView) a.findViewById(textId)).getCurrentTextColor() == favourite;
    }

    /** Runs the LoginActivity the app started with the stand-in's user; returns its result. */
    private static int logIn(Intent intent) throws Exception {
        // Built from the exact intent the launching screen started, so its extras come along; the
        // fields are then filled and login is clicked.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_pw)).setText(PW);
        login.findViewById(R.id.btn_login).performClick();
        // Login waits on the server, and the activity finishes once it has an answer; its result
        // code is what the caller hands back to the launching screen.
        TestServer.waitUntil(() -> login.isFinishing());
        return shadowOf(login).getResultCode();
    }

    /**
     * Reads the account's favourites straight from the server (page 1), so assertions check what
     * was stored rather than what the screen shows.
     */
    private static String serverFavourites() throws Exception {
        return new ConnectServerObject().getCollectList(1, PHONE, PW).getRaw();
    }

    /**
     * been_num of city 1 on the server; the been-there test compares it before and after tapping.
     */
    private static int beenNum() throws Exception {
        return new JSONObject(new ConnectServerObject().getCityInfoUseID(1).getRaw()).getInt("been_num");
    }

    /**
     * Returns null while the list has no rows, so it can serve as an await condition.
     */
    private static String firstComment(DetailActivity detail) {
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.rv_comments);
        View decor = detail.getWindow().getDecorView();
        // RecyclerView creates child views only on layout, so the window is measured and laid out
        // at 1080x1920 first; otherwise getChildCount stays 0 even with adapter items.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        if (rv == null || rv.getChildCount() == 0) return null;
        return ((TextView) rv.getChildAt(0).findViewById(R.id.tv_comment)).getText().toString();
    }

    /**
     * Logged out, the favourite tap only starts LoginActivity for a result, and the favourite is
     * added after a successful login. Pre-adding type 2, id 21 checks that the login also loads
     * the account's other favourites: MyApp then holds "0,1" and "2,21" (keys are "type,id"), and
     * the server lists 2.
     */
    @Test
    public void favouriteTappedLoggedOutIsAddedAfterLoginBesideTheUsersOthersThenGoesOff() throws Exception {
        // a favourite the user already has elsewhere comes into MyApp's list after the login
        new ConnectServerObject().addCollect(21, 2, 1, PHONE, PW);
        final DetailActivity detail = open(0, 1, "北京");
        detail.findViewById(R.id.ll_woxiangqu).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());

        int result = logIn(started.intent);
        assertEquals(Activity.RESULT_OK, result);
        // Delivers the login result as onActivityResult would; this is what triggers the pending
        // favourite.
        shadowOf(detail).receiveResult(started.intent, result, null);
        await(() -> MyApp.getInstance().getCollectList().containsKey("0,1"));
        assertTrue(MyApp.getInstance().getCollectList().containsKey("2,21"));
        assertTrue(red(detail, R.id.tv_to_text));
        assertEquals(R.drawable.bt_fav_checked,
                shadowOf(((android.widget.ImageView) detail.findViewById(R.id.iv_heart)).getDrawable()).getCreatedFromResId());
        JSONArray favourites = new JSONArray(serverFavourites());
        assertEquals(2, favourites.length());
        // Only the city has o_type 0, because the pre-added entry is type 2, so this string proves
        // the city itself was stored.
        assertTrue(serverFavourites().contains("\"o_type\":0"));

        // Now logged in, a second tap turns the favourite off: MyApp drops "0,1", the text loses
        // the favourite colour, and only the pre-added entry stays on the server.
        detail.findViewById(R.id.ll_woxiangqu).performClick();
        await(() -> !MyApp.getInstance().getCollectList().containsKey("0,1"));
        assertFalse(red(detail, R.id.tv_to_text));
        assertEquals(1, new JSONArray(serverFavourites()).length());
        assertFalse(serverFavourites().contains("\"o_type\":0"));
    }

    /**
     * Same flow with no earlier favourites, so the list loaded at login is empty and the city must
     * still be added.
     */
    @Test
    public void favouriteTappedLoggedOutIsAddedAfterLoginWhenTheUserHasNone() throws Exception {
        final DetailActivity detail = open(0, 1, "北京");
        detail.findViewById(R.id.ll_woxiangqu).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(started.intent, logIn(started.intent), null);
        await(() -> MyApp.getInstance().getCollectList().containsKey("0,1"));
        assertTrue(serverFavourites().contains("\"o_type\":0"));
    }

    @Test
    public void beenThereMarksOnceAndStaysMarkedWhenOpenedAgain() throws Exception {
        int before = beenNum();
        final DetailActivity detail = open(0, 1, "北京");
        assertFalse(red(detail, R.id.tv_woquguo));
        // await waits for the reply that turns the text red, after which been_num must be exactly
        // one higher.
        detail.findViewById(R.id.ll_woquguo).performClick();
        await(() -> red(detail, R.id.tv_woquguo));
        assertEquals(before + 1, beenNum());

        // A repeat tap only shows the woxiangqu_toast_second toast. The 300 ms idle gives any
        // delayed request time to run, yet the count must stay at before + 1.
        detail.findViewById(R.id.ll_woquguo).performClick();
        assertEquals(detail.getString(R.string.woxiangqu_toast_second), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(before + 1, beenNum());

        // A fresh screen for the same city shows the mark at once, while type 2, id 21 does not,
        // so the mark is kept per place.
        assertTrue(red(open(0, 1, "北京"), R.id.tv_woquguo));
        assertFalse(red(open(2, 21, "故宫"), R.id.tv_woquguo));
    }

    @Test
    public void aCommentAddedInCommentActivityShowsFirstOnReturn() throws Exception {
        final DetailActivity detail = open(0, 1, "北京");
        // Waits for the delayed load; the preview shows 3 rows with the "more" link visible.
        await(() -> firstComment(detail) != null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_comment_more).getVisibility());
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.rv_comments)).getAdapter().getItemCount());

        // The comment button starts CommentActivity for a result, and the test builds it from that
        // intent.
        detail.findViewById(R.id.btn_woyaopinglun).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CommentActivity.class.getName(), started.intent.getComponent().getClassName());
        final CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, started.intent).setup().get();
        final RecyclerView list = (RecyclerView) comment.findViewById(R.id.rv_comments);
        // This city has 5 comments on the server before the new one.
        await(() -> list.getAdapter().getItemCount() == 5);

        // logged out: sending opens LoginActivity
        ((EditText) comment.findViewById(R.id.et_comment)).setText("长城 & 故宫 = 100%");
        comment.findViewById(R.id.btn_send).performClick();
        Intent loginIntent = shadowOf(comment).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, logIn(loginIntent));

        // Logged in now, the same text is sent again and the full list grows to 6.
        comment.findViewById(R.id.btn_send).performClick();
        await(() -> list.getAdapter().getItemCount() == 6);
        comment.onBackPressed();
        assertTrue(comment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());

        // Passes CommentActivity's result code and intent on. The new comment must head the
        // preview, which still holds only 3 rows.
        shadowOf(detail).receiveResult(started.intent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        await(() -> "长城 & 故宫 = 100%".equals(firstComment(detail)));
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.rv_comments);
        assertEquals(3, rows.getAdapter().getItemCount());
        // a tap on a row opens the whole list too
        rows.getChildAt(0).performClick();
        assertEquals(CommentActivity.class.getName(),
                shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
