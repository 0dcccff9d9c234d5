/*
 * Runs DetailActivity and the screens it opens for city, scene and spot pages against TestServer
 * under Robolectric. Activities are built through open. load and waitFor then keep idling the main
 * looper and laying views out until downloaded data shows, because RecyclerView items exist only
 * after layout. A click is checked through the next started intent, which also builds the target
 * activity. The last tests check the no-data and connection dialogs, and that a screen finished
 * early shows no dialog.
 */
package com.alnora.gsww.total;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.R;
import com.alnora.gsww.TestServer;
import com.alnora.gsww.data.SpotPlace;
import com.alnora.gsww.total.detail.CityBriefActivity;
import com.alnora.gsww.total.detail.CityInfoActivity;
import com.alnora.gsww.total.detail.MoreSceneOrSpotActivity;
import com.alnora.gsww.total.detail.ShowPictureActivity;
import com.alnora.gsww.total.imagedownloader.ImageDownloaderAsyncTask;
import com.alnora.gsww.total.widget.TriangleView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tourserver.TourServer;

import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Every check first advances the main looper by 300 ms, so posted UI work and finished
     * downloads are handled before the condition is read.
     */
    private static void waitFor(final Callable<Boolean> condition) throws Exception {
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ShadowLooper.idleMainLooper(300, MILLISECONDS);
                return condition.call();
            }
        });
    }

    /**
     * Exact 1080 × 1920 measure and layout. RecyclerView creates item views only during layout, so
     * without this the lists have no children to read.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static DetailActivity open(int id, int type, String name, SpotPlace... object) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("id", id).putExtra("type", type).putExtra("name", name);
        if (object.length > 0) {
            intent.putExtra("object", object[0]);
        }
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** Opens the object and waits until its English name, known only from the loaded data, shows. */
    private static DetailActivity load(int id, int type, String name, final String nameEn) throws Exception {
        final DetailActivity activity = open(id, type, name);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The English name is looked up only after laying out rv_main on every check,
                // since it may exist only inside that list's items.
                layout(activity.findViewById(R.id.rv_main));
                TextView tv = (TextView) activity.findViewById(R.id.tv_name_en);
                return tv != null && nameEn.equals(tv.getText().toString());
            }
        });
        // One more layout after the wait, so callers find item views built from the loaded data.
        layout(activity.findViewById(R.id.rv_main));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int score(Activity activity) {
        return ((AppCompatRatingBar) activity.findViewById(R.id.rb_score)).getProgress();
    }

    private static RecyclerView hotList(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.rv_hot_scene_or_spot);
    }

    private static List<String> names(RecyclerView rv, Object key) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            // An Integer key is a view id and anything else a tag, as the city info items are
            // found by tag; the found view must be a TextView.
            View tv = key instanceof Integer ? item.findViewById((Integer) key) : item.findViewWithTag(key);
            names.add(((TextView) tv).getText().toString());
        }
        return names;
    }

    private static String dialogMessage() throws Exception {
        // The dialog appears only after the download returns, so this waits until the latest one
        // is showing before reading its message view.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void cityShowsNameScoreAndFourBestScenesWithMore() throws Exception {
        DetailActivity activity = load(1, DetailActivity.TYPE_CITY, "北京", "Beijing");
        assertEquals("北京", text(activity, R.id.tv_name));
        // The score is the rating bar's progress, 92. The hot list shows four scenes plus a more
        // link, and the more screen lists five items once laid out.
        assertEquals(92, score(activity));
        assertEquals(asList("故宫", "颐和园", "天坛", "北海公园"), names(hotList(activity), R.id.tv_sub_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_scene_or_spot_more).getVisibility());

        activity.findViewById(R.id.view_scene_or_spot_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreSceneOrSpotActivity.class.getName(), more.getComponent().getClassName());
        final RecyclerView rv = (RecyclerView) Robolectric.buildActivity(MoreSceneOrSpotActivity.class, more)
                .setup().get().findViewById(R.id.rv_detail_load_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(rv);
                return rv.getChildCount() == 5;
            }
        });

        activity.findViewById(R.id.ll_city_abstract).performClick();
        CityBriefActivity brief = Robolectric.buildActivity(CityBriefActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(text(brief, R.id.tv_city_brief).startsWith("北京是中国的首都"));
    }

    @Test
    public void sceneShowsNoteShrunkAndHotListOnlyWhenItHasSubItems() throws Exception {
        DetailActivity activity = load(21, DetailActivity.TYPE_SCENE, "故宫", "Forbidden City");
        assertEquals("故宫", text(activity, R.id.tv_name));
        assertEquals(98, score(activity));
        TextView note = (TextView) activity.findViewById(R.id.tv_introduction);
        assertTrue(note.getText().toString().startsWith("故宫旧称紫禁城"));
        // The note starts folded at six lines, and btn_textview_ctrl lifts the limit to
        // Integer.MAX_VALUE.
        assertEquals(6, note.getMaxLines());
        activity.findViewById(R.id.btn_textview_ctrl).performClick();
        assertEquals(Integer.MAX_VALUE, note.getMaxLines());
        assertEquals(asList("太和殿", "乾清宫", "御花园", "珍宝馆"), names(hotList(activity), R.id.tv_sub_name));

        // Scene 22 has two sub-items, so its list shows both with no more link. Scene 24 has none,
        // so its whole hot section is GONE.
        DetailActivity tiantan = load(22, DetailActivity.TYPE_SCENE, "天坛", "Temple of Heaven");
        assertEquals(2, hotList(tiantan).getChildCount());
        assertEquals(View.GONE, tiantan.findViewById(R.id.tv_scene_or_spot_more).getVisibility());

        DetailActivity beihai = load(24, DetailActivity.TYPE_SCENE, "北海公园", "Beihai Park");
        assertEquals(View.GONE, beihai.findViewById(R.id.ll_hot_scene_or_spot).getVisibility());
    }

    @Test
    public void spotShowsNameScoreAndBrief() throws Exception {
        DetailActivity activity = load(301, DetailActivity.TYPE_SPOT, "太和殿", "Hall of Supreme Harmony");
        assertEquals("太和殿", text(activity, R.id.tv_name));
        assertEquals(97, score(activity));
        assertTrue(text(activity, R.id.tv_introduction).startsWith("太和殿俗称金銮殿"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_hot_scene_or_spot).getVisibility());

        // The top image opens ShowPictureActivity with a one-entry list, "3301", at position 0.
        // The wait ends once the image view holds a bitmap other than the downloader's default.
        activity.findViewById(R.id.iv_topimg).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(asList("3301"), intent.getSerializableExtra("list"));
        assertEquals(0, intent.getIntExtra("position", -1));
        ShowPictureActivity picture = Robolectric.buildActivity(ShowPictureActivity.class, intent).setup().get();
        final ImageView iv = (ImageView) picture.findViewById(R.id.iv_show_picture);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((BitmapDrawable) iv.getDrawable()).getBitmap() != ImageDownloaderAsyncTask.default_bmp;
            }
        });
    }

    @Test
    public void hotItemsOpenDetailForSceneAndSpot() throws Exception {
        DetailActivity city = load(1, DetailActivity.TYPE_CITY, "北京", "Beijing");
        // The first city item opens scene 21 as TYPE_SCENE. The scene's first item opens spot 301
        // as TYPE_SPOT, with its SpotPlace passed as the object extra.
        hotList(city).getChildAt(0).performClick();
        Intent intent = shadowOf(city).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(21, intent.getIntExtra("id", -1));
        assertEquals(DetailActivity.TYPE_SCENE, intent.getIntExtra("type", -1));

        DetailActivity scene = load(21, DetailActivity.TYPE_SCENE, "故宫", "Forbidden City");
        hotList(scene).getChildAt(0).performClick();
        intent = shadowOf(scene).getNextStartedActivity();
        assertEquals(301, intent.getIntExtra("id", -1));
        assertEquals(DetailActivity.TYPE_SPOT, intent.getIntExtra("type", -1));
        assertEquals("太和殿", ((SpotPlace) intent.getSerializableExtra("object")).getName());
    }

    @Test
    public void cityInfoShowsGuideSectionsThatFold() throws Exception {
        DetailActivity city = load(1, DetailActivity.TYPE_CITY, "北京", "Beijing");
        city.findViewById(R.id.ll_city_info).performClick();
        Intent intent = shadowOf(city).getNextStartedActivity();
        assertEquals(CityInfoActivity.class.getName(), intent.getComponent().getClassName());

        CityInfoActivity info = Robolectric.buildActivity(CityInfoActivity.class, intent).setup().get();
        // Idles 300 ms so the guide data can arrive before the lists are searched.
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        List<RecyclerView> lists = new ArrayList<>();
        // Lists are collected in child order, so the first is the section content and the last the
        // bottom tab bar.
        collectLists((ViewGroup) info.findViewById(R.id.fl_city_info), lists);
        RecyclerView content = lists.get(0);
        RecyclerView bottom = lists.get(lists.size() - 1);
        layout(info.getWindow().getDecorView());
        assertEquals(asList("交通", "美食"), names(bottom, "textView"));
        assertEquals(asList(true, false), highlighted(bottom));
        assertEquals(asList("机场", "地铁"), names(content, "tv_name"));

        View section = content.getChildAt(0);
        // Tapping a section title folds it: the sub-list goes GONE and the triangle reports not
        // expanded.
        section.findViewWithTag("rv_title").performClick();
        assertEquals(View.GONE, section.findViewWithTag("rv_sub").getVisibility());
        assertTrue(!((TriangleView) section.findViewWithTag("view_triangle")).isExpand());

        // Tapping the second tab swaps in its sections and moves the highlight to that tab.
        bottom.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        layout(info.getWindow().getDecorView());
        assertEquals(asList("烤鸭", "小吃"), names(content, "tv_name"));
        assertEquals(asList(false, true), highlighted(bottom));
    }

    /** Which bottom entries show the pressed background. */
    private static List<Boolean> highlighted(RecyclerView bottom) {
        // Compares ConstantState by identity, relying on drawables loaded from one resource
        // sharing a state, so a background set from guide_info_bottom_btn_press matches.
        Drawable.ConstantState selected = MyApp.getInstance().getResources()
                .getDrawable(R.drawable.guide_info_bottom_btn_press).getConstantState();
        List<Boolean> list = new ArrayList<>();
        for (int i = 0; i < bottom.getChildCount(); i++) {
            View entry = (View) bottom.getChildAt(i).findViewWithTag("textView").getParent();
            list.add(entry.getBackground().getConstantState() == selected);
        }
        return list;
    }

    /**
     * Depth-first in child order, and it never looks inside a RecyclerView it has taken, so lists
     * nested in item views are left out.
     */
    private static void collectLists(ViewGroup group, List<RecyclerView> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                out.add((RecyclerView) child);
            } else if (child instanceof ViewGroup) {
                collectLists((ViewGroup) child, out);
            }
        }
    }

    @Test
    public void unknownIdShowsNoDataDialog() throws Exception {
        open(999, DetailActivity.TYPE_SCENE, "?");
        assertEquals("没有数据", dialogMessage());
    }

    @Test
    public void unreachableServerShowsConnectionDialogUnlessASpotCameWithItsObject() throws Exception {
        // org.json accepts the unquoted keys and values, giving a spot 305 with an English name,
        // score 86 and a brief of its own.
        SpotPlace spot = new SpotPlace(new JSONObject("{id:305,name:回音壁,name_en:'Echo Wall',score:86,brief:贴墙低语}"));
        // Starting and at once stopping a TourServer on TestServer.PORT is how this test makes the
        // server unreachable. The finally block starts TestServer again for later tests.
        TourServer.start(TestServer.PORT).stop();
        try {
            // With its SpotPlace passed in, the spot shows the object's English name and brief
            // without any download.
            DetailActivity spotActivity = open(305, DetailActivity.TYPE_SPOT, "回音壁", spot);
            layout(spotActivity.findViewById(R.id.rv_main));
            assertEquals("Echo Wall", text(spotActivity, R.id.tv_name_en));
            assertEquals("贴墙低语", text(spotActivity, R.id.tv_introduction));
            // a screen left before its download fails shows no dialog
            List<Runnable> held = new ArrayList<>();
            // AsyncTasks are held rather than run, so the city screen finishes before its download
            // starts. After reset, the held tasks run and fail against the unreachable server.
            ShadowPausedAsyncTask.overrideExecutor(held::add);
            open(1, DetailActivity.TYPE_CITY, "北京").finish();
            ShadowPausedAsyncTask.reset();
            for (Runnable task : held) {
                task.run();
            }
            // Downloads run one after another: once the city's dialog shows, the others have failed too.
            DetailActivity city = open(2, DetailActivity.TYPE_CITY, "杭州");
            assertEquals(city.getString(R.string.server_connect_error), dialogMessage());
            // Only the second city's dialog was shown, so the finished screen, whose download also
            // failed, showed none.
            assertEquals(1, ShadowDialog.getShownDialogs().size());
        } finally {
            TestServer.start();
        }
    }
}
