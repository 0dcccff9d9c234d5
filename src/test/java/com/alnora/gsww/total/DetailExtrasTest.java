/*
 * Opens DetailActivity for spot 301 before each test. It checks the share and navigation menu
 * items, the spoken brief with its progress bar and lifecycle, and the two report screens reached
 * from the page. openSpot returns only once the share item is visible, which shows that the spot's
 * data has arrived and the menu has been rebuilt; every test relies on that. item looks up a menu
 * entry by its title string, and tap fires it the way a tap would and returns the intent it
 * started.
 */
package com.alnora.gsww.total;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnora.gsww.R;
import com.alnora.gsww.TestServer;
import com.alnora.gsww.spotrectification.SpotImageErrorActivity;
import com.alnora.gsww.spotrectification.SpotOtherErrorActivity;
import com.alnora.gsww.total.imagedownloader.ImageDownloaderAsyncTask;
import com.alnora.gsww.total.network.ConnectServerObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DetailActivity for spot 301 (太和殿): share, navigation, the spoken brief, the report screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailExtrasTest {
    /**
     * The brief as the server returns it; TTS speaks this text and the text report screen shows
     * it.
     */
    private static final String BRIEF = "太和殿俗称金銮殿，是故宫中最大的殿宇，皇帝登基、大婚等大典在此举行。";

    /**
     * Kept so the TTS test can pause, stop and destroy the same activity at the end.
     */
    private ActivityController<DetailActivity> controller;
    private DetailActivity activity;

    @Before
    public void openSpot() throws Exception {
        TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("id", 301).putExtra("type", DetailActivity.TYPE_SPOT).putExtra("name", "太和殿");
        controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        activity = controller.get();
        // Each round advances the main looper 300 ms and checks the share item; until the data
        // arrives, the item is missing or hidden.
        TestServer.waitUntil(() -> {
            ShadowLooper.idleMainLooper(300, MILLISECONDS);
            MenuItem share = item(R.string.menu_share);
            return share != null && share.isVisible();
        });
    }

    /**
     * Matches by visible title rather than by id. Returns null when there is no menu or no title
     * matches.
     */
    private MenuItem item(int title) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(activity.getString(title))) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private Intent tap(int title) {
        MenuItem item = item(title);
        assertTrue(item.isVisible());
        ((MenuBuilder) shadowOf(activity).getOptionsMenu()).performItemAction(item, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Expects a BitmapDrawable; the picture test compares the returned bitmaps by identity.
     */
    private static Bitmap bitmap(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void shareItemStartsAChooserCarryingTheShareUrl() {
        Intent chooser = tap(R.string.menu_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text must be exactly the URL ConnectServerObject builds for this id and type.
        assertEquals(ConnectServerObject.getShareURL(301, DetailActivity.TYPE_SPOT), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("太和殿", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void navigationItemOpensAGeoIntentAtTheSpot() {
        Intent intent = tap(R.string.menu_navi);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("geo", intent.getData().getScheme());
        // The geo URI gives latitude, then longitude, both as the position and in the query,
        // followed by the label in brackets; the label is URL-encoded, so it is decoded before
        // being compared.
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("geo:39.9155,116.397?q=39.9155,116.397("));
        assertTrue(android.net.Uri.decode(intent.getDataString()).endsWith("(太和殿)"));
    }

    @Test
    public void ttsButtonSpeaksTheBriefThenPausesResumesAndStopsWithTheScreen() {
        // Robolectric records the TextToSpeech the activity created. The test calls onInit with
        // SUCCESS itself so the activity treats the engine as ready.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech shadowTts = shadowOf(tts);
        shadowTts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        android.view.View btn = activity.findViewById(R.id.btn_tts);

        // The button toggles: the first tap speaks the brief, the second stops, and the third
        // speaks it again, so the spoken list holds it twice.
        btn.performClick();
        assertEquals(BRIEF, shadowTts.getLastSpokenText());
        btn.performClick();
        assertTrue(shadowTts.isStopped());
        btn.performClick();
        assertFalse(shadowTts.isStopped());
        assertEquals(Arrays.asList(BRIEF, BRIEF), shadowTts.getSpokenTextList());

        // pb_tts follows the spoken range (17 of 34 characters); the tasks queued before it run first.
        ProgressBar pb = (ProgressBar) activity.findViewById(R.id.pb_tts);
        // Reports characters 0 to 17 as spoken; 17 of 34 gives 50. The update reaches the bar
        // through the main looper, so tasks run one at a time (at most 20) until it reads 50.
        // Idling the whole queue would go on to the end-of-speech reset checked next.
        shadowTts.getUtteranceProgressListener().onRangeStart("", 0, 17, 0);
        for (int i = 0; i < 20 && pb.getProgress() != 50; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(50, pb.getProgress());
        // Spoken to the end: the bar is back at 0 and the next tap speaks the brief again.
        ShadowLooper.idleMainLooper();
        assertEquals(0, pb.getProgress());
        btn.performClick();
        // After the end, the button is back in its speak state, so one tap adds a third utterance.
        assertEquals(3, shadowTts.getSpokenTextList().size());

        // Tearing the activity down must both stop speech and shut the engine down.
        controller.pause().stop().destroy();
        assertTrue(shadowTts.isStopped());
        assertTrue(shadowTts.isShutdown());
    }

    @Test
    public void spotInfoOpensTheTextReportScreenWithTheSpot() {
        activity.findViewById(R.id.ll_spot_info).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpotOtherErrorActivity.class.getName(), intent.getComponent().getClassName());
        SpotOtherErrorActivity report = Robolectric.buildActivity(SpotOtherErrorActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.spot_info), ((Toolbar) report.findViewById(R.id.toolbar)).getTitle());
        assertEquals("太和殿", ((TextView) report.findViewById(R.id.tv_spot_name)).getText().toString());
        // The text report screen shows the spot's name and brief under the spot_info title.
        assertEquals(BRIEF, ((TextView) report.findViewById(R.id.tv_spot_brief)).getText().toString());
    }

    @Test
    public void spotPicOpensTheImageReportScreenWithTheSpotsPictures() throws Exception {
        activity.findViewById(R.id.ll_spot_pic).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpotImageErrorActivity.class.getName(), intent.getComponent().getClassName());
        // Created without idling: the picture shows the default until its download is delivered.
        SpotImageErrorActivity report = Robolectric.buildActivity(SpotImageErrorActivity.class, intent).create().get();
        assertEquals("太和殿", ((TextView) report.findViewById(R.id.tv_spot_name)).getText().toString());
        LinearLayout images = (LinearLayout) report.findViewById(R.id.ll_spot_images);
        // The picture checked is the second of the two children in the image row.
        assertEquals(2, images.getChildCount());
        final ImageView image = (ImageView) images.getChildAt(1);
        // Before the looper has run, the view still holds the shared default_bmp placeholder;
        // waitUntil then polls until the downloaded bitmap replaces it.
        assertSame(ImageDownloaderAsyncTask.default_bmp, bitmap(image));
        TestServer.waitUntil(() -> bitmap(image) != ImageDownloaderAsyncTask.default_bmp);
        assertNotSame(ImageDownloaderAsyncTask.default_bmp, bitmap(image));
    }
}
