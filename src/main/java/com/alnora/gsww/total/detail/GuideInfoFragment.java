/*
 * Shows a guide screen made of a toolbar, a vertical list of guide sections, and a bottom strip of
 * horizontally scrolling tabs, one tab per GuideInfoObject in dataSource. init fills dataSource,
 * either from the given list or from DataLoad for the type and id, and it may run before or after
 * the view exists. onCreateView builds every view in code, wires both adapters and calls
 * selectPosition. isViewLoaded is set in onViewCreated and cleared in onDestroyView, and it tells
 * init whether it must refresh right away. Tapping a tab reaches selectPosition through
 * bottomViewPressListener, which hands the chosen object to InfoContentViewAdapter, redraws the
 * tabs and retitles the toolbar.
 */
package com.alnora.gsww.total.detail;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.R;
import com.alnora.gsww.data.DataLoad;
import com.alnora.gsww.total.DetailActivity;
import com.alnora.gsww.total.fragment.MyFragment;
import com.alnora.gsww.total.model.GuideInfoObject;
import com.alnora.gsww.total.model.OnRecyclerOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class GuideInfoFragment extends MyFragment {
    private Toolbar toolbar;
    private RecyclerView bottomView;
    private RecyclerView recyclerView;

    private String tag = "zhouxi4";
    /**
     * Index that init and onCreateView pass to selectPosition. selectPosition reads this field but
     * never writes it, so in the code shown it stays 0.
     */
    private int nowSelectPosition = 0;
    /**
     * Object last chosen by selectPosition. It feeds the content adapter and the toolbar title,
     * and init resets it to null.
     */
    private GuideInfoObject nowSelectGuideInfoObject = null;

    /**
     * Bridges tab clicks from BottomViewAdapter to selectPosition using the tapped layout
     * position. The extra objects passed with the click are ignored.
     */
    private OnRecyclerOnClickListener bottomViewPressListener = new OnRecyclerOnClickListener() {
        @Override
        public void onRecyclerOnClick(int position, Object... objects) {
            selectPosition(position);
        }
    };
    /**
     * BottomViewAdapter keeps a reference to this same list instance, so init's clear and addAll
     * change what the tab strip shows after the next notify.
     */
    private List<GuideInfoObject> dataSource = new ArrayList<>();
    private BottomViewAdapter bottomViewAdapter;
    private InfoContentViewAdapter contentViewAdapter;
    /**
     * True only between onViewCreated and onDestroyView. init uses it to decide whether the views
     * and adapters exist and can be refreshed.
     */
    private boolean isViewLoaded = false;
    /**
     * One of the DetailActivity TYPE_ constants. It picks the toolbar prefix and, when init gets
     * no list, what DataLoad fetches.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Swaps in the data for a new id and type. A non-null list is copied in after clearing
     * dataSource, while with null the DataLoad result is appended. Selection goes back to index 0.
     * If the view is not built yet, onCreateView calls selectPosition itself later, so nothing
     * more is needed here.
     */
    public void init(int id, int type, List<GuideInfoObject> guideInfoObject) {
        this.type = type;
        nowSelectPosition = 0;
        nowSelectGuideInfoObject = null;
        if (guideInfoObject != null) {
            dataSource.clear();
            dataSource.addAll(guideInfoObject);
        } else {
            dataSource.addAll(DataLoad.getGuideInfoObject(type, id));
        }
        // Refresh now only when the views exist; otherwise the selectPosition call at the end of
        // onCreateView shows the first entry.
        if (isViewLoaded) {
            selectPosition(nowSelectPosition);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes a later init skip the refresh until a new view is created.
        isViewLoaded = false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 创建视图
        LinearLayout rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        {
            // 创建ToolBar
            this.toolbar = (Toolbar) this.getActivity().getLayoutInflater().inflate(R.layout.view_toolbar, null);
            // The toolbar is inflated without a parent, which is why InflateParams is suppressed,
            // and it is added as the first child so it sits above the content.
            rootView.addView(this.toolbar);
        }
        {
            LinearLayout contentView = new LinearLayout(getContext());
            LinearLayout.LayoutParams contentViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(contentViewLayoutParams);
            contentView.setOrientation(LinearLayout.VERTICAL);
            rootView.addView(contentView);
            {
                recyclerView = new RecyclerView(getContext());
                recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
                LinearLayout.LayoutParams recyclerViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Weight 1 lets the section list share the column's height with the bottom strip,
                // which measures to its content, so the strip stays visible below the list.
                recyclerViewLayoutParams.weight = 1;
                recyclerView.setLayoutParams(recyclerViewLayoutParams);
                contentView.addView(recyclerView);
            }
            {
                LinearLayout bottomLinearLayout = new LinearLayout(getContext());
                LinearLayout.LayoutParams bottomLinearLayoutLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bottomLinearLayout.setLayoutParams(bottomLinearLayoutLayoutParams);
                bottomLinearLayout.setOrientation(LinearLayout.VERTICAL);
                contentView.addView(bottomLinearLayout);
                {
                    // Bold caption above the tab strip. It shows the same guide string that
                    // setToolbarTextString puts in the middle of the title.
                    TextView zhinan = new TextView(getContext());
                    LinearLayout.LayoutParams zhinanLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    zhinanLp.bottomMargin = dp2Px(8);
                    zhinanLp.leftMargin = dp2Px(16);
                    zhinanLp.topMargin = dp2Px(8);
                    zhinan.setLayoutParams(zhinanLp);
                    zhinan.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimension(R.dimen.text_size_small));
                    zhinan.getPaint().setFakeBoldText(true);
                    zhinan.setText(getString(R.string.guide));
                    bottomLinearLayout.addView(zhinan);
                }
                {
                    bottomView = new RecyclerView(getContext());
                    bottomView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
                    // Fixed-height strip, and each tab item inside is as tall as this strip.
                    LinearLayout.LayoutParams bottomViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2Px(56));
                    bottomViewLayoutParams.leftMargin = dp2Px(8);
                    bottomViewLayoutParams.rightMargin = dp2Px(8);
                    bottomView.setLayoutParams(bottomViewLayoutParams);
                    bottomLinearLayout.addView(bottomView);
                }
            }
        }
        // Called with null before any selection so the toolbar is styled, gets its back icon and
        // becomes the support action bar even when there is no data. Only the title stays empty.
        setToolbarTextString(null);
        LinearLayoutManager bottomViewLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        bottomView.setLayoutManager(bottomViewLinearLayoutManager);

        // The adapter gets dataSource itself rather than a copy, so later changes made by init
        // appear on the next notify.
        bottomViewAdapter = new BottomViewAdapter(dataSource);
        bottomViewAdapter.setOnRecyclerOnClickListener(bottomViewPressListener);
        bottomView.setAdapter(bottomViewAdapter);

        LinearLayoutManager contentViewLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(contentViewLinearLayoutManager);

        // Starts with no GuideInfoObject and zero rows until selectPosition passes one in.
        contentViewAdapter = new InfoContentViewAdapter();
        recyclerView.setAdapter(contentViewAdapter);

        // Shows the entry at nowSelectPosition now that both adapters exist. With an empty
        // dataSource the guard in selectPosition does nothing.
        selectPosition(nowSelectPosition);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here, after onCreateView returns. Any init call made before this point relies on the
        // selectPosition call inside onCreateView.
        isViewLoaded = true;
    }

    /**
     * Looks up dataSource at newPosition and, once the adapters exist, pushes that entry to the
     * content list, rebinds every tab and sets the toolbar title. The guard compares
     * nowSelectPosition plus one with the list size. For example, with 3 entries and
     * nowSelectPosition 0, 0+1 <= 3 passes. The content adapter ignores the same object passed
     * again, so tapping the current tab keeps the sections' open state.
     */
    private void selectPosition(int newPosition) {
        Log.e(tag, "selectPosition:" + newPosition);
        int old = nowSelectPosition;
        if (old + 1 <= dataSource.size()) {
            nowSelectGuideInfoObject = dataSource.get(newPosition);
            // Null until onCreateView has run, in which case only nowSelectGuideInfoObject is
            // stored.
            if (contentViewAdapter != null) {
                contentViewAdapter.notifiDataSourceChanged(nowSelectGuideInfoObject);
                // 刷新底部按钮
                bottomViewAdapter.notifyDataSetChanged();
                // 设置Toolbar标题
                setToolbarTextString(nowSelectGuideInfoObject.getTitle());
            }
        }
    }


    /**
     * Tab strip adapter. It keeps its own selected index, separate from the fragment's, and moves
     * it on click. It then redraws only the old and new tabs, choosing the pressed or normal
     * drawable by comparing each bound position with that index.
     */
    public class BottomViewAdapter extends RecyclerView.Adapter<BottomViewAdapter.BottomViewViewHolder> {
        /**
         * Starts at 0, matching the first entry the fragment shows. init does not reset it.
         */
        private int nowSelectedPosition = 0;
        private List<GuideInfoObject> list;
        private OnRecyclerOnClickListener onClickListener;
        private Drawable normal;
        private Drawable selected;

        public BottomViewAdapter(List<GuideInfoObject> list) {
            this.list = list;
            // Item ids are simply the positions, as getItemId shows.
            setHasStableIds(true);
            // Both drawables are loaded once here and the same instances are set on every tab
            // view.
            normal = MyApp.getInstance().getResources().getDrawable(R.drawable.guide_info_bottom_btn_normal);
            selected = MyApp.getInstance().getResources().getDrawable(R.drawable.guide_info_bottom_btn_press);
        }

        public void setOnRecyclerOnClickListener(OnRecyclerOnClickListener listener) {
            onClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(BottomViewViewHolder holder, int position) {
            GuideInfoObject guideInfoObject = list.get(position);
            holder.textView.setText(guideInfoObject.getTitle());
            // 按位置设置背景：只有选中的按钮用 selected
            View contentView = (View) holder.textView.getParent();
            if (nowSelectedPosition == position) {
                Log.e("zhouxi", "选中");
                contentView.setBackgroundDrawable(selected);
            } else {
                contentView.setBackgroundDrawable(normal);
            }
        }

        @Override
        public BottomViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 创建视图
            LinearLayout rootView = new LinearLayout(parent.getContext());
            ViewGroup.LayoutParams rootViewLayoutParams = new ViewGroup.LayoutParams(dp2Px(112), ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(rootViewLayoutParams);
            rootView.setGravity(Gravity.CENTER);
            {
                RelativeLayout contentView = new RelativeLayout(parent.getContext());
                LinearLayout.LayoutParams contentViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int contentViewMargin = dp2Px(8);
                contentViewLayoutParams.leftMargin = contentViewMargin;
                contentViewLayoutParams.rightMargin = contentViewMargin;
                contentViewLayoutParams.bottomMargin = contentViewMargin;
                contentViewLayoutParams.topMargin = contentViewMargin;
                contentView.setLayoutParams(contentViewLayoutParams);
                rootView.addView(contentView);
                {
                    TextView textView = new TextView(parent.getContext());
                    RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // BottomViewViewHolder finds this view again by this tag, so the two strings
                    // must match.
                    textView.setTag("textView");
                    textView.setLayoutParams(textViewLayoutParams);
                    contentView.addView(textView);
                }
            }
            return new BottomViewViewHolder(rootView, onClickListener);
        }


        public class BottomViewViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView textView;

            public BottomViewViewHolder(View itemView, OnRecyclerOnClickListener onClickListener) {
                super(itemView);
                this.itemView = itemView;
                {
                    textView = (TextView) itemView.findViewWithTag("textView");
                }
                // If no listener was set before onCreateViewHolder runs, tabs get no click
                // handling at all. The fragment sets the listener right after constructing the
                // adapter.
                if (onClickListener != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The layout position is read at click time, so it reflects where the
                            // tab currently is rather than where it was when bound.
                            final int position = getLayoutPosition();
                            onClickListener.onRecyclerOnClick(position, list.get(position));

                            // After the fragment has been told, this moves the adapter's own
                            // highlight and rebinds only the previous and new tab so that just
                            // their backgrounds change. If old equals now, the same item is
                            // rebound twice.
                            int old = nowSelectedPosition;
                            int now = getLayoutPosition();
                            nowSelectedPosition = now;
                            notifyItemChanged(old);
                            notifyItemChanged(now);
                        }
                    });
                }
            }
        }
    }


    /************************************* 私有方法 *************************************/
    private void setToolbarTextString(String title) {
        // Cleared first so that a null title leaves the toolbar blank.
        this.toolbar.setTitle("");
        if (title != null) {
            // The title reads prefix, then the guide string, then a dash pair, then the item's
            // title. The prefix is the city, scene or spot string chosen by type.
            String prefix = null;
            String center = getString(R.string.guide);
            String suffix = title;
            if (type == DetailActivity.TYPE_CITY) {
                prefix = getString(R.string.city);
            } else if (type == DetailActivity.TYPE_SCENE) {
                prefix = getString(R.string.scene);
            } else if (type == DetailActivity.TYPE_SPOT) {
                prefix = getString(R.string.spot);
            }
            toolbar.setTitle(prefix + center + "——" + suffix);
        }
        // These steps run on every call, including each selection, so the colour, back icon and
        // action bar setup are reapplied each time.
        this.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        this.toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // Only an AppCompatActivity can take the toolbar as its action bar. In any other host the
        // toolbar still shows its title, but the back icon gets no click handler.
        if (this.getActivity() instanceof AppCompatActivity) {
            final AppCompatActivity activity = (AppCompatActivity) this.getActivity();
            // 设置ToolBar
            activity.setSupportActionBar(this.toolbar);
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back icon behaves like the system back key.
                    activity.onBackPressed();
                }
            });
        }
    }

}
