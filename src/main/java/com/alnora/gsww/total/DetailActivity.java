/*
 * Shows the detail screen for a city, scene or spot whose id and type arrive in the launching
 * intent, and runs the actions offered there. onCreate reads the extras and builds the collapsing
 * header and a one-item RecyclerView. It then starts a data download; on success the ITourData
 * object is loaded and the adapter, share menu, navigation helper and first comment page are
 * refreshed. Header buttons toggle the favourite and woquguo marks through server tasks. An
 * offline package, if the server lists one, is queued through broadcasts to DownloadService, and a
 * receiver registered between onResume and onPause follows its progress.
 */
package com.alnora.gsww.total;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.NewGuidMapActivity_SdkMapNew;
import com.alnora.gsww.R;
import com.alnora.gsww.data.CityObject;
import com.alnora.gsww.data.DataLoad;
import com.alnora.gsww.data.ITourData;
import com.alnora.gsww.data.SceneObject;
import com.alnora.gsww.data.SpotPlace;
import com.alnora.gsww.happytour.utils.ThirdpartyNavigationUtil;
import com.alnora.gsww.onekeyshare.OnekeyShare;
import com.alnora.gsww.spotrectification.SpotImageErrorActivity;
import com.alnora.gsww.spotrectification.SpotOtherErrorActivity;
import com.alnora.gsww.total.common.StringProcesser;
import com.alnora.gsww.total.datadownloader.DataDownloader;
import com.alnora.gsww.total.datadownloader.OnDataDownloadReturn;
import com.alnora.gsww.total.detail.CheckHaveDownloadPackageAsyncTask;
import com.alnora.gsww.total.detail.CityBriefActivity;
import com.alnora.gsww.total.detail.CityInfoActivity;
import com.alnora.gsww.total.detail.CityPicturesActivity;
import com.alnora.gsww.total.detail.CommentActivity;
import com.alnora.gsww.total.detail.DetailCommentAdapter;
import com.alnora.gsww.total.detail.GetCommentAsyncTask;
import com.alnora.gsww.total.detail.LoadITourDataAsyncTask;
import com.alnora.gsww.total.detail.MoreSceneOrSpotActivity;
import com.alnora.gsww.total.detail.ShowPictureActivity;
import com.alnora.gsww.total.detail.SubSceneOrSpotAdapter;
import com.alnora.gsww.total.detail.SubmitWOQUGUOAsyncTask;
import com.alnora.gsww.total.download.DownloadActivity;
import com.alnora.gsww.total.download.DownloadService;
import com.alnora.gsww.total.download.SelectSubDownloadActivity;
import com.alnora.gsww.total.imagedownloader.OnImageDownloadedReturn;
import com.alnora.gsww.total.model.CollectReturnObject;
import com.alnora.gsww.total.model.CommentObject;
import com.alnora.gsww.total.model.DecodeJSONObject;
import com.alnora.gsww.total.model.DownloadDataPackageObject;
import com.alnora.gsww.total.model.GuideInfoObject;
import com.alnora.gsww.total.model.OnRecyclerOnClickListener;
import com.alnora.gsww.total.model.UserObject;
import com.alnora.gsww.total.network.ConnectServerObject;
import com.alnora.gsww.total.network.IOStatusObject;
import com.alnora.gsww.total.network.ServerConnectionReturn;
import com.alnora.gsww.total.network.ServerConnectionReturn2;
import com.alnora.gsww.total.user.GetRouteLineCollectAsyncTask;
import com.alnora.gsww.total.user.LoginActivity;
import com.alnora.gsww.total.widget.SyLinearLayoutManager;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen is keyed by now_type and now_id. iTourData stays null until the loaded object
 * arrives, unless the intent already carried a SpotPlace. Most click handlers check both the type
 * and iTourData before casting, so taps made before loading finishes do nothing.
 */
public class DetailActivity extends MyActivity {
    /**
     * Type codes read from the "type" extra and passed on to server calls, map screens and child
     * detail screens. The same values pick which sections of the adapter item are shown.
     */
    public static final int TYPE_CITY = 0;
    public static final int TYPE_SCENE = 2;
    public static final int TYPE_SPOT = 3;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. They are compared
     * only with requestCode, so their overlap with the type constants does not matter.
     */
    public static final int GO_TO_LOGIN_ACTIVITY = 1;
    public static final int GO_TO_COMMENT_ACTIVITY = 2;
    /**
     * Set when the favourite button is tapped while logged out. onActivityResult consumes it after
     * a successful login and clears it, so the pending toggle is replayed once.
     */
    private boolean isNeedAddWOXIANGQUAfterLogin = false;

    /**
     * -1 means "not given". getData finishes the activity when id or type stays -1, and getRawData
     * skips the download when now_id is -1.
     */
    private int now_type = -1;
    private int now_id = -1;
    private String now_name = null;
    /**
     * Kept as a string because callers pass the thumbnail either as an int or as a String extra.
     * modifyView hands it to the image loader before the full object is known.
     */
    private String now_thumb_id = "-1";

    private Menu menu;
    private Toolbar toolbar;
    private ImageView iv_topimg;
    private ImageView iv_heart;
    private ImageView iv_heart2;
    private TextView tv_to_text;
    private TextView tv_woquguo;
    private ProgressBar img_progressBar;
    private ProgressBar progressBar;
    private CollapsingToolbarLayout collapsing_toolbar;
    private AppBarLayout appbarLayout;
    private RelativeLayout rl_img;
    private RelativeLayout rl_download;
    private TextView tv_download_text;
    private Button btn_tts;
    private ProgressBar pb_tts;
    /**
     * isXunfeiInitOK is set only by the synthesizer's init listener; until then taps on btn_tts
     * are ignored.
     */
    private boolean isXunfeiInitOK = false;
    /**
     * Together with isTTSPlayFinish this forms the play state of btn_tts. Finished allows a new
     * start, and paused makes the next tap resume. The click handler and the SynthesizerListener
     * callbacks both update these flags.
     */
    private boolean isTTSPause = false;
    private boolean isTTSPlayFinish = true;


    private RecyclerView recyclerView;

    /**
     * Starts false, so the first call to shrinkOrExpandTextView during binding collapses the
     * introduction to six lines and sets it true.
     */
    private boolean isTextViewShrink = false;

    private ThirdpartyNavigationUtil thirdpartyNavigationUtil;


    private DetailAdapter detailAdapter;

    /**
     * Backing list of detailCommentAdapter. getCommnentList clears and refills this same instance,
     * so the adapter sees new comments after notifyDataSetChanged without being rebuilt.
     */
    private List<CommentObject> comments;

    private DetailCommentAdapter detailCommentAdapter;

    /**
     * These comment views live inside the adapter's single item and are assigned by
     * DetailViewHolder's constructor. They stay null until the RecyclerView has created that
     * holder.
     */
    private LinearLayout ll_no_comment_login;
    private LinearLayout ll_comments;
    private RecyclerView rv_comments;
    private TextView tv_comment_more;
    private View view_comment_more;

    /**
     * Package found by checkHaveDownloadPackage. It is stored even when the download bar stays
     * hidden, so broadcasts from DownloadService can still be matched against it with equals.
     */
    private DownloadDataPackageObject downloadDataPackageObject;
    private FloatingActionButton floatingActionButton;
    private Drawable drawable_bt_fav_checked;
    private Drawable drawable_bt_fav_unchecked;
    private SpeechSynthesizer speechSynthesizer;
    private ITourData iTourData;
    private boolean isLogin;

    /**
     * Loaded in initITourData and passed on to CityInfoActivity when it is non-null.
     */
    private List<GuideInfoObject> guideInfoObjects = null;

    /**
     * Set to true at the end of modifyView. onPrepareOptionsMenu adds its items only after that.
     */
    private boolean isObjectLoaded = false;
    private boolean isWOQUGUO = false;

    /**
     * Created first in onCreate because getRawData's success callback posts its delayed work to
     * it. onDestroy removes that work if it has not run yet.
     */
    private DelayHandler delayHandler;

