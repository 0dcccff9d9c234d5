/*
 * Shows a download package and its sub-packages as a checkable list and sends the checked ones to
 * DownloadService. SelectSubDownloadActivity builds its whole layout in code from the
 * DownloadDataPackageObject passed in the "object" extra, then hands that object to the inner
 * DownloadAdapter, whose row 0 is the package itself and row n is sub-package n-1. Row taps and
 * the toolbar select-all box both write into the adapter's isSelectedMap and then call
 * onRecyclerOnClick. That method slides the bottom download bar in when at least one row is
 * checked and out when none is. Tapping the bar broadcasts one control intent per checked row and
 * closes the screen.
 */
package com.alnora.gsww.total.download;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnora.gsww.R;
import com.alnora.gsww.total.MyActivity;
import com.alnora.gsww.total.common.StringProcesser;
import com.alnora.gsww.total.model.DownloadDataPackageObject;
import com.alnora.gsww.total.model.OnRecyclerOnClickListener;

import java.io.Serializable;
import java.util.Iterator;

public class SelectSubDownloadActivity extends MyActivity implements OnRecyclerOnClickListener
{
    private DownloadDataPackageObject downloadDataPackageObject;
    private DownloadAdapter downloadAdapter;
    private CheckBox checkBox;
    private RelativeLayout rl_download;
    private TextView tv_download_text;
    /**
     * Set to 56 dp in onCreate, the same height the download bar is given, so the show and hide
     * slides move the bar by exactly its own height.
     */
    private int rl_download_height = 0;
    /**
     * Built once in onCreate. Their listeners set the bar's final visibility only when a slide
     * ends, and that visibility is what onRecyclerOnClick checks before starting another slide.
     */
    private AnimationSet showDownloadButtonAnimation, hideDownloadButtonAnimation;
    /**
     * on create, init view
     */
    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        rl_download_height = dp2Px(56);

        Intent intent = this.getIntent();
        // The caller must put a DownloadDataPackageObject under the "object" key. Anything else,
        // or no value, takes the else branch and closes the screen without building a layout.
        Serializable obj = intent.getExtras().getSerializable("object");
        if (obj != null && obj instanceof DownloadDataPackageObject)
        {
            downloadDataPackageObject = (DownloadDataPackageObject) obj;


            LinearLayout rootView = new LinearLayout(this);
            LayoutParams rootViewLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(rootViewLayoutParams);
            rootView.setOrientation(LinearLayout.VERTICAL);

            // Inflated without a parent and added to rootView first, so it sits above the list.
            Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(
                    R.layout.view_toolbar, null);
            rootView.addView(toolbar);

            RelativeLayout topView = new RelativeLayout(this);
            LayoutParams topViewLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, dp2Px(56));
            topView.setLayoutParams(topViewLayoutParams);

            TextView titleText = new TextView(this);
            RelativeLayout.LayoutParams thisLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            thisLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleText.setTextColor(getResources().getColor(android.R.color.white));
            titleText.setTextSize(20);
            titleText.setLayoutParams(thisLayoutParams);
            topView.addView(titleText);



            // Select-all box, pinned to the right edge of the custom title bar that is later added
            // inside the toolbar.
            checkBox = new CheckBox(this);
            RelativeLayout.LayoutParams check_thisLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            check_thisLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            check_thisLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            check_thisLayoutParams.rightMargin = dp2Px(16);
            checkBox.setLayoutParams(check_thisLayoutParams);
            topView.addView(checkBox);

            checkBox.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            toolbar.addView(topView);

            LinearLayout downView = new LinearLayout(this);
            LinearLayout.LayoutParams downViewLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            downView.setOrientation(LinearLayout.VERTICAL);
            downView.setLayoutParams(downViewLayoutParams);
            rootView.addView(downView);

            RecyclerView recyclerView = new RecyclerView(this);
            LinearLayout.LayoutParams thisRecyclerViewLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // With weight 1 the list takes the height left over after the 56 dp download bar below
            // it, so the bar stays at the bottom of the screen.
            thisRecyclerViewLayoutParams.weight  = 1;
            recyclerView.setLayoutParams(thisRecyclerViewLayoutParams);
            downView.addView(recyclerView);


