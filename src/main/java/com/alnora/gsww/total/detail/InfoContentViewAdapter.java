/*
 * Renders the chosen GuideInfoObject as a list of collapsible sections. Each GuideObject gets a
 * header row with its name and a TriangleView, and below it a nested RecyclerView that lists its
 * Sub items as a bulleted title plus a description. Nothing shows until notifiDataSourceChanged is
 * called with a non-null object; that call builds one SubAdapter per section, stored in
 * subAdapters at the section's index, and clears the expand state. isExpandMap records for each
 * section position whether its nested list is open, defaulting to open, and header clicks toggle
 * it. All views are built in code and found again by string tags.
 */
package com.alnora.gsww.total.detail;

import android.annotation.SuppressLint;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.R;
import com.alnora.gsww.total.model.GuideInfoObject;
import com.alnora.gsww.total.model.GuideObject;
import com.alnora.gsww.total.model.Sub;
import com.alnora.gsww.total.widget.SyLinearLayoutManager;
import com.alnora.gsww.total.widget.TriangleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InfoContentViewAdapter extends RecyclerView.Adapter<InfoContentViewAdapter.ContentViewViewHolder> {

    /**
     * Null until the first notifiDataSourceChanged call, and getItemCount reports 0 while it is.
     */
    private GuideInfoObject guideInfoObject;

    private String TAG = "zhouxi4";
    /**
     * Open or closed state per section position, where a missing key means open. It is cleared
     * whenever a different object is set, so every section of a new guide starts open.
     */
    private Map<Integer, Boolean> isExpandMap = new ArrayMap<>();
    /**
     * Index i holds the adapter for getGuide().get(i). These adapters are reused across rebinds,
     * so scrolling does not recreate the nested lists' data.
     */
    private List<SubAdapter> subAdapters = new ArrayList<>();

    /**
     * Converts dp to pixels with the display density, rounding to the nearest whole pixel. At
     * density 2.0, 16 dp gives 16*2+0.5 = 32.5, cast to 32. At density 1.5, 1 dp gives 1.5+0.5 =
     * 2.0, which is 2.
     */
    private int dp2Px(float dp) {
        final float scale = MyApp.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Ignores null and the instance it already holds, compared by reference, so choosing the same
     * tab again keeps the expand state. A different object replaces everything, and
     * notifyDataSetChanged then rebinds all rows.
     */
    public void notifiDataSourceChanged(GuideInfoObject newGuideInfoObject) {
        Log.e(TAG, "notifiDataSourceChanged");
        GuideInfoObject old = this.guideInfoObject;
        if (newGuideInfoObject != null) {
            if (old != newGuideInfoObject) {
                // Clearing before createSubAdapters keeps the indices aligned with the new guide
                // list; without it, the old adapters would occupy the low indices.
                subAdapters.clear();
                isExpandMap.clear();
                this.guideInfoObject = newGuideInfoObject;
                createSubAdapters();
                notifyDataSetChanged();
                Log.e(TAG, "触发刷新");
            }
        }
    }

    /**
     * Builds the adapters in list order so that subAdapters.get(position) in onBindViewHolder
     * matches the section at that position.
     */
    private void createSubAdapters() {
        List<GuideObject> guideObjects = guideInfoObject.getGuide();
        for (int i = 0 ; i < guideObjects.size() ; i ++) {
            GuideObject guideObject = guideObjects.get(i);
            SubAdapter subAdapter =  new SubAdapter(guideObject);
            subAdapters.add(subAdapter);
            Log.e(TAG, "创建SubAdapter:" + guideObject.getName());
        }
    }

    @Override
    public int getItemCount() {
        return guideInfoObject == null ? 0 : guideInfoObject.getGuide().size();
    }

    @Override
    public void onBindViewHolder(final ContentViewViewHolder holder, final int position) {
        // Rows are recycled, so every bind resets the name, the nested adapter and the open state
        // for this position.
        GuideObject dataModel = guideInfoObject.getGuide().get(position);
        holder.tv_name.setText(dataModel.getName());
        // Setting the stored adapter gives the nested list the same Sub items each time this
        // section is bound.
        holder.rv_sub.setAdapter(subAdapters.get(position));
        // 此处刷新数据
        final RelativeLayout rv_title = holder.rv_title;
        final RecyclerView rv_sub = holder.rv_sub;
        final TriangleView view_triangle = holder.view_triangle;
        // A position that was never toggled has no entry and is shown open.
        Boolean is = isExpandMap.get(position);
        if (is == null) {
            is = true;
        }
        if (!is) {
            rv_sub.setVisibility(View.GONE);
            view_triangle.setExpand(false);
        } else {
            rv_sub.setVisibility(View.VISIBLE);
            view_triangle.setExpand(true);
        }
        // Each bind replaces the previous listener, and position is the value captured at bind
        // time. The toggle reads the nested list's current visibility rather than the map, then
        // stores the new state so that a later rebind restores it.
        rv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rv_sub.getVisibility() == View.VISIBLE) {
                    rv_sub.setVisibility(View.GONE);
                    view_triangle.setExpand(false);
                    isExpandMap.put(position, false);
                } else {
                    rv_sub.setVisibility(View.VISIBLE);
                    view_triangle.setExpand(true);
                    isExpandMap.put(position, true);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public ContentViewViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // 创建视图
        LinearLayout rootView = new LinearLayout(parent.getContext());
        ViewGroup.LayoutParams rootViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(rootViewLayoutParams);
        {
            RelativeLayout titleRelativeLayout = new RelativeLayout(parent.getContext());
            // The header row is 44 dp tall with a 1 dp line along its bottom, and the whole row is
            // the click target for toggling.
            LinearLayout.LayoutParams titleRelativeLayoutLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2Px(44));
            titleRelativeLayout.setLayoutParams(titleRelativeLayoutLayoutParams);
            titleRelativeLayout.setBackgroundColor(parent.getResources().getColor(R.color.authorifbg));
            // ContentViewViewHolder finds this view and the ones below by their tags, so the
            // strings must match.
            titleRelativeLayout.setTag("rv_title");
            rootView.addView(titleRelativeLayout);
            {
                TextView nameTextView = new TextView(parent.getContext());
                RelativeLayout.LayoutParams nameTextViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameTextViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                nameTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                nameTextViewLayoutParams.leftMargin = dp2Px(16);
                nameTextView.setLayoutParams(nameTextViewLayoutParams);
                nameTextView.setTag("tv_name");
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources()
                        .getDimension(R.dimen.text_size_mid));
                nameTextView.setTextColor(parent.getContext().getResources().getColor(R.color.color_editttext_selected));
                titleRelativeLayout.addView(nameTextView);
            }
            {
                View titleButtomLineView = new View(parent.getContext());
                RelativeLayout.LayoutParams titleButtomLineViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2Px(1));
                titleButtomLineViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                titleButtomLineView.setLayoutParams(titleButtomLineViewLayoutParams);
                titleButtomLineView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.listviewSelectbg));
                titleRelativeLayout.addView(titleButtomLineView);
            }
            {
                TriangleView triangleView = new TriangleView(parent.getContext());
                // A 16 dp square aligned right with a 16 dp margin and centred vertically. Its
                // drawn state comes from setExpand during bind and on click.
                RelativeLayout.LayoutParams triangleViewLayoutParams = new RelativeLayout.LayoutParams(dp2Px(16), dp2Px(16));
                triangleViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                triangleViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                triangleViewLayoutParams.rightMargin = dp2Px(16);
                triangleView.setLayoutParams(triangleViewLayoutParams);
                titleRelativeLayout.addView(triangleView);
                triangleView.setTag("view_triangle");
            }
        }
        {
            RecyclerView subRecyclerView = new RecyclerView(parent.getContext());
            // Wrap_content height lets the nested list grow with its items inside the outer
            // scrolling list.
            LinearLayout.LayoutParams subRecyclerViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subRecyclerView.setLayoutParams(subRecyclerViewLayoutParams);
            SyLinearLayoutManager syLinearLayoutManager =new SyLinearLayoutManager(parent.getContext());
            subRecyclerView.setLayoutManager(syLinearLayoutManager);
            subRecyclerView.setTag("rv_sub");
            rootView.addView(subRecyclerView);
        }
        return new ContentViewViewHolder(rootView);
    }

    /**
     * Holds the four views that the bind step needs, looked up once by tag when the holder is
     * created.
     */
    public class ContentViewViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rv_title;
        public RecyclerView rv_sub;
        public TextView tv_name;
        public TriangleView view_triangle;

        public ContentViewViewHolder(View itemView) {
            super(itemView);
            {
                rv_title = (RelativeLayout) itemView.findViewWithTag("rv_title");
                tv_name = (TextView) itemView.findViewWithTag("tv_name");
                rv_sub = (RecyclerView) itemView.findViewWithTag("rv_sub");
                view_triangle = (TriangleView) itemView.findViewWithTag("view_triangle");
            }
        }
    }

    /**
     * Lists one GuideObject's Sub entries, one row per entry with a bulleted title and its
     * description.
     */
    public class SubAdapter extends RecyclerView.Adapter<SubAdapter.SubAdapterViewHolder> {
        private GuideObject guideObject;

        public SubAdapter(GuideObject guideObject) {
            this.guideObject = guideObject;
        }

        @Override
        public int getItemCount() {
            // Reads getSub each time, so the count follows whatever list the GuideObject returns
            // at that moment.
            return guideObject.getSub().size();
        }

        @Override
        public void onBindViewHolder(SubAdapterViewHolder holder, int position) {
            Sub sub = guideObject.getSub().get(position);
            // The bullet is prepended here in code rather than stored in the data.
            holder.tv_title.setText("•" + sub.getTitle());
            holder.tv_content.setText(sub.getDesc());
            LinearLayout.LayoutParams tv_content_lp = (LinearLayout.LayoutParams) holder.tv_content.getLayoutParams();
            // Only the last entry gets a 16 dp bottom margin, which closes the section. The other
            // rows are set back to 0 because a recycled row may still carry the last row's margin.
            // For example, with 3 entries position 2 gets 16 dp, while positions 0 and 1 get 0.
            if (position + 1 == guideObject.getSub().size()) {
                tv_content_lp.bottomMargin = dp2Px(16);
            } else {
                tv_content_lp.bottomMargin = 0;
            }
            holder.tv_content.setLayoutParams(tv_content_lp);
        }

        @Override
        public SubAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 创建视图
            LinearLayout rootView = new LinearLayout(parent.getContext());
            rootView.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams rootViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(rootViewLayoutParams);
            {
                TextView titleTextView = new TextView(parent.getContext());
                LinearLayout.LayoutParams titleTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The title has 16 dp on all four sides, but the description has margins only on
                // the left and right, so the gap below it comes from onBindViewHolder.
                int titleTextViewMargin = dp2Px(16);
                titleTextViewLayoutParams.leftMargin = titleTextViewMargin;
                titleTextViewLayoutParams.rightMargin = titleTextViewMargin;
                titleTextViewLayoutParams.topMargin = titleTextViewMargin;
                titleTextViewLayoutParams.bottomMargin = titleTextViewMargin;
                titleTextView.setLayoutParams(titleTextViewLayoutParams);
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources()
                        .getDimension(R.dimen.text_size_small));
                titleTextView.setTextColor(parent.getContext().getResources().getColor(R.color.total_color_primary));
                titleTextView.setTag("tv_title");
                rootView.addView(titleTextView);
            }
            {
                TextView contentTextView = new TextView(parent.getContext());
                LinearLayout.LayoutParams contentTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int contentTextViewMargin = dp2Px(16);
                contentTextViewLayoutParams.leftMargin = contentTextViewMargin;
                contentTextViewLayoutParams.rightMargin = contentTextViewMargin;
                contentTextView.setLayoutParams(contentTextViewLayoutParams);
                contentTextView.setTag("tv_content");
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources()
                        .getDimension(R.dimen.text_size_small));
                contentTextView.setTextColor(parent.getContext().getResources().getColor(R.color.color_editttext_selected));
                rootView.addView(contentTextView);
            }
            return new SubAdapterViewHolder(rootView);
        }

        public class SubAdapterViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_title;
            public TextView tv_content;

            public SubAdapterViewHolder(View itemView) {
                super(itemView);

                {
                    tv_title = (TextView) itemView.findViewWithTag("tv_title");
                    tv_content = (TextView) itemView.findViewWithTag("tv_content");
                }
            }
        }
    }

}