    private LinearLayout ll_to_download_view;
    /**
     * Created on the first registration and reused on each later onResume, so registerReceiver and
     * unregisterReceiver always act on the same instance.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Each item is added once by onPrepareOptionsMenu; the null checks there stop duplicates when
     * the menu is prepared again.
     */
    private MenuItem gotoTripMenuItem;
    private MenuItem shareMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delayHandler = new DelayHandler(this);
        // The order matters. getData sets now_id and now_type, which the view holder, getRawData
        // and checkHaveDownloadPackage read. initView must create the views before modifyView and
        // the download check fill them. If getData calls finish(), the remaining calls still run
        // in this pass, but getRawData starts no download for id -1.
        getData();
        initView();
        getRawData();
        modifyView();
        checkHaveDownloadPackage();
    }

    /**
     * Any exception while reading the extras, such as a missing extras bundle, is swallowed. The
     * locals then stay at -1 and null, and the check below finishes the activity.
     */
    private void getData() {
        int id = -1;
        int type = -1;
        String name = null;
        int thumb_id = -1;
        String thumb_id_string = null;
        try {
            Bundle bundle = getIntent().getExtras();
            id = bundle.getInt("id");
            type = bundle.getInt("type");
            name = bundle.getString("name");
            // Bundle.getInt returns 0 when the key is missing or holds a String, and getString
            // returns null when it holds an int. An int 37 gives now_thumb_id "37", while a String
            // thumb_id, as openSubSceneOrSpot sends, replaces that value below.
            thumb_id = bundle.getInt("thumb_id");
            thumb_id_string = bundle.getString("thumb_id");
            Serializable serializable = bundle.getSerializable("object");
            if (serializable != null) {
                // Only a SpotPlace is accepted here. Any other Serializable is ignored, which
                // leaves iTourData null until the download finishes.
                if (serializable instanceof SpotPlace) {
                    iTourData = (SpotPlace) serializable;
                }
            }
        } catch (Exception e) {

        }
        if (id == -1 || type == -1) {
            finish();
        } else {
            this.now_id = id;
            this.now_type = type;
            this.now_name = name;

            this.now_thumb_id = "" + thumb_id;
            if (thumb_id_string != null) {
                now_thumb_id = thumb_id_string;
            }
            // Login and woquguo state are read once at start. isLogin is refreshed again only in
            // onActivityResult after the login screen returns.
            isLogin = MyApp.getInstance().isLogin();
            isWOQUGUO = MyApp.getInstance().checkIsWOQUGUO(now_type, now_id);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_detail);

        appbarLayout = (AppBarLayout) findViewById(R.id.appbarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        ViewGroup.LayoutParams layoutParams = appbarLayout.getLayoutParams();
        // The header height is 60% of screenWidth(); for example, 1080 gives 648. The app bar and
        // the image container get the same height so the image fills the collapsing area.
        int imageHeight = (int) (screenWidth() * 0.6);
        layoutParams.height = imageHeight;
        appbarLayout.setLayoutParams(layoutParams);

        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        ViewGroup.LayoutParams rl_img_lp = rl_img.getLayoutParams();
        rl_img_lp.height = imageHeight;
        rl_img.setLayoutParams(rl_img_lp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        img_progressBar = (ProgressBar) findViewById(R.id.img_progressBar);
        img_progressBar.setVisibility(View.GONE);

        collapsing_toolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // A transparent expanded title keeps the name off the image; it appears in white only once
        // the toolbar collapses.
        collapsing_toolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        collapsing_toolbar.setCollapsedTitleTextColor(getResources().getColor(android.R.color.white));

        iv_topimg = (ImageView) findViewById(R.id.iv_topimg);
        iv_topimg.setBackgroundColor(getResources().getColor(android.R.color.white));
        iv_topimg.setOnClickListener(onClickListener);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(onClickListener);

        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        rl_download = (RelativeLayout) findViewById(R.id.rl_download);
        tv_download_text = (TextView) findViewById(R.id.tv_download_text);

        // The download bar stays hidden until checkAndShowDataDownloadButton finds a package with
        // a non-zero size that is not yet downloaded.
        rl_download.setVisibility(View.GONE);

        comments = new ArrayList<>();
        // The adapter is built now but attached to rv_comments only when getCommnentList first
        // finds comments, because rv_comments exists only after the view holder is created.
        detailCommentAdapter = new DetailCommentAdapter(this, comments);
        detailCommentAdapter.setPress(true);
        // A tap on any comment row opens CommentActivity; the position and payload are not used.
        detailCommentAdapter.setOnRecyclerOnClickListener(new OnRecyclerOnClickListener() {
            @Override
            public void onRecyclerOnClick(int position, Object... o) {
                openCommentActivity();
            }
        });

        detailAdapter = new DetailAdapter();
        recyclerView.setAdapter(detailAdapter);

        ll_to_download_view = (LinearLayout) findViewById(R.id.ll_to_download_view);
        // The hint shown by checkAndShowHint goes away on a tap; gotoDownload also hides it.
        ll_to_download_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_to_download_view.setVisibility(View.GONE);
            }
        });

        thirdpartyNavigationUtil = new ThirdpartyNavigationUtil(this);

    }

    /**
     * Opens the picture viewer at the first image. Spots and scenes expose their image lists
     * through different getters. A city falls through with a null list, and an empty list opens
     * nothing either.
     */
    private void showTopImage() {
        if (iTourData != null) {
            List<String> imageList = null;
            String name = null;
            if (iTourData instanceof SpotPlace) {
                SpotPlace spotPlace = (SpotPlace) iTourData;
                imageList = spotPlace.getSpotImageList();
                name = spotPlace.getTourName();
            } else if (iTourData instanceof SceneObject) {
                SceneObject sceneObject = (SceneObject) iTourData;
                imageList = sceneObject.getImages();
                name = sceneObject.getTourName();
            }
            if (imageList != null && imageList.size() > 0) {
                Intent intent = new Intent(this, ShowPictureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", name);
                bundle.putInt("position", 0);
                bundle.putSerializable("list", (Serializable) imageList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens SpotOtherErrorActivity with the spot and a title from the spot_info string, for the
     * spot-info entry in the experience section.
     */
    private void shareSpotInfo(SpotPlace spotPlace) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("spotPlace", spotPlace);
        String strSpotInfo = getResources().getString(R.string.spot_info);
        bundle.putString("title", strSpotInfo);
        intent.putExtras(bundle);
        intent.setClass(this, SpotOtherErrorActivity.class);
        startActivity(intent);
    }

    /**
     * Opens SpotImageErrorActivity with only the spot, for the spot-picture entry in the
     * experience section.
     */
    private void shareSpotPic(SpotPlace spotPlace) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("spotPlace", spotPlace);
        intent.putExtras(bundle);
        intent.setClass(this, SpotImageErrorActivity.class);
        startActivity(intent);
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        this.menu = menu;
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.e("zhouxi", "onPrepareOptionsMenu");
        // Items are added only when the header is built (isObjectLoaded) and a menu exists. Both
        // start hidden: ThirdpartyNavigationUtil controls the navigation item's visibility, and
        // initITourData shows the share item.
        if (isObjectLoaded && menu != null) {
            if (gotoTripMenuItem == null){
                if (now_type == TYPE_CITY || now_type == TYPE_SCENE || now_type == TYPE_SPOT){
                    // Both items use item id 0 with orders 1 and 2, so navigation is placed before
                    // share. Only the share item gets a click listener in this class.
                    gotoTripMenuItem = menu.add(0,0,1,getString(R.string.menu_navi));
                    gotoTripMenuItem.setIcon(R.drawable.bt_contents_nav);
                    gotoTripMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    gotoTripMenuItem.setVisible(false);

                    thirdpartyNavigationUtil.setMenuItem(gotoTripMenuItem);
                }
            }
            if (shareMenuItem == null){
                shareMenuItem = menu.add(0,0,2,getString(R.string.menu_share));
                shareMenuItem.setIcon(R.drawable.menu_route_con_share);
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setOnMenuItemClickListener(onMenuItemClickListener);
                shareMenuItem.setVisible(false);
            }
        }


        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Share does nothing until iTourData is loaded. The link comes from ConnectServerObject for
     * the current id and type, and returning true consumes the click.
     */
    private MenuItem.OnMenuItemClickListener onMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (iTourData != null) {
                showShare(ConnectServerObject.getShareURL(now_id, now_type));
            }
            return true;
        }
    };

    @SuppressLint("InflateParams")
    private void modifyView() {
        String title = now_name;
        String thumb_id = now_thumb_id;
        if (title != null) {
            collapsing_toolbar.setTitle(title);
        }

        if (thumb_id != null) {
            // The thumbnail from the intent is shown at once; initITourData may replace it with
            // the loaded object's own thumb name. On failure the white background set in initView
            // stays.
            MyApp.getInstance().loadMidImageUnlimted("" + thumb_id, iv_topimg, new OnImageDownloadedReturn() {
                @Override
                public void onSuccess(Bitmap bmp, ImageView iv) {
                    iv.setImageBitmap(bmp);
                }

                @Override
                public void onFailed() {

                }
            });
        }

        // The drawables are cached in fields because checkIsFavorite, onActivityResult and the
        // woquguo callback swap them repeatedly.
        if (drawable_bt_fav_checked == null) {
            drawable_bt_fav_checked = getResources().getDrawable(R.drawable.bt_fav_checked);
        }

        if (drawable_bt_fav_unchecked == null) {
            drawable_bt_fav_unchecked = getResources().getDrawable(R.drawable.bt_fav_unchecked);
        }

        LinearLayout ll_LeftBottom = new LinearLayout(this);
        RelativeLayout.LayoutParams ll_LeftBottom_LP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        ll_LeftBottom_LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll_LeftBottom_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ll_LeftBottom_LP.bottomMargin = dp2Px(16.0F);
        ll_LeftBottom_LP.leftMargin = dp2Px(16.0F);
        ll_LeftBottom.setLayoutParams(ll_LeftBottom_LP);
        ll_LeftBottom.setOrientation(LinearLayout.HORIZONTAL);

        rl_img.addView(ll_LeftBottom);

        // Inflating with a null parent drops the layout params of the XML root, so the inflated
        // view takes LinearLayout defaults inside the row; this is why InflateParams is
        // suppressed.
        View woxiangquView = getLayoutInflater().inflate(R.layout.view_woxiangqu, null);
        final LinearLayout ll_woxiangqu = (LinearLayout) woxiangquView.findViewById(R.id.ll_woxiangqu);
        ll_LeftBottom.addView(woxiangquView);

        iv_heart = (ImageView) ll_woxiangqu.findViewById(R.id.iv_heart);
        tv_to_text = (TextView) ll_woxiangqu.findViewById(R.id.tv_to_text);

        ll_woxiangqu.setOnClickListener(onClickListener);

        // Must run after iv_heart and tv_to_text are found. Before that, checkIsFavorite returns
        // false without painting anything.
        checkIsFavorite();

        View woquguoView = getLayoutInflater().inflate(R.layout.view_woquguoo, null);
        ll_LeftBottom.addView(woquguoView);
        LinearLayout ll_woquguo = (LinearLayout) woquguoView.findViewById(R.id.ll_woquguo);
        ll_woquguo.setOnClickListener(onClickListener);
        tv_woquguo = (TextView) ll_woquguo.findViewById(R.id.tv_woquguo);
        iv_heart2 = (ImageView) ll_woquguo.findViewById(R.id.iv_heart2);

        // The woquguo look comes from the value read in getData; afterwards it changes only
        // through checkAndSubmitWOQUGUO.
        if (isWOQUGUO) {
            tv_woquguo.setTextColor(getResources().getColor(R.color.color_favorite_text));
            iv_heart2.setImageDrawable(drawable_bt_fav_checked);
        } else {
            tv_woquguo.setTextColor(getResources().getColor(android.R.color.white));
            iv_heart2.setImageDrawable(drawable_bt_fav_unchecked);
        }
        // Setting the flag and then calling onPrepareOptionsMenu adds the menu items at once if a
        // menu was already captured; otherwise the framework's later call adds them. The rebind at
        // this point has only intent data, so the main body stays hidden.
        isObjectLoaded = true;
        onPrepareOptionsMenu(menu);
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * Loading takes two steps. DataDownloader fetches the data for the id and type; 200 ms after
     * success, LoadITourDataAsyncTask builds the ITourData and initITourData updates the screen.
     * The delay goes through delayHandler so onDestroy can drop it before it runs.
     */
    public void getRawData() {
        if (now_id != -1) {
            Log.e("zhouxi", "nowtype:" + now_type + ",nowid:" + now_id);
            DataDownloader.getInstance().downloadData(now_id, now_type, new OnDataDownloadReturn() {
                @Override
                public void OnDataDownloadSuccess() {
                    if (delayHandler != null) {
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadITourDataAsyncTask loadITourDataAsyncTask = new LoadITourDataAsyncTask(
                                        now_id, now_type, new ServerConnectionReturn2() {
                                    @Override
                                    public void ServerConnectionReturn2(Object o) {
                                        // A null result keeps any SpotPlace passed in the intent.
                                        // initITourData still runs and opens the no-data dialog if
                                        // iTourData is still null.
                                        if (o != null) {
                                            iTourData = (ITourData) o;
                                        }
                                        initITourData();
                                    }
                                }
                                );
                                loadITourDataAsyncTask.execute();
                            }
                        }, 200);
                    }
                }

                @Override
                public void OnDataDownloadFailed(int status) {
                    Log.e("zhouxi", "什么也没有");
                    // A spot opened with its SpotPlace object in the intent gets no dialog on
                    // failure and keeps what it has. Every other failure opens the dialog with the
                    // reported status.
                    if (now_type == TYPE_SPOT && iTourData != null) {

                    } else {
                        openCannotGetDataDialog(status);
                    }
                }
            });
        }
    }

    /**
     * Builds a non-cancelable dialog, so only its buttons close it, and every button also finishes
     * the activity. For connection errors the text depends on whether the device has a network.
     * Its buttons are "neglect" (positive) and "setting" (negative, which opens network settings
     * first). For no data there is a single return button.
     */
    private void openCannotGetDataDialog(int status) {
        Log.e("zhouxi", "openCannotGetDataDialog:" + status);
        String message = "";
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    finish();
                } else if (which == AlertDialog.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                    MainActivity.gotoNetworkSetActivity(DetailActivity.this);
                    finish();
                }
            }
        };

        if (status == DataDownloader.STATUS_CONNECT_ERROR) {
            if (MyApp.getInstance().isNetworkConnected()) {
                //服务器连接问题
                message = getString(R.string.server_connect_error);
            } else {
                message = getString(R.string.download_network_error);
            }
        } else if (status == DataDownloader.STATUS_NO_DATA) {
            message = "没有数据";
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this,
                R.style.total_material_design_alert_dialog).setMessage(message)
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        if (status == DataDownloader.STATUS_CONNECT_ERROR) {
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.neglect),
                    onClickListener);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.setting),
                    onClickListener);
        } else if (status == DataDownloader.STATUS_NO_DATA) {
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_return),
                    onClickListener);
        }
        // Callbacks can arrive after finish(), and showing a dialog on a finishing activity would
        // fail, so the dialog is skipped then.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Runs after the load task returns, on the main thread. It swaps in the object's own thumbnail
     * and loads guide info. When data exists it sets up navigation, shows share, rebinds the
     * adapter and requests comment page 1; otherwise it opens the no-data dialog.
     */
    private void initITourData() {
        Log.e("zhouxi", "initITourData");
        if (iTourData != null && iTourData.getThumbName() != null && !iTourData.getThumbName().isEmpty()) {
            MyApp.getInstance().loadMidImageUnlimted(iTourData.getThumbName(), iv_topimg, new OnImageDownloadedReturn() {
                @Override
                public void onSuccess(Bitmap bmp, ImageView iv) {
                    iv.setImageBitmap(bmp);
                }

                @Override
                public void onFailed() {

                }
            });
        }

        // Guide info is loaded whether or not iTourData exists; only gotoCityInfoActivity reads
        // it.
        this.guideInfoObjects = DataLoad.getGuideInfoObject(now_type, now_id);

        Log.e("zhouxi", (iTourData != null) + "");
        Log.e("zhouxi", (detailAdapter != null) + "");

        if (iTourData != null && detailAdapter != null) {
            // This relies on shareMenuItem having already been created by onPrepareOptionsMenu,
            // which needs the menu and isObjectLoaded. Coordinates and name go to the navigation
            // helper, which decides when the navigation item appears.
            thirdpartyNavigationUtil.initThirdpartyNavi(iTourData.getTourLat(), iTourData.getTourLng(), iTourData.getTourName());
            shareMenuItem.setVisible(true);
            detailAdapter.notifyDataSetChanged();
            getCommnentList(now_id, now_type, 1);
        } else {
            if (iTourData == null) {
                openCannotGetDataDialog(DataDownloader.STATUS_NO_DATA);
            }
        }
    }

    /**
     * Looks up the key "type,id" in the app's collect map; type 2 and id 15 give "2,15". It
     * repaints the heart and label to match and returns the result. An empty or null map means not
     * a favourite.
     */
    private boolean checkIsFavorite() {
        boolean isFavorite = false;
        if (iv_heart != null && tv_to_text != null) {
            Map<String, CollectReturnObject> favoriteList = MyApp.getInstance().getCollectList();
            String objKey = now_type + "," + now_id;
            if (objKey != null) {
                if (favoriteList != null && favoriteList.size() > 0) {
                    CollectReturnObject collectReturnObject = favoriteList.get(objKey);
                    if (collectReturnObject != null) {
                        isFavorite = true;
                    }
                }
                if (isFavorite) {
                    Log.e("zhouxi", "是收藏");
                    iv_heart.setImageDrawable(drawable_bt_fav_checked);
                    tv_to_text.setTextColor(getResources().getColor(R.color.color_favorite_text));
                } else {
                    Log.e("zhouxi", "不是收藏");
                    iv_heart.setImageDrawable(drawable_bt_fav_unchecked);
                    tv_to_text.setTextColor(getResources().getColor(android.R.color.white));
                }
            }
        }
        return isFavorite;
    }

    /**
     * Toggles the favourite: it removes the object when checkIsFavorite finds it in the map and
     * adds it otherwise. A logged-out user is sent to the login screen with the pending flag set,
     * and onActivityResult finishes the job.
     */
    private void woxiangqu() {
        if (isLogin) {
            boolean isFavorite = checkIsFavorite();
            final int type = now_type;
            final int id = now_id;

            Log.e("zhouxi4", "isFavorite" + isFavorite);

            int isAdd;
            if (isFavorite) {
                isAdd = AddToFavoriteOrRemoveAsyncTask.REMOVE;
            } else {
                isAdd = AddToFavoriteOrRemoveAsyncTask.ADD;
            }
            UserObject userObject = MyApp.getInstance().getUserObject();
            // Sends the stored user type, phone and password with the request. img_progressBar is
            // shown while the task runs.
            AddToFavoriteOrRemoveAsyncTask addToFavoriteOrRemoveAsyncTask = new AddToFavoriteOrRemoveAsyncTask(isAdd, id, type, userObject.getU_type(), userObject.getUser_phone(), userObject.getPw(), new ServerConnectionReturn() {
                @Override
                public void ServerConnectionReturn(IOStatusObject ioStatusObject) {
                    // Only status 111 is handled; any other status is logged and the map is left
                    // unchanged.
                    if (ioStatusObject.getStatus() == 111) {
                        String raw = ioStatusObject.getRaw();
                        Log.e("zhouxi4", "addFavoriteReturn:" + raw);
                        try {
                            // The response shape decides which branch ran. An integer "status"
                            // means a removal result, and only 180 removes the entry and returns
                            // RESULT_OK with type and id extras. getInt throws JSONException when
                            // "status" is missing or not a number; the same text is then decoded
                            // as a CollectReturnObject, added to the map, and RESULT_CANCELED is
                            // set.
                            int cancel_status = new JSONObject(raw).getInt("status");
                            if (cancel_status == 180) {
                                MyApp.getInstance().removeCollectFromCollectList(type, id);
                                Intent intent = new Intent();
                                intent.putExtra("type", now_type);
                                intent.putExtra("id", now_id);
                                setResult(RESULT_OK, intent);
                                Log.e("zhouxi", "取消成功");
                            } else {
                                Log.e("zhouxi", "取消失败");
                            }
                        } catch (JSONException e1) {
                            try {
                                JSONObject jsonObject = new JSONObject(raw);
                                CollectReturnObject collectReturnObject = DecodeJSONObject.getCollectReturnObject(jsonObject);
                                if (collectReturnObject != null) {
                                    MyApp.getInstance().addCollectToCollectList(collectReturnObject);
                                    Log.e("zhouxi", "添加成功");
                                    setResult(RESULT_CANCELED);
                                } else {
                                    Log.e("zhouxi", "json为空");
                                }
                            } catch (JSONException e11) {
                                e11.printStackTrace();
                                Log.e("zhouxi", "失败");
                            }
                        }
                        // Repaints from the updated map, so the heart matches whatever the server
                        // response changed.
                        checkIsFavorite();
                    } else {
                        Log.e("zhouxi", "失败");
                    }
                }
            }, img_progressBar);
            addToFavoriteOrRemoveAsyncTask.execute();
        } else {
            isNeedAddWOXIANGQUAfterLogin = true;
            gotoLoginActivity();
        }
    }

    private void gotoLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, GO_TO_LOGIN_ACTIVITY);
    }

    /**
     * Passes type, id and name. Only a RESULT_OK return makes onActivityResult reload the
     * comments.
     */
    private void openCommentActivity() {
        Intent intent = new Intent(this, CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", now_type);
        bundle.putInt("id", now_id);
        bundle.putString("name", now_name);
        intent.putExtras(bundle);
        startActivityForResult(intent, GO_TO_COMMENT_ACTIVITY);
    }

    /**
     * After login: if a favourite tap was pending, the heart is painted as checked straight away
     * and the user's collect list is fetched. woxiangqu() is run again when that list is null or
     * does not already hold this object. After commenting with RESULT_OK, the first comment page
     * is reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GO_TO_LOGIN_ACTIVITY) {
            isLogin = MyApp.getInstance().isLogin();
            Log.e("zhouxi", "从登陆界面回来");
            if (isLogin && isNeedAddWOXIANGQUAfterLogin) {
                Log.e("zhouxi4", "准备开始更新我想去");
                isNeedAddWOXIANGQUAfterLogin = false;
                iv_heart.setImageDrawable(drawable_bt_fav_checked);
                tv_to_text.setTextColor(getResources().getColor(R.color.color_favorite_text));
                UserObject userObject = MyApp.getInstance().getUserObject();
                int u_type = userObject.getU_type();
                String name = userObject.getUser_phone();
                String pw = userObject.getPw();
                GetRouteLineCollectAsyncTask getUserCollectListAsyncTask = new GetRouteLineCollectAsyncTask(u_type, name, pw, new GetRouteLineCollectAsyncTask.OnRouteLineCollectAsyncTaskFinish() {
                    @Override
                    public void onRouteLineCollectAsyncTaskFinish(int status, Object o) {
                        if (status == 111) {
                            if (o != null) {
                                Log.e("zhouxi4", "获取到了");
                                List<Object> objectList = (List) o;
                                if (objectList.size() > 0) {
                                    Log.e("zhouxi4", "有数据");
                                } else {
                                    Log.e("zhouxi4", "列表空");
                                }
                                // woxiangqu toggles, so it is called only when the check says this
                                // object is not yet a favourite; calling it on a favourite would
                                // remove it.
                                if (!checkIsFavorite()) {
                                    woxiangqu();
                                }
                            } else {
                                Log.e("test", "列表为空");
                                // A null list also leads to woxiangqu, which adds the object when
                                // the map lacks its key.
                                woxiangqu();
                            }
                        } else {
                            Log.e("test", "网有问题");
                        }
                    }
                }, null);
                getUserCollectListAsyncTask.setSelector(Integer.MAX_VALUE);
                getUserCollectListAsyncTask.execute();
            }
        } else if (requestCode == GO_TO_COMMENT_ACTIVITY) {
            Log.e("zhouxi", "从评论界面回来");
            if (resultCode == RESULT_OK) {
                Log.e("zhouxi", "有新的评论加入");
                getCommnentList(now_id, now_type, 1);
            }
        }
    }

    /**
     * Fetches one comment page and shows at most three, newest id first. Sorting ascending by
     * comment_id and then reversing gives descending order: ids 5, 9, 2, 7 become 9, 7, 5, 2, and
     * 9, 7, 5 are shown with the "more" views visible. A JSON parse failure leaves the list empty,
     * which hides the comment block.
     */
    private void getCommnentList(int id, int type, int page) {
        GetCommentAsyncTask getCommentAsyncTask = new GetCommentAsyncTask(id, type, page, new ServerConnectionReturn() {
            @Override
            public void ServerConnectionReturn(IOStatusObject ioStatusObject) {
                if (ioStatusObject.getStatus() == 111) {
                    String raw = ioStatusObject.getRaw();
                    Log.e("zhouxi", raw);
                    List<CommentObject> commentObjects = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(raw);
                        List<CommentObject> decoded = DecodeJSONObject.decodeCommentObject(jsonArray);
                        commentObjects.addAll(decoded);
                        decoded.clear();
                    } catch (JSONException e1) {
                        Log.e("zhouxi", "空");
                    }
                    Collections.sort(commentObjects, new Comparator<CommentObject>() {
                        @Override
                        public int compare(CommentObject lhs, CommentObject rhs) {
                            return Integer.valueOf(lhs.getComment_id()).compareTo(Integer.valueOf(rhs.getComment_id()));
                        }
                    });
                    Collections.reverse(commentObjects);

                    if (commentObjects.size() > 0) {
                        Log.e("zhouxi", "新的消息大于0");
                        comments.clear();
                        if (commentObjects.size() > 3) {
                            // subList is only a view of the sorted list; addAll below copies those
                            // three items into the adapter's own list.
                            commentObjects = commentObjects.subList(0, 3);
                            tv_comment_more.setVisibility(View.VISIBLE);
                            view_comment_more.setVisibility(View.VISIBLE);
                        } else {
                            tv_comment_more.setVisibility(View.GONE);
                            ll_no_comment_login.setVisibility(View.VISIBLE);
                        }
                        comments.addAll(commentObjects);
                        detailCommentAdapter.notifyDataSetChanged();
                        // The adapter is attached only the first time comments arrive; later
                        // reloads rely on notifyDataSetChanged.
                        if (rv_comments.getAdapter() == null) {
                            rv_comments.setAdapter(detailCommentAdapter);
                        }
                        ll_comments.setVisibility(View.VISIBLE);
                        ll_no_comment_login.setVisibility(View.GONE);
                    } else {
                        Log.e("zhouxi", "新的消息等于0");
                        ll_comments.setVisibility(View.GONE);
                        view_comment_more.setVisibility(View.GONE);
                    }
                }
            }
        });
        getCommentAsyncTask.execute();
    }

    /**
     * One listener serves the tappable views of the header, the adapter item and the download bar,
     * dispatched by view id. City actions need the city type and loaded data, spot feedback needs
     * the spot type, and the map button only needs loaded data.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_city_abstract: {
                    Log.e("zhouxi", "ll_city_abstract");
                    // This cast runs without an instanceof check, unlike the two city cases below
                    // it.
                    if (now_type == TYPE_CITY && iTourData != null) {
                        CityObject cityObject = (CityObject) iTourData;
                        gotoCityBriefActivity(cityObject.getCity_sketch());
                    }
                }
                break;
                case R.id.ll_city_info: {
                    Log.e("zhouxi", "ll_city_info");
                    if (now_type == TYPE_CITY && iTourData != null) {
                        if (iTourData instanceof CityObject) {
                            CityObject cityObject = (CityObject) iTourData;
                            gotoCityInfoActivity(cityObject);
                        }
                    }
                }
                break;
                case R.id.ll_city_food: {
                    Log.e("zhouxi", "ll_city_food");
                    if (now_type == TYPE_CITY) {
                        gotoFoodActivity(now_id);
                    }
                }
                break;
                case R.id.ll_city_pic: {
                    if (now_type == TYPE_CITY && iTourData != null) {
                        if (iTourData instanceof CityObject) {
                            CityObject cityObject = (CityObject) iTourData;
                            gotoCityPicturesActivity(cityObject);
                        }
                    }
                }
                break;
                case R.id.ll_woxiangqu: {
                    woxiangqu();
                }
                break;
                case R.id.ll_woquguo: {
                    Log.e("aaaa", "bbbb");
                    checkAndSubmitWOQUGUO();
                }
                break;
                case R.id.iv_topimg:
                    showTopImage();
                    break;
                case R.id.ll_no_comment_login:
                case R.id.view_comment_more:
                case R.id.btn_woyaopinglun:
                    openCommentActivity();
                    break;
                case R.id.ll_spot_info:
                    if (now_type == TYPE_SPOT && iTourData != null) {
                        SpotPlace spotPlace = (SpotPlace) iTourData;
                        shareSpotInfo(spotPlace);
                    }
                    break;
                case R.id.ll_spot_pic:
                    if (now_type == TYPE_SPOT && iTourData != null) {
                        SpotPlace spotPlace = (SpotPlace) iTourData;
                        shareSpotPic(spotPlace);
                    }
                    break;
                // Opens the map screen with only the type and id; the map screen works from those,
                // not from the loaded object.
                case R.id.floatingActionButton:
                    if (iTourData != null) {
                        Intent intent = new Intent(DetailActivity.this, NewGuidMapActivity_SdkMapNew.class);
                        intent.putExtra("type", now_type);
                        intent.putExtra("id", now_id);
                        startActivity(intent);
                    }
                    break;
                // The connectivity check comes first. After the package is queued, rl_download's
                // listener becomes gotoDownload, so this case is no longer reached for that tap.
                case R.id.rl_download: {
                    if (MyApp.getInstance().checkNetWorkConnected()) {
                        prepareDownload();
                    } else {
                        Toast.makeText(DetailActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            }
        }
    };

    private void gotoCityBriefActivity(String brief) {
        Intent intent = new Intent(this, CityBriefActivity.class);
        intent.putExtra("data", brief);
        startActivity(intent);
    }

    private void gotoCityInfoActivity(CityObject cityObject) {
        Intent intent = new Intent(this, CityInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", now_id);
        bundle.putInt("type", now_type);
        if (guideInfoObjects != null) {
            bundle.putSerializable("object", (Serializable) guideInfoObjects);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Ignores the id and only shows a toast.
     */
    private void gotoFoodActivity(int id) {
        //美食暂时没有
        Toast.makeText(this, "Come Soon", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only cities and scenes ask whether an offline package exists. Only the first entry (index 0)
     * of the returned array is used. A parse failure means no package, and the bar stays hidden.
     */
    private void checkHaveDownloadPackage() {
        if (now_type == TYPE_CITY || now_type == TYPE_SCENE) {
            Log.e("zhouxi", "checkHaveDownloadPackage");
            CheckHaveDownloadPackageAsyncTask checkHaveDownloadPackageAsyncTask = new CheckHaveDownloadPackageAsyncTask(now_type, now_id, new ServerConnectionReturn() {
                @Override
                public void ServerConnectionReturn(IOStatusObject ioStatusObject) {
                    if (ioStatusObject.getStatus() == 111) {
                        String raw = ioStatusObject.getRaw();
                        try {
                            JSONArray jsonArray = new JSONArray(raw);
                            DownloadDataPackageObject downloadDataPackageObject = DecodeJSONObject.getDownloadDataPackageObject(0, jsonArray);
                            if (downloadDataPackageObject != null) {
                                checkAndShowDataDownloadButton(downloadDataPackageObject);
                            }
                        } catch (JSONException e) {
                            Log.e("zhouxi", "没有下载的东西");
                        }
                    }
                }
            });
            checkHaveDownloadPackageAsyncTask.execute();
        }
    }

    /**
     * The label joins the download string, the package name with the offline_data string, and "("
     * + processByte(audiosize + datasize) + ")". The bar appears when either size is positive and
     * the package is not yet downloaded. Queue position 0 then overrides the label with the
     * waiting text, whether or not the bar was shown.
     */
    private void checkAndShowDataDownloadButton(DownloadDataPackageObject downloadDataPackageObject) {
        if (downloadDataPackageObject != null) {
            long audiosize = downloadDataPackageObject.getAudiosize();
            long datasize = downloadDataPackageObject.getDatasize();
            String allDataString = "(" + StringProcesser.processByte(audiosize + datasize) + ")";
            //下载：北京离线包(72M)
            String all = "%s%s%s";
            all = String.format(all,
                    getString(R.string.download), downloadDataPackageObject.getName() + getString(R.string.offline_data), allDataString
            );

            boolean isDownload = MyApp.getInstance().isThisObjectIsDownload(downloadDataPackageObject);
            if ((audiosize > 0 || datasize > 0) && !isDownload) {
                tv_download_text.setText(all);
                rl_download.setVisibility(View.VISIBLE);
                rl_download.setOnClickListener(onClickListener);
            }
            this.downloadDataPackageObject = downloadDataPackageObject;

            if (DownloadService.isInDownloadQueue(downloadDataPackageObject) == 0) {
                tv_download_text.setText(getString(R.string.waiting_download));
            }
        }
    }

    /**
     * On a mobile network the user is asked first. The positive button is labelled cancel and does
     * nothing, while the negative one is labelled download and starts the download; both dismiss
     * the dialog. Other networks start at once.
     */
    private void prepareDownload() {
        if (MyApp.getInstance().isMobileNetwork()) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case AlertDialog.BUTTON_POSITIVE:
                            break;
                        case AlertDialog.BUTTON_NEGATIVE:
                            startDownloadService(downloadDataPackageObject);
                            break;
                    }
                    dialog.dismiss();
                }
            };
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.total_material_design_alert_dialog).setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.mobile_network_warning)).setPositiveButton(getString(R.string.cancel), onClickListener)
                    .setNegativeButton(getString(R.string.download), onClickListener).create();
            alertDialog.show();
        } else {
            startDownloadService(downloadDataPackageObject);
        }
    }

    /**
     * A package with sub-packages goes to SelectSubDownloadActivity, started for result code
     * GOTOSELECTDOWNLOADACTIVITY. Any other package is queued by broadcast, and DownloadService is
     * started first when isServiceStart is false.
     */
    private void startDownloadService(final DownloadDataPackageObject object) {
        List<DownloadDataPackageObject> downloadDataPackageObjects = object.getSub();
        if (downloadDataPackageObjects != null && downloadDataPackageObjects.size() > 0) {
            Intent intent = new Intent(DetailActivity.this, SelectSubDownloadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("object", object);
            intent.putExtras(bundle);
            startActivityForResult(intent, GOTOSELECTDOWNLOADACTIVITY);
        } else {
            if (DownloadService.isServiceStart) {
                addThisObjectToDownloadQueue();
            } else {
                Intent intent = new Intent(this, DownloadService.class);
                startService(intent);
                // startService returns before the service is created, so the queue broadcast is
                // sent 500 ms later instead of immediately.
                rl_download.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addThisObjectToDownloadQueue();
                    }
                }, 500);
            }
        }
    }

    public static final int GOTOSELECTDOWNLOADACTIVITY = 6666;

    /**
     * Sends the queue broadcast with control value 1 and the stored package under "object". It
     * then labels the bar as waiting, makes a tap open the download screen, and shows the
     * first-time hint.
     */
    private void addThisObjectToDownloadQueue() {
        Intent intent = new Intent();
        intent.setAction("com.alnora.gsww.download_broad_cast_receiver");
        intent.putExtra("com.alnora.gsww.download_broad_cast_receiver_ctrl", 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", downloadDataPackageObject);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        tv_download_text.setText(getString(R.string.waiting_download));
        rl_download.setOnClickListener(gotoDownload);
        checkAndShowHint();
    }

    /**
     * Listens for progress, success and failure broadcasts from the download code. Each handler
     * ignores broadcasts whose package does not equal downloadDataPackageObject, so other
     * downloads leave this screen alone.
     */
    private void registerDownloadProgressBoradCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alnora.gsww.download.progress");
        intentFilter.addAction("com.alnora.gsww.download.success");
        intentFilter.addAction("com.alnora.gsww.download.failed");
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals("com.alnora.gsww.download.progress")) {
                        Bundle bundle = intent.getExtras();
                        DownloadDataPackageObject downloadDataPackageObject = (DownloadDataPackageObject) bundle.getSerializable("object");
                        // Missing extras default to 0. An "all" of 0 only affects the percentage,
                        // which is computed in float.
                        long now = bundle.getLong("now", 0);
                        long all = bundle.getLong("all", 0);
                        int type = bundle.getInt("type", 0);
                        int data_type = bundle.getInt("data_type", 0);
                        if (DetailActivity.this.downloadDataPackageObject != null && DetailActivity.this.downloadDataPackageObject.equals(downloadDataPackageObject)) {
                            downloadUpdateProgress(now, all, type, data_type);
                        }
                    } else if (action.equals("com.alnora.gsww.download.success")) {
                        DownloadDataPackageObject downloadDataPackageObject = (DownloadDataPackageObject) intent.getExtras().getSerializable("object");
                        if (DetailActivity.this.downloadDataPackageObject != null && DetailActivity.this.downloadDataPackageObject.equals(downloadDataPackageObject)) {
                            tv_download_text.setText(getString(R.string.finish_download));
                        }
                    } else if (action.equals("com.alnora.gsww.download.failed")) {
                        Bundle bundle = intent.getExtras();
                        int error = bundle.getInt("error");
                        DownloadDataPackageObject downloadDataPackageObject = (DownloadDataPackageObject) bundle.getSerializable("object");
                        if (DetailActivity.this.downloadDataPackageObject != null && DetailActivity.this.downloadDataPackageObject.equals(downloadDataPackageObject)) {
                            String name = downloadDataPackageObject.getName();
                            String reason;
                            // ERROR_SERVER is reported as a server error; every other error code shows
                            // the connection-error text.
                            if (error == DownloadService.ERROR_SERVER) {
                                reason = DetailActivity.this.getString(R.string.server_error);
                            } else {
                                reason = DetailActivity.this.getString(R.string.server_connect_error);
                            }
                            Toast.makeText(DetailActivity.this, String.format(
                                    "%s" + DetailActivity.this.getString(R.string.download_data_download_failed) + "%s", name, reason), Toast.LENGTH_LONG).show();
                            // Re-checks the status so the bar falls back to the download offer
                            // when the failed package is neither queued nor downloaded.
                            checkDownloadStatus();
                        }
                    }
                }
            };
        }
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 类型 -120为正在下载 -121为正在解压
     *
     * @param now        现在下载到了
     * @param all        总共有多少
     * @param type       类型 -120为正在下载 -121为正在解压
     * @param data_type  1为离线包2为音频包
     */
    private void downloadUpdateProgress(long now, long all, int type, int data_type) {
        // While progress is reported, a tap on the bar opens DownloadActivity instead of queueing
        // again.
        rl_download.setOnClickListener(gotoDownload);
        int percent = 0;
        if (type == DownloadService.TYPE_DOWNLOADING) {
            // The percent is computed only while downloading, in float so large byte counts do not
            // need integer math. For example, now 512 and all 2048 give 0.25 × 100 = 25. Unzipping
            // shows no percent, and a data_type other than 1 or 2 gives empty text.
            percent = (int)((float)now / (float)all * 100);
        }

        if (type == DownloadService.TYPE_DOWNLOADING) {
            Log.e("zhouxi", "正在下载" + percent);
            String text = "";
            if (data_type == 2) {
                text = getString(R.string.downloading) + getString(R.string.audio_data) + "(" + percent + "%)";
            } else if (data_type == 1) {
                text = getString(R.string.downloading) + getString(R.string.offline_data) + "(" + percent + "%)";
            }
            tv_download_text.setText(text);
        } else if (type == DownloadService.TYPE_UNZIPPING) {
            Log.e("zhouxi", "正在解压");
            String text = "";
            if (data_type == 2) {
                text = getString(R.string.unziping) + getString(R.string.audio_data);
            } else if (data_type == 1) {
                text = getString(R.string.unziping) + getString(R.string.offline_data);
            }
            tv_download_text.setText(text);
        }
    }

    /**
     * Guarded because onPause can run before a receiver was ever created.
     */
    private void unRigisterBoradCastReceiver() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here so progress arrives only while the screen is visible;
        // checkDownloadStatus then catches up on anything missed while paused.
        registerDownloadProgressBoradCastReceiver();
        checkDownloadStatus();
    }

    /**
     * Acts only when a package is known and the bar is visible. Queue position -1 (not queued)
     * shows the finished text if the package is downloaded and otherwise rebuilds the offer.
     * Position 0 keeps the current progress text, and any other position shows the waiting text.
     */
    private void checkDownloadStatus() {
        if (downloadDataPackageObject != null) {
            if (rl_download.getVisibility() == View.VISIBLE) {
                int queuePosition = DownloadService.isInDownloadQueue(downloadDataPackageObject);

                if (queuePosition == -1) {
                    boolean isDownloadSuccess = MyApp.getInstance().isThisObjectIsDownload(downloadDataPackageObject);
                    if (isDownloadSuccess) {
                        tv_download_text.setText(getString(R.string.finish_download));
                    } else {
                        checkAndShowDataDownloadButton(downloadDataPackageObject);
                    }
                } else if (queuePosition == 0) {
                    //正在下载，不改变

                } else {
                    tv_download_text.setText(getString(R.string.waiting_download));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRigisterBoradCastReceiver();
    }

    /**
     * Installed on the bar once a download is queued or reporting progress. It opens the download
     * screen and also hides the one-time hint.
     */
    private View.OnClickListener gotoDownload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoDownloadActivity();
            if (ll_to_download_view.getVisibility() == View.VISIBLE) {
                ll_to_download_view.setVisibility(View.GONE);
            }
        }
    };

    private void gotoDownloadActivity() {
        Intent intent = new Intent(this, DownloadActivity.class);
        startActivity(intent);
    }

    /**
     * A marker file in the app cache directory records that the hint was shown. The first call
     * shows it and creates the file, and later calls find the file and skip it. If creating the
     * file fails, or the cache is cleared, the hint shows again.
     */
    private void checkAndShowHint() {
        File file = new File(MyApp.getInstance().getCacheDir().toString() + "/" + "needShowGotoDownload");
        if (!file.exists()) {
            ll_to_download_view.setVisibility(View.VISIBLE);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The woquguo mark is one-way: once set, taps only show the second toast. Status 210 sets it
     * in this screen and in MyApp and repaints the button. If parsing fails, status stays 0 and
     * nothing changes.
     */
    private void checkAndSubmitWOQUGUO() {
        if (isWOQUGUO) {
            Toast.makeText(this, getString(R.string.woxiangqu_toast_second), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.woxiangqu_toast_first), Toast.LENGTH_SHORT).show();
            SubmitWOQUGUOAsyncTask submitWOQUGUOAsyncTask = new SubmitWOQUGUOAsyncTask(now_id, now_type, new ServerConnectionReturn() {
                @Override
                public void ServerConnectionReturn(IOStatusObject ioStatusObject) {
                    if (ioStatusObject.getStatus() == 111) {
                        String raw = ioStatusObject.getRaw();
                        int status = 0;
                        try {
                            status = new JSONObject(raw).getInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (status == 210) {
                            isWOQUGUO = true;
                            MyApp.getInstance().addWOQUGUO(now_type, now_id);
                            tv_woquguo.setTextColor(getResources().getColor(R.color.color_favorite_text));
                            iv_heart2.setImageDrawable(drawable_bt_fav_checked);
                            //我去过
                        }
                    }
                }
            });
            submitWOQUGUOAsyncTask.execute();
        }
    }

    /**
     * Sends an add or remove request for a favourite off the main thread. The response travels in
     * the ioStatusObject field, and doInBackground returns null. An isAdd value other than ADD or
     * REMOVE sends no request, so the callback is not called.
     */
    public class AddToFavoriteOrRemoveAsyncTask extends AsyncTask<Void, Integer, Integer> {
        public static final int ADD = 1;
        public static final int REMOVE = 2;
        private int isAdd;
        private int id;
        private int type_id;
        private int u_type;
        private String name;
        private String pw;

        private ServerConnectionReturn serverConnectionReturn;
        private IOStatusObject ioStatusObject;
        private ProgressBar progressBar;


        public AddToFavoriteOrRemoveAsyncTask(int isAdd, int id, int type_id, int u_type, String name, String pw, ServerConnectionReturn serverConnectionReturn, ProgressBar progressBar) {
            this.isAdd = isAdd;
            this.id = id;
            this.type_id = type_id;
            this.u_type = u_type;
            this.name = name;
            this.pw = pw;
            this.serverConnectionReturn = serverConnectionReturn;
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isCancelled()) return;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (isCancelled()) return null;
            ConnectServerObject connectServerObject = new ConnectServerObject();
            if (isAdd == ADD) {
                ioStatusObject = connectServerObject.addCollect(id, type_id, u_type, name, pw);
            } else if (isAdd == REMOVE) {
                ioStatusObject = connectServerObject.removeCollect(id, type_id, u_type, name, pw);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (isCancelled()) return;
            // The callback runs only when a request produced a response; the progress bar is
            // hidden in every case that reaches this point.
            if (ioStatusObject != null && serverConnectionReturn != null) {
                serverConnectionReturn.ServerConnectionReturn(ioStatusObject);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 打开子景区或景点的详情界面
     *
     * @param iTourData 子景区或景点
     */
    @SuppressLint("NewApi")
    private void openSubSceneOrSpot(ITourData iTourData, View view) {
        if (iTourData != null) {
            int id = -1;
            int type = -1;
            String name = null;
            String thumb_id = null;
            if (iTourData instanceof SceneObject) {
                SceneObject sceneObject = (SceneObject) iTourData;
                id = sceneObject.getScene_id();
                type = TYPE_SCENE;
                name = sceneObject.getScene_name();
                thumb_id = sceneObject.getThumbName();
            } else if (iTourData instanceof SpotPlace) {
                SpotPlace spotPlace = (SpotPlace) iTourData;
                id = spotPlace.getId();
                type = TYPE_SPOT;
                name = spotPlace.getName();
                thumb_id = spotPlace.getThumbName();
            }
            Log.e("zhouxi4", id + "," + type + "," + name + "," + thumb_id);
            // Opens a new instance of this same screen. thumb_id goes in as a String so getData
            // picks it up through getString. Only a SpotPlace is passed as "object", matching what
            // getData accepts. Any other ITourData type leaves id and type at -1, and the new
            // screen finishes itself.
            Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            bundle.putInt("type", type);
            bundle.putString("name", name);
            bundle.putString("thumb_id", thumb_id);
            if (iTourData instanceof SpotPlace) {
                bundle.putSerializable("object", (SpotPlace) iTourData);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 打开图片预览界面
     *
     * @param cityObject CityObject
     */
    private void gotoCityPicturesActivity(CityObject cityObject) {
        // Uses the city's own id from the object, with the city type.
        Intent intent = new Intent(this, CityPicturesActivity.class);
        intent.putExtra("id", cityObject.getId());
        intent.putExtra("type", TYPE_CITY);
        startActivity(intent);
    }

    /**
     * Opens the full list of sub-scenes or spots for the current id and type; the hot grid links
     * here when there are more than four.
     */
    public void gotoMoreSceneOrSpotActivity() {
        Intent intent = new Intent(DetailActivity.this, MoreSceneOrSpotActivity.class);
        intent.putExtra("id", now_id);
        intent.putExtra("type", now_type);
        startActivity(intent);
    }

    /**
     * Always has exactly one item holding the whole body. Binding before iTourData loads shows
     * only the intent name and default values with ll_main hidden; after loading, a rebind fills
     * in the type-specific sections.
     */
    public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailViewHolder> {

        public class DetailViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout ll_main;

            public TextView tv_name;
            public TextView tv_name_en;
            public AppCompatRatingBar rb_score;
            public TextView tv_goe_to;
            //Visibility TYPE_CITY
            public LinearLayout ll_city_extra;
            public LinearLayout ll_city_abstract;
            public LinearLayout ll_city_info;
            public LinearLayout ll_city_food;
            public LinearLayout ll_city_pic;

            //NO COMMENT (need login)
            public LinearLayout ll_no_comment_login;
            //Commnet List
            public LinearLayout ll_comments;
            public RecyclerView rv_comments;

            //Comment need Login
            public TextView tv_comment_more;
            public View view_comment_more;
            public Button btn_woyaopinglun;

            //SPOT SHARE EXPERIENCE
            public LinearLayout ll_experience_share;
            public LinearLayout ll_spot_info;
            public LinearLayout ll_spot_pic;

            //HOTSCENE OR SPOT
            public LinearLayout ll_hot_scene_or_spot;
            public TextView tv_hot_scene_or_spot_title;
            public TextView tv_scene_or_spot_more;
            public View view_scene_or_spot_more;
            public RecyclerView rv_hot_scene_or_spot;

            //TYPE SCENE AND SPOT
            public LinearLayout ll_scene_desc;
            public TextView tv_introduction;
            public Button btn_textview_ctrl;

            @SuppressLint("NewApi")
            public DetailViewHolder(View itemView) {
                // The constructor hides every optional section so binding can show only those for
                // the current type. It also publishes the comment and TTS views to activity fields
                // for code outside the adapter.
                super(itemView);
                ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);

                tv_name = (TextView) itemView.findViewById(R.id.tv_name);

                tv_name_en = (TextView) itemView.findViewById(R.id.tv_name_en);

                rb_score = (AppCompatRatingBar) itemView.findViewById(R.id.rb_score);
                // The score scale is 0 to 100. For example, a tour score of 85.4 is cast to 85
                // during binding and sets the bar to 85 of 100.
                rb_score.setMax(100);
                rb_score.setProgress(0);

                tv_goe_to = (TextView) itemView.findViewById(R.id.tv_goe_to);

                ll_city_extra = (LinearLayout) itemView.findViewById(R.id.ll_city_extra);
                ll_city_extra.setVisibility(View.GONE);

                ll_city_abstract = (LinearLayout) ll_city_extra.findViewById(R.id.ll_city_abstract);

                ll_city_info = (LinearLayout) ll_city_extra.findViewById(R.id.ll_city_info);

                ll_city_food = (LinearLayout) ll_city_extra.findViewById(R.id.ll_city_food);

                ll_city_pic = (LinearLayout) ll_city_extra.findViewById(R.id.ll_city_pic);

                ll_no_comment_login = (LinearLayout) itemView.findViewById(R.id.ll_no_comment_login);
                DetailActivity.this.ll_no_comment_login = ll_no_comment_login;

                ll_comments = (LinearLayout) itemView.findViewById(R.id.ll_comments);
                ll_comments.setVisibility(View.GONE);
                DetailActivity.this.ll_comments = ll_comments;

                rv_comments = (RecyclerView) itemView.findViewById(R.id.rv_comments);
                rv_comments.setOnClickListener(onClickListener);
                rv_comments.setLayoutManager(new SyLinearLayoutManager(rv_comments.getContext()));
                DetailActivity.this.rv_comments = rv_comments;
                rv_comments.setNestedScrollingEnabled(false);

                tv_comment_more = (TextView) itemView.findViewById(R.id.tv_comment_more);
                tv_comment_more.setVisibility(View.GONE);
                DetailActivity.this.tv_comment_more = tv_comment_more;

                view_comment_more = itemView.findViewById(R.id.view_comment_more);
                view_comment_more.setVisibility(View.GONE);
                DetailActivity.this.view_comment_more = view_comment_more;

                view_comment_more.setOnClickListener(onClickListener);

                btn_woyaopinglun = (Button) itemView.findViewById(R.id.btn_woyaopinglun);
                btn_woyaopinglun.setOnClickListener(onClickListener);

                ll_experience_share = (LinearLayout) itemView.findViewById(R.id.ll_experience_share);

                ll_spot_info = (LinearLayout) itemView.findViewById(R.id.ll_spot_info);
                ll_spot_info.setOnClickListener(onClickListener);

                ll_spot_pic = (LinearLayout) itemView.findViewById(R.id.ll_spot_pic);
                ll_spot_pic.setOnClickListener(onClickListener);

                ll_hot_scene_or_spot = (LinearLayout) itemView.findViewById(R.id.ll_hot_scene_or_spot);
                ll_hot_scene_or_spot.setVisibility(View.GONE);

                tv_hot_scene_or_spot_title = (TextView) itemView.findViewById(R.id.tv_hot_scene_or_spot_title);
                // The hot list is titled by type. Spots never show this section, so their title
                // keeps the layout default.
                if (now_type == TYPE_CITY) {
                    tv_hot_scene_or_spot_title.setText(getString(R.string.hot_scene));
                } else if (now_type == TYPE_SCENE) {
                    tv_hot_scene_or_spot_title.setText(getString(R.string.hot_spot));
                }

                tv_scene_or_spot_more = (TextView) itemView.findViewById(R.id.tv_scene_or_spot_more);

                view_scene_or_spot_more = itemView.findViewById(R.id.view_scene_or_spot_more);

                rv_hot_scene_or_spot = (RecyclerView) itemView.findViewById(R.id.rv_hot_scene_or_spot);
                rv_hot_scene_or_spot.setNestedScrollingEnabled(false);
                rv_hot_scene_or_spot.setLayoutManager(new GridLayoutManager(rv_hot_scene_or_spot.getContext(), 2));

                ll_experience_share.setVisibility(View.GONE);

                ll_main.setVisibility(View.GONE);
                ll_scene_desc = (LinearLayout) itemView.findViewById(R.id.ll_scene_desc);
                ll_scene_desc.setVisibility(View.GONE);
                tv_introduction = (TextView) itemView.findViewById(R.id.tv_introduction);
                btn_textview_ctrl = (Button) itemView.findViewById(R.id.btn_textview_ctrl);

                // btn_tts and pb_tts are published here; initXunfei attaches the click handler to
                // btn_tts, and the synthesizer listener updates pb_tts.
                DetailActivity.this.btn_tts = (Button) itemView.findViewById(R.id.btn_tts);
                DetailActivity.this.pb_tts = (ProgressBar) itemView.findViewById(R.id.pb_tts);
            }
        }

        /**
         * Becomes true after the first bind and is exposed only through isLoaded().
         */
        private boolean isLoaded = false;

        public boolean isLoaded() {
            return isLoaded;
        }

        @Override
        public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_detail, parent, false);
            return new DetailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final DetailViewHolder holder, int position) {
            // score and collect_num stay 0 in this method, so the "been" text always shows 0 and
            // the score comes only from the loaded object.
            String name = now_name;
            int score = 0;
            int collect_num = 0;

            // Each type opens its own section: city shortcuts, scene description, or spot
            // experience sharing.
            if (now_type == TYPE_CITY) {
                holder.ll_city_extra.setVisibility(View.VISIBLE);
                holder.ll_city_abstract.setOnClickListener(onClickListener);
                holder.ll_city_food.setOnClickListener(onClickListener);
                holder.ll_city_info.setOnClickListener(onClickListener);
                holder.ll_city_pic.setOnClickListener(onClickListener);
            } else if (now_type == TYPE_SCENE) {
                holder.ll_scene_desc.setVisibility(View.VISIBLE);
            } else if (now_type == TYPE_SPOT) {
                holder.ll_experience_share.setVisibility(View.VISIBLE);
            }

            if (name != null) {
                holder.tv_name.setText(name);
            }

            holder.rb_score.setProgress(score);

            holder.tv_goe_to.setText(String.format(getString(R.string.been), collect_num));

            holder.ll_no_comment_login.setOnClickListener(onClickListener);

            if (iTourData != null) {
                collapsing_toolbar.setTitle(iTourData.getTourName());
                holder.tv_name.setText(iTourData.getTourName());
                holder.ll_main.setVisibility(View.VISIBLE);
                DetailActivity.this.progressBar.setVisibility(View.GONE);

                List<ITourData> goodTourDatas = new ArrayList<>();

                // The overall score is applied only when positive. The spot branch below sets its
                // score without that check.
                int iTourDataScore = (int) iTourData.getTourScore();
                if (iTourDataScore > 0) {
                    holder.rb_score.setProgress(iTourDataScore);
                }

                String nameEn = null;

                List<ITourData> iTourDatas = null;

                if (now_type == TYPE_CITY) {
                    CityObject cityObject = (CityObject) iTourData;
                    nameEn = cityObject.getCity_name_en();

                    //热门景区
                    goodTourDatas.addAll(cityObject.getGoodTourData(4));

                    iTourDatas = cityObject.getAllITourData();
                } else if (now_type == TYPE_SCENE) {
                    SceneObject sceneObject = (SceneObject) iTourData;
                    nameEn = sceneObject.getScene_name_en();

                    //热门景区
                    goodTourDatas.addAll(sceneObject.getGoodTourData(4));

                    iTourDatas = sceneObject.getAllITourData();

                    //如果是SCENE，还需要获取介绍
                    holder.tv_introduction.setText(sceneObject.getScene_note());
                    // The first bind collapses the note to six lines; the button then toggles
                    // between collapsed and full text.
                    shrinkOrExpandTextView(holder.tv_introduction, holder.btn_textview_ctrl);

                    holder.btn_textview_ctrl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shrinkOrExpandTextView(holder.tv_introduction, holder.btn_textview_ctrl);
                        }
                    });
                } else if (now_type == TYPE_SPOT) {
                    SpotPlace spotPlace = (SpotPlace) iTourData;
                    nameEn = spotPlace.getName_en();

                    int spotPlaceScore = (int) spotPlace.getTourScore();
                    holder.rb_score.setProgress(spotPlaceScore);

                    holder.tv_goe_to.setVisibility(View.INVISIBLE);

                    // The spot brief is trimmed and shown only when non-empty. The expand button
                    // is hidden for it.
                    String brief = spotPlace.getTtsBrief();
                    if (brief != null) {
                        brief = brief.trim();
                    }
                    if (brief != null && !brief.isEmpty()) {
                        holder.ll_scene_desc.setVisibility(View.VISIBLE);
                        holder.tv_introduction.setText(brief);
                        holder.btn_textview_ctrl.setVisibility(View.GONE);
                    }
                }

                // The synthesizer is created once, at the first bind that has data. That may be
                // the very first bind when the intent carried a SpotPlace. btn_tts was already set
                // by the holder, so the click handler can be attached.
                if (speechSynthesizer == null) {
                    initXunfei();
                }

                if (nameEn != null && !nameEn.trim().isEmpty()) {
                    holder.tv_name_en.setVisibility(View.VISIBLE);
                    holder.tv_name_en.setText(nameEn);
                } else {
                    holder.tv_name_en.setVisibility(View.GONE);
                    holder.tv_name_en.setText(nameEn);
                }

                // The hot grid has two columns and opens the tapped item in a new detail screen.
                // The "more" link is wired up only when the full list has more than four entries.
                if (now_type == TYPE_CITY || now_type == TYPE_SCENE) {
                    if (goodTourDatas.size() > 0) {
                        Log.e("zhouxi3", "" + goodTourDatas.size());
                        holder.ll_hot_scene_or_spot.setVisibility(View.VISIBLE);
                        SubSceneOrSpotAdapter subSceneOrSpotAdapter = new SubSceneOrSpotAdapter(DetailActivity.this, goodTourDatas, holder.rv_hot_scene_or_spot);
                        subSceneOrSpotAdapter.SetOnRecyclerOnClickListener(new OnRecyclerOnClickListener() {
                            @Override
                            public void onRecyclerOnClick(int position, Object... o) {
                                ITourData iTourData = (ITourData) o[0];
                                ImageView imageView = (ImageView) o[1];
                                openSubSceneOrSpot(iTourData, imageView);
                            }
                        });

                        holder.rv_hot_scene_or_spot.setAdapter(subSceneOrSpotAdapter);

                        if (iTourDatas != null) {
                            int allScenesAndSpots = iTourDatas.size();
                            // With four or fewer items the "more" text is hidden. Otherwise its
                            // container opens MoreSceneOrSpotActivity.
                            if (allScenesAndSpots <= 4) {
                                holder.tv_scene_or_spot_more.setVisibility(View.GONE);
                            } else {
                                holder.view_scene_or_spot_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoMoreSceneOrSpotActivity();
                                    }
                                });
                            }
                        }
                    } else {
                        holder.ll_hot_scene_or_spot.setVisibility(View.GONE);
                    }
                } else {
                    holder.ll_hot_scene_or_spot.setVisibility(View.GONE);
                }

                if (guideInfoObjects != null && guideInfoObjects.size() > 0) {
                    Log.e("zhouxi4", "有导游信息");
                }
            }
            isLoaded = true;
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    /**
     * Switches between full text (unlimited lines, no ellipsis, "hide_part" label) and six lines
     * with an ellipsis at the end ("show_all" label), then flips the shared flag.
     */
    private void shrinkOrExpandTextView(TextView textView, Button button) {
        if (isTextViewShrink) {
            textView.setEllipsize(null);
            textView.setMaxLines(Integer.MAX_VALUE);
            button.setText(getString(R.string.hide_part));
        } else {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxLines(6);
            button.setText(getString(R.string.show_all));
        }
        isTextViewShrink = !isTextViewShrink;
    }

    /**
     * ShareSDK is initialised on each share. The title falls back to the share string when the
     * object name is empty, and the same URL fills the link, text, comment and site fields.
     */
    private void showShare(String url) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.icon, getString(R.string.app_name));
        // title标题
        String shareTitle = "";
        if (iTourData != null) {
            shareTitle = iTourData.getTourName();
        }
        if (shareTitle.length() < 1) {
            shareTitle = getString(R.string.share);
        }
        oks.setTitle(shareTitle);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(url);
        oks.setUrl(url);
        // comment是我对这条分享的评论
        oks.setComment(url);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }


    /**
     * Used only for postDelayed work from getRawData; messages are ignored. Because it is created
     * in onCreate it is bound to the main looper, so posted runnables run on the main thread.
     */
    static class DelayHandler extends Handler {
        private WeakReference<DetailActivity> weakReference;

        public DelayHandler(DetailActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending 200 ms runnable prevents a load task from starting after
        // destruction. The synthesizer is stopped and released before super.onDestroy.
        delayHandler.removeCallbacksAndMessages(null);
        closeXunfei();
        super.onDestroy();
    }

    /**
     * Creates the synthesizer; the init listener sets isXunfeiInitOK only for code 0. The click
     * handler is attached only if btn_tts exists, and taps before initialisation completes, or
     * before data loads, do nothing.
     */
    private void initXunfei() {
        Log.e("zhouxi", "initXunfei");
        InitListener initListener = new InitListener() {
            @Override
            public void onInit(int arg0) {
                Log.e("initXunfei", "" + arg0);
                if (arg0 == 0) {
                    Log.e("initXunfei", "讯飞初始化成功");
                    isXunfeiInitOK = true;
                } else {
                    Log.e("initXunfei", "讯飞初始化失败");
                }
            }
        };
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);

        if (btn_tts != null) {
            btn_tts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("zhouxi4", "btn_tts.setOnClickListener");
                    // The button steps through three states. When nothing is speaking and the last
                    // play finished, it starts reading the brief. When speech is running and not
                    // paused, it pauses. When paused and not finished, it resumes.
                    if (isXunfeiInitOK && iTourData != null) {
                        if (speechSynthesizer.isSpeaking()) {
                            Log.e("zhouxi4", "1");
                            if (isTTSPause) {
                                Log.e("zhouxi4", "11");
                                if (!isTTSPlayFinish) {
                                    speechSynthesizer.resumeSpeaking();
                                    isTTSPause = false;
                                }
                            } else {
                                Log.e("zhouxi4", "12");
                                isTTSPause = true;
                                speechSynthesizer.pauseSpeaking();
                            }
                        } else {
                            Log.e("zhouxi4", "2");
                            if (isTTSPlayFinish) {
                                speechSynthesizer.startSpeaking(iTourData.getTtsBrief(), synthesizerListener);
                                isTTSPlayFinish = false;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops and releases the synthesizer and nulls the field, so repeated calls do nothing and a
     * later initXunfei would create a new one.
     */
    private void closeXunfei() {
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
            speechSynthesizer = null;
        }
    }

    /**
     * Reports playback back to the screen. Buffering drives the secondary progress of pb_tts and
     * speaking drives its main progress. Completion resets the bar and allows a new start, while
     * begin, pause and resume keep isTTSPause in step with the engine.
     */
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
            if (pb_tts != null) {
                pb_tts.setSecondaryProgress(arg0);
            }
        }

        @Override
        public void onCompleted(SpeechError arg0) {
            if (pb_tts != null) {
                pb_tts.setProgress(0);
                // isTTSPlayFinish is set only inside the pb_tts check, which also gates the next
                // start in the click handler.
                isTTSPlayFinish = true;
            }
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

        }

        @Override
        public void onSpeakBegin() {
            isTTSPause = false;
        }

        @Override
        public void onSpeakPaused() {
            isTTSPause = true;
        }

        @Override
        public void onSpeakProgress(int arg0, int arg1, int arg2) {
            if (pb_tts != null) {
                pb_tts.setProgress(arg0);
            }
        }

        @Override
        public void onSpeakResumed() {
            isTTSPause = false;
        }
    };

}