            // Download bar: a white strip with a 1 dp divider on top and centred text, tapped to
            // queue the checked rows.
            rl_download = new RelativeLayout(this);
            LinearLayout.LayoutParams rl_downloadLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, dp2Px(56));
            rl_download.setLayoutParams(rl_downloadLayoutParams);
            downView.addView(rl_download);

            View lineView = new View(this);
            RelativeLayout.LayoutParams line_thisLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, dp2Px(1));
            line_thisLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lineView.setLayoutParams(line_thisLayoutParams);
            lineView.setBackgroundColor(getResources().getColor(R.color.item_color_default));
            rl_download.addView(lineView);

            rl_download.setBackgroundColor(getResources().getColor(android.R.color.white));

            tv_download_text = new TextView(this);
            RelativeLayout.LayoutParams tv_download_text_thisLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tv_download_text_thisLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            tv_download_text.setLayoutParams(tv_download_text_thisLayoutParams);
            rl_download.addView(tv_download_text);

            tv_download_text.setText(getResources().getString(R.string.txt_download));
            tv_download_text.setTextColor(getResources().getColor(R.color.total_color_primary));


            setContentView(rootView);

            toolbar.setTitle(downloadDataPackageObject.getName());
            titleText.setText(downloadDataPackageObject.getName());

            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The adapter reads names and sizes from the same package object. This activity
            // registers as its listener, so row taps report the updated selection map back here.
            downloadAdapter = new DownloadAdapter(downloadDataPackageObject);
            downloadAdapter.setOnRecyclerOnClickListener(this);
            recyclerView.setAdapter(downloadAdapter);
            // 全选框：勾选或取消每一行，下载栏和行勾选一样经 onRecyclerOnClick 显示或隐藏
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Writes every index from 0 to getItemCount()-1, so after this loop the map
                    // holds a key for each row, e.g. three keys for a package with two
                    // sub-packages.
                    for (int i = 0; i < downloadAdapter.getItemCount(); i++)
                        downloadAdapter.getIsSelectedMap().put(i, isChecked);
                    // Rebinding makes each visible row's check box read its new value from the
                    // map.
                    downloadAdapter.notifyDataSetChanged();
                    // Index 0 is passed only because the parameter is required; onRecyclerOnClick
                    // ignores it and looks only at the map.
                    onRecyclerOnClick(0, downloadAdapter.getIsSelectedMap());
                }
            });
            // 点击下载栏：像 DetailActivity 一样把勾选的包加入下载队列，然后关闭
            rl_download.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Runnable queue = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            queueSelectedPackages();
                        }
                    };
                    // If DownloadService.isServiceStart is already true, the intents are broadcast
                    // at once. Otherwise the service is started and the broadcasts are posted on
                    // the bar's handler 500 ms later.
                    if (DownloadService.isServiceStart)
                        queue.run();
                    else
                    {
                        startService(new Intent(SelectSubDownloadActivity.this, DownloadService.class));
                        v.getHandler().postDelayed(queue, 500);
                    }
                    // The activity closes right after the click, whether the queueing ran now or
                    // is still waiting on the handler.
                    finish();
                }
            });

            showDownloadButtonAnimation = new AnimationSet(true);
            // Starts rl_download_height below its resting place and slides up to 0 over 200 ms at
            // constant speed.
            TranslateAnimation showTranslateAnimation = new TranslateAnimation(0, 0, rl_download_height, 0);
            showTranslateAnimation.setDuration(200);
            showTranslateAnimation.setInterpolator(new LinearInterpolator());
            showDownloadButtonAnimation.addAnimation(showTranslateAnimation);
            showDownloadButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility switches to VISIBLE only when the slide ends, and clearing
                    // detaches the finished animation from the view.
                    rl_download.setVisibility(View.VISIBLE);
                    rl_download.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            hideDownloadButtonAnimation = new AnimationSet(true);
            // Mirror of the show slide: from 0 down to rl_download_height over 200 ms.
            TranslateAnimation hideTranslateAnimation = new TranslateAnimation(0, 0, 0, rl_download_height);
            hideTranslateAnimation.setDuration(200);
            hideTranslateAnimation.setInterpolator(new LinearInterpolator());
            hideDownloadButtonAnimation.addAnimation(hideTranslateAnimation);
            // Kept in a variable because both the hide slide and the zero-length start-up slide
            // below must end by setting the bar to GONE.
            Animation.AnimationListener hideDownloadButtonAnimationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_download.setVisibility(View.GONE);
                    rl_download.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            hideDownloadButtonAnimation.setAnimationListener(hideDownloadButtonAnimationListener);

            // zero-length hide so the download bar starts out gone
            TranslateAnimation fakeTranslateAnimation = new TranslateAnimation(0, 0, 0, rl_download_height);
            fakeTranslateAnimation.setDuration(0);
            fakeTranslateAnimation.setInterpolator(new LinearInterpolator());
            fakeTranslateAnimation.setAnimationListener(hideDownloadButtonAnimationListener);
            // After this the bar is GONE, which is the state onRecyclerOnClick needs to see when
            // the first row is checked, so that the show slide runs.
            rl_download.startAnimation(fakeTranslateAnimation);
        }
        else
        {
            finish();
        }
    }

    /**
     * 勾选的行依次入队：第 0 行是包本身，第 n 行是第 n-1 个子包
     */
    private void queueSelectedPackages()
    {
        for (int i = 0; i < downloadAdapter.getItemCount(); i++)
        {
            // Rows never tapped and not set by select-all have no key, and Boolean.TRUE.equals
            // treats that null as unchecked. Example: with two sub-packages and rows 0 and 2
            // checked, two broadcasts go out, carrying the package and getSub().get(1).
            if (Boolean.TRUE.equals(downloadAdapter.getIsSelectedMap().get(i)))
            {
                // One broadcast per checked row, each with the value 1 under EXTRA_CTRL and the
                // package under "object".
                Intent intent = new Intent(DownloadService.ACTION_CTRL);
                intent.putExtra(DownloadService.EXTRA_CTRL, 1);
                intent.putExtra("object", i == 0 ? downloadDataPackageObject : downloadDataPackageObject.getSub().get(i - 1));
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onRecyclerOnClick(int index, Object ... objects)
    {
        // objects[0] is expected to be the adapter's isSelectedMap, and both callers in this class
        // pass it.
        if (objects[0] != null)
        {
            ArrayMap<Integer, Boolean> isSelectedMap = (ArrayMap<Integer, Boolean>) objects[0];
            int selectedSize = 0;
            // Counts the true values; rows absent from the map count as unchecked. Example:
            // {0=true, 1=false, 2=true} gives selectedSize 2.
            Iterator<Integer> iterator = isSelectedMap.keySet().iterator();
            while (iterator.hasNext())
            {
                Integer key = iterator.next();
                Boolean value = isSelectedMap.get(key);
                if (value)
                    selectedSize ++;
            }

            // The show slide starts only when the bar is GONE and the hide slide only when it is
            // VISIBLE. Once the bar has settled, a further check or uncheck that leaves the count
            // on the same side of zero does nothing.
            if (selectedSize > 0)
            {
                Log.e("tracer4", ">0");
                if (rl_download.getVisibility() == View.GONE)
                {
                    rl_download.startAnimation(showDownloadButtonAnimation);
                    Log.e("tracer4", "show");
                }
            }
            else
            {
                Log.e("tracer4", "=0");
                if (rl_download.getVisibility() == View.VISIBLE)
                {
                    rl_download.startAnimation(hideDownloadButtonAnimation);
                    Log.e("tracer4", "hide");
                }
            }

            Log.e("tracer4", "selected:" + selectedSize);
        }
    }

    /**
     * Adapter over the package plus its sub-packages. It keeps each row's checked state in
     * isSelectedMap, keyed by position, rather than in the row views, because RecyclerView reuses
     * those views.
     */
    public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder>
    {
        private DownloadDataPackageObject downloadDataPackageObject;
        private OnRecyclerOnClickListener onClickListener = null;
        // item position index -> is selected
        private ArrayMap<Integer, Boolean> isSelectedMap;

        /**
         * Returns the live map, not a copy. The activity writes into it directly for select-all
         * and reads it when queueing.
         */
        public ArrayMap<Integer, Boolean> getIsSelectedMap()
        {
            return isSelectedMap;
        }

        public DownloadAdapter(DownloadDataPackageObject downloadDataPackageObject)
        {
            this.downloadDataPackageObject = downloadDataPackageObject;
            // Starts empty, so every row is unchecked until it is tapped or set by select-all.
            isSelectedMap = new ArrayMap<Integer, Boolean>();
        }

        public void setOnRecyclerOnClickListener(OnRecyclerOnClickListener onClickListener)
        {
            this.onClickListener = onClickListener;
        }

        public class DownloadViewHolder extends RecyclerView.ViewHolder
        {
            public LinearLayout ll_title_city, ll_title_spot;
            public RelativeLayout rl_main;
            public TextView tv_data_name;
            public ProgressBar progressBar;
            public TextView tv_size, tv_status;
            public AppCompatCheckBox checkBox;


            /**
             * Hides both section headers and the progress bar by default; onBindViewHolder turns
             * the headers back on for rows 0 and 1.
             */
            public DownloadViewHolder(View itemView)
            {
                super(itemView);

                ll_title_city = (LinearLayout) itemView.findViewById(R.id.ll_title_city);
                ll_title_city.setVisibility(View.GONE);

                ll_title_spot = (LinearLayout) itemView.findViewById(R.id.ll_title_spot);
                ll_title_spot.setVisibility(View.GONE);

                rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
                tv_data_name = (TextView) itemView.findViewById(R.id.tv_data_name);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                progressBar.setVisibility(View.GONE);
                tv_size = (TextView) itemView.findViewById(R.id.tv_size);
                tv_status = (TextView) itemView.findViewById(R.id.tv_status);
                // replace the cancel button with a check box in the same place
                Button btn_cancel = (Button) itemView.findViewById(R.id.btn_cancel);
                // Reusing the cancel button's own RelativeLayout params keeps its position rules,
                // with width and height changed to wrap the check box.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_cancel.getLayoutParams();
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                ViewGroup vGroup = (ViewGroup) btn_cancel.getParent();
                vGroup.removeView(btn_cancel);
                checkBox = new AppCompatCheckBox(itemView.getContext());
                checkBox.setLayoutParams(layoutParams);
                vGroup.addView(checkBox);
            }
        }

        @Override
        public int getItemCount()
        {
            // One row for the package itself plus one per sub-package, so a package with no
            // sub-packages still shows one row.
            return downloadDataPackageObject.getSub().size() + 1;
        }

        @Override
        public void onBindViewHolder(final DownloadViewHolder holder, final int position)
        {
            final DownloadDataPackageObject model;
            // Position 0 binds the package, and position n binds sub-package n-1.
            if (position == 0)
            {
                model = downloadDataPackageObject;
            }
            else
            {
                model = downloadDataPackageObject.getSub().get(position - 1);
            }
            if (model != null)
            {
                // The city header shows above row 0 and the spot header above row 1, the first
                // sub-package. Both are set back to hidden on other rows because holders are
                // reused.
                if ( position == 0)
                {
                    holder.ll_title_city.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.ll_title_city.setVisibility(View.GONE);
                }
                if ( position == 1)
                {
                    holder.ll_title_spot.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.ll_title_spot.setVisibility(View.GONE);
                }

                holder.tv_data_name.setText(model.getName());

                long offline = model.getDatasize();
                long audio = model.getAudiosize();
                // Only positive sizes are added. With both, the text is the offline label and
                // size, a comma, then the audio label and size. With audio alone it starts with
                // that comma, and with neither it stays empty.
                String size = "";
                if (offline > 0)
                    size += holder.itemView.getContext().getString(R.string.offline_data) + ":" + StringProcesser.processByte(offline);
                if (audio > 0)
                    size += "," + holder.itemView.getContext().getString(R.string.audio_data) + ":" + StringProcesser.processByte(audio);
                holder.tv_size.setText(size);

                // check
                boolean isSelected = false;
                // Rows with no entry in the map show unchecked.
                Boolean selected = isSelectedMap.get(position);
                if (selected != null)
                    isSelected = selected;
                holder.checkBox.setChecked(isSelected);

                holder.rl_main.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Toggles from the box's current state, stores the result under this row's
                        // position and reports the whole map so the activity can show or hide the
                        // download bar.
                        boolean selected = !holder.checkBox.isChecked();
                        holder.checkBox.setChecked(selected);
                        isSelectedMap.put(position, selected);
                        if (onClickListener != null)
                        {
                            onClickListener.onRecyclerOnClick(position, isSelectedMap);
                        }
                    }
                });
                // The box itself ignores taps, so a row changes only through the rl_main click
                // above, which keeps the map and the box in step.
                holder.checkBox.setClickable(false);
            }
        }

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with the parent but not attached, so the row gets RecyclerView layout
            // params; the holder then swaps the cancel button for a check box.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_download_item, parent, false);
            return new DownloadViewHolder(v);
        }
    }
}
