/*
 * Builds a two-pane screen entirely in code: a narrow left list of continents read once from a
 * bundled JSON asset, and a two-column grid of destinations fetched page by page from the server
 * for whichever continent is selected. The constructor loads the continents and wires both
 * adapters, and onCreateView lays out the panes, then calls setNewData, which selects position 0
 * and starts the first load. Picking a different continent resets the page count and replaces the
 * grid contents. Scrolling to the last grid item requests the next page while isLoading is false.
 * GetDestinationAsyncTask parses each response off the UI thread and hands the list to a callback,
 * which ignores results for a continent no longer selected and writes into dataSource, the same
 * list RightAdapter displays.
 */
package com.alnora.gsww.total.fragment;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.R;
import com.alnora.gsww.total.imagedownloader.ImageDownloaderAsyncTask;
import com.alnora.gsww.total.imagedownloader.OnImageDownloadedReturn;
import com.alnora.gsww.total.model.ContinentIndexObject;
import com.alnora.gsww.total.model.ContinentObject;
import com.alnora.gsww.total.model.OnRecyclerOnClickListener;
import com.alnora.gsww.total.network.ConnectServerObject;
import com.alnora.gsww.total.network.IOStatusObject;
import com.alnora.gsww.total.network.ServerConnectionReturn2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDestinationFragment extends MyFragment {
    /**
     * Width of the right pane in pixels, the screen width minus leftWidth; half of it becomes the
     * grid item height.
     */
    private int rightRecyclerViewWidth = 0;
    /**
     * One fifth of the screen width, truncated; for a 1080 px screen this is 216, leaving 864 for
     * the right pane.
     */
    private int leftWidth = 0;
    /**
     * Number of pages already loaded for the selected continent; it is passed as the page
     * argument, and the task asks the server for page + 1.
     */
    private int now_page = 0;
    /**
     * Id of the selected continent; it starts at 0, and a selection only triggers a load when the
     * chosen id differs from this value.
     */
    private int nowId = 0;
    private RecyclerView leftRecyclerView, rightRecyclerView;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    /**
     * True from the start of a request until the selected continent's callback finishes; the
     * scroll listener starts no new request while it is set.
     */
    private boolean isLoading = false;

    //左右两边的分割线
    private String line_color = "#dad9d5";
    /**
     * The same list instance is given to RightAdapter, so every change here must be followed by a
     * notify call on that adapter.
     */
    private List<ContinentObject> dataSource;
    /**
     * Indexes match the left list positions, so a selected position maps straight to a continent
     * id.
     */
    private List<ContinentIndexObject> continents;

    /**
     * Runs before any view exists, so the adapters and their listeners are ready before
     * onCreateView attaches them.
     */
    public NewDestinationFragment() {
        super();
        initContinentsFromAssets();
        dataSource = new ArrayList<>();
        leftAdapter = new LeftAdapter();
        leftAdapter.setOnLeftSelectedListener(onLeftSelected);
        rightAdapter = new RightAdapter(dataSource);
        rightAdapter.setOnRecyclerOnClickListener(onClickListener);
    }

    /**
     * 从Assets里面读取大洲数据
     */
    private void initContinentsFromAssets() {
        // The list is created before the try, so a missing or malformed asset leaves it empty
        // rather than null; setNewData then ignores it and no load starts.
        continents = new ArrayList<>();
        try {
            InputStream inputStream = MyApp.getInstance().getAssets().open("continents.json");
            String raw = ConnectServerObject.readInputStream(inputStream);
            JSONArray jsonArray = new JSONArray(raw);
            // Each element needs a "name" string and an "id" int. A bad element throws into the
            // generic catch, which keeps the entries parsed before it and drops the rest.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                int id = jsonObject.getInt("id");
                ContinentIndexObject continentObject = new ContinentIndexObject(name, id);
                continents.add(continentObject);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pane widths are computed on every view creation, so they follow the current screen
        // width.
        leftWidth = (int) (screenWidth() / 5.0f);
        rightRecyclerViewWidth = screenWidth() - leftWidth;

        LinearLayout rootView = new LinearLayout(container.getContext());
        ViewGroup.LayoutParams rootViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootViewLayoutParams);

        rootView.setOrientation(LinearLayout.HORIZONTAL);


        /**
         * 左边的
         */
        RelativeLayout leftRelativeLayout = new RelativeLayout(container.getContext());
        leftRelativeLayout.setBackgroundColor(container.getContext().getResources().getColor(android.R.color.white));

        LinearLayout.LayoutParams leftRelativeLayoutLayoutParams = new LinearLayout.LayoutParams(leftWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        leftRelativeLayout.setLayoutParams(leftRelativeLayoutLayoutParams);

        rootView.addView(leftRelativeLayout);

        // A 1 dp divider on the right edge of the left column; it is added before the
        // RecyclerView, so the list draws over it wherever items cover it.
        View line = new View(container.getContext());
        line.setBackgroundColor(Color.parseColor(line_color));
        RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(dp2Px(1), ViewGroup.LayoutParams.MATCH_PARENT);
        lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        line.setLayoutParams(lineLayoutParams);
        leftRelativeLayout.addView(line);


        leftRecyclerView = new RecyclerView(container.getContext());
        leftRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayout.LayoutParams leftRecyclerViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftRecyclerView.setLayoutParams(leftRecyclerViewLayoutParams);

        leftRelativeLayout.addView(leftRecyclerView);

        /**
         * 右边的
         */
        rightRecyclerView = new RecyclerView(container.getContext());
        rightRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayout.LayoutParams rightRecyclerViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // These 4 dp margins plus each card's own 4 dp margins give 8 dp at the outer edges and 8
        // dp between neighbouring cards.
        rightRecyclerViewLayoutParams.leftMargin = dp2Px(4);
        rightRecyclerViewLayoutParams.rightMargin = dp2Px(4);


        rightRecyclerView.setLayoutParams(rightRecyclerViewLayoutParams);
        rootView.addView(rightRecyclerView);


        LinearLayoutManager leftRecyclerViewLinearLayoutManager = new LinearLayoutManager(container.getContext());
        leftRecyclerView.setLayoutManager(leftRecyclerViewLinearLayoutManager);
        // Two columns, matching an item height of half the pane width so cells come out roughly
        // square.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(container.getContext(), 2);

        rightRecyclerView.setLayoutManager(gridLayoutManager);
        // Item sizes are read when holders are created, so they must be set before the adapter is
        // attached; 216 px wide gives 162 px high.
        leftAdapter.setItemWidth(leftWidth);
        leftRecyclerView.setAdapter(leftAdapter);

        // For an 864 px right pane, each grid item is 432 px square.
        rightAdapter.setItemHeight(rightRecyclerViewWidth / 2);
        rightRecyclerView.setAdapter(rightAdapter);


        rightRecyclerView.addOnScrollListener(onScrollListener);
        rootView.setBackgroundColor(Color.parseColor("#fbf7ec"));
        rightRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //加载菜单
        leftAdapter.setNewData(continents);
        return rootView;
    }


    /**
     * Drives paging for the grid: it fires on each scroll callback, and isLoading keeps those
     * repeated calls from starting duplicate requests.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            //最后一个item可见时加载下一页
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

                // With 10 items and position 9 visible, 9 + 1 equals 10, so page now_page is
                // requested. For an empty grid, the layout manager reports -1, and -1 + 1 equals
                // 0, which also triggers a load.
                if (gridLayoutManager.findLastVisibleItemPosition() + 1 == dataSource.size()) {
                    if (!isLoading) {
                        Log.e("zhouxi", "需要刷新");
                        loadDataFromNet(now_page, nowId, false);
                    }
                }
            }

        }
    };
    /**
     * Receives a left-list position, either 0 from setNewData or a tapped position; tapping the
     * already selected continent changes nothing here.
     */
    private OnLeftSelected onLeftSelected = new OnLeftSelected() {
        @Override
        public void onSelected(int position) {
            Log.e("左边选中", position + "");
            int lastID = nowId;
            nowId = continents.get(position).getId();
            if (lastID != nowId) {
                // A new continent starts from the first page, and the clear flag makes the
                // callback replace the grid instead of appending to it.
                now_page = 0;
                boolean needCleanOldData = true;
                loadDataFromNet(now_page, nowId, needCleanOldData);
            }
        }
    };

    /**
     * 从网络加载
     *
     * @param page             第几页
     * @param request_id       分类ID
     * @param needCleanOldData 是否需要清空列表
     */
    private void loadDataFromNet(final int page, final int request_id, final boolean needCleanOldData) {
        // Set before the task starts, so scroll events during the request cannot queue another
        // page.
        isLoading = true;
        // The callback runs on the UI thread from onPostExecute, so it can touch dataSource and
        // the adapter directly.
        GetDestinationAsyncTask getDestinationAsyncTask = new GetDestinationAsyncTask(page, request_id, new ServerConnectionReturn2() {
            @Override
            public void ServerConnectionReturn2(Object o) {
                // A page of a continent that is no longer selected is dropped; the selected
                // continent's own request clears isLoading.
                if (request_id != nowId) {
                    return;
                }
                // A null result means the task produced no list because of a failed request, a
                // non-matching status, a null body or an unparseable array. On a first page the
                // old grid is cleared, while on later pages the existing items stay.
                if (o == null) {
                    Log.e("loadDataFromNet", "没有取到数据");
                    if (dataSource.size() > 0) {
                        if (page == 0) {
                            dataSource.clear();
                            rightAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Log.e("loadDataFromNet", "取到数据");
                    List<ContinentObject> list = (List<ContinentObject>) o;
                    int oldSize = dataSource.size();
                    // needCleanOldData is true only for loads started by a continent change, never
                    // for scroll paging.
                    if (needCleanOldData) {
                        dataSource.clear();
                        // An empty first page leaves the grid empty.
                        rightAdapter.notifyDataSetChanged();
                    }
                    dataSource.addAll(list);
                    // Example: a first page of 10 items gives oldSize 0 and size 10, so now_page
                    // goes from 0 to 1 and the grid refreshes fully. A next page of 10 gives
                    // oldSize 10, inserts positions 10 to 19 and sets now_page to 2.
                    if (dataSource.size() > 0) {
                        Log.e("zhouxi", dataSource.size() + "");
                        now_page++;
                        if (needCleanOldData) {
                            rightAdapter.notifyDataSetChanged();
                            // Returns a new continent's grid to its first item rather than keeping
                            // the previous scroll offset.
                            rightRecyclerView.scrollToPosition(0);
                        } else {
                            rightAdapter.notifyItemRangeInserted(oldSize, list.size());
                        }
                    }
                }
                // Reached for both null and non-null results of the selected continent, so paging
                // can resume after a failure.
                isLoading = false;
            }
        });
        getDestinationAsyncTask.execute();
    }

    /**
     * Reports the adapter position of the chosen left item; the fragment maps it to a continent
     * through continents.
     */
    public interface OnLeftSelected {
        void onSelected(int position);
    }

    /**
     * 左边的适配器
     */
    public class LeftAdapter extends RecyclerView.Adapter<LeftAdapter.LeftAdapterViewHolder> {
        /**
         * itemHeight is always three quarters of itemWidth.
         */
        private int itemWidth, itemHeight;
        /**
         * Position drawn in the primary colour with the arrow visible; every other row is drawn
         * plain.
         */
        private int nowSelectPosition = 0;
        /**
         * Holds a copy of the list passed to setNewData, so later changes to the caller's list do
         * not reach the adapter.
         */
        private List<ContinentIndexObject> nameList = new ArrayList<>();
        private OnLeftSelected onLeftSelected;

        /**
         * Stable ids equal positions, which holds only while nameList keeps its order.
         */
        public LeftAdapter() {
            super();
            setHasStableIds(true);
        }

        public void setOnLeftSelectedListener(OnLeftSelected onLeftSelected) {
            this.onLeftSelected = onLeftSelected;
        }

        /**
         * Null or empty input is ignored, keeping the previous items and selection and firing no
         * callback. Otherwise the selection resets to the first row and the listener is told,
         * which starts a load for that continent.
         */
        public void setNewData(List<ContinentIndexObject> newData) {
            if (newData != null && newData.size() > 0) {
                if (nameList == null) {
                    nameList = new ArrayList<>();
                }
                nameList.clear();
                nameList.addAll(newData);
                nowSelectPosition = 0;
                notifyDataSetChanged();
                if (onLeftSelected != null) {
                    onLeftSelected.onSelected(nowSelectPosition);
                }
            }
        }

        public void setItemWidth(int w) {
            itemWidth = w;
            // Integer truncation applies: a width of 215 gives 215 / 4 * 3 = 161.25, stored as
            // 161.
            itemHeight = (int) (itemWidth / 4.0f * 3.0f);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return nameList.size();
        }

        @Override
        public void onBindViewHolder(LeftAdapterViewHolder holder, int position) {
            String name = nameList.get(position).getName();
            // A null name leaves whatever text the recycled holder showed before.
            if (name != null) {
                holder.textView.setText(name);
            }
            if (position == nowSelectPosition) {
                holder.textView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.total_color_primary));
                holder.triangle.setVisibility(View.VISIBLE);
            } else {
                holder.textView.setTextColor(Color.parseColor("#161616"));
                holder.triangle.setVisibility(View.GONE);
            }
        }

        @Override
        public LeftAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout rootView = new RelativeLayout(parent.getContext());
            rootView.setBackgroundColor(parent.getContext().getResources().getColor(android.R.color.white));
            // Uses the sizes current at creation; holders built before setItemWidth keep a 0 by 0
            // size.
            rootView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));

            //字体
            TextView textView = new TextView(parent.getContext());
            RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textViewLayoutParams);
            textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The tags "textView" and "tri" are how LeftAdapterViewHolder finds these views, so
            // they must stay in step with its lookups.
            textView.setTag("textView");
            textView.setTextColor(Color.parseColor("#161616"));
            textView.setMaxEms(6);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimension(R.dimen.text_size_small));

            //分割线
            View line = new View(parent.getContext());
            // Each row carries its own 1 dp right divider because the white row background covers
            // the column divider drawn behind the list.
            RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(dp2Px(1), ViewGroup.LayoutParams.MATCH_PARENT);
            lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            line.setLayoutParams(lineLayoutParams);
            rootView.addView(line);
            line.setBackgroundColor(Color.parseColor(line_color));

            //三角形
            View triangleView = new View(parent.getContext());
            RelativeLayout.LayoutParams triangleViewLayoutParams = new RelativeLayout.LayoutParams(dp2Px(20), dp2Px(20));
            triangleViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            triangleViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            triangleView.setLayoutParams(triangleViewLayoutParams);
            triangleView.setBackgroundResource(R.drawable.home_ic_arrow);
            triangleView.setTag("tri");

            // The arrow is added before the text, so the text draws above it where they overlap.
            rootView.addView(triangleView);
            rootView.addView(textView);

            // Passes the adapter's listener at creation time; holders made while it is null get no
            // click handler.
            return new LeftAdapterViewHolder(rootView, onLeftSelected);
        }

        /**
         * Negative positions, such as -1 when a holder has no layout position, are ignored. Both
         * the old and the new row are rebound so only one shows as selected.
         */
        public void setSelected(int position) {
            if (position >= 0) {
                int oldSelectedPositon = nowSelectPosition;
                nowSelectPosition = position;
                notifyItemChanged(oldSelectedPositon);
                notifyItemChanged(nowSelectPosition);
            }
        }

        public class LeftAdapterViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private View triangle;

            public LeftAdapterViewHolder(View itemView, final OnLeftSelected onLeftSelected) {
                super(itemView);
                textView = (TextView) itemView.findViewWithTag("textView");
                triangle = itemView.findViewWithTag("tri");
                if (onLeftSelected != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // setSelected runs before the callback, so the highlight moves even
                            // when the callback then finds the continent unchanged.
                            int position = getLayoutPosition();
                            setSelected(position);
                            onLeftSelected.onSelected(position);
                        }
                    });
                }
            }
        }
    }


    /**
     * Being non-null makes every grid holder attach a click handler to its top overlay view.
     */
    private OnRecyclerOnClickListener onClickListener = new OnRecyclerOnClickListener() {
        @Override
        public void onRecyclerOnClick(int position, Object... o) {
        }
    };

    /**
     * 右边的适配器
     */
    public class RightAdapter extends RecyclerView.Adapter<RightAdapter.RightAdapterViewHolder> {
        private OnRecyclerOnClickListener onClickListener;

        public void setOnRecyclerOnClickListener(OnRecyclerOnClickListener li) {
            this.onClickListener = li;
        }

        /**
         * Not a copy: the fragment's dataSource, so its additions and clears appear here once
         * notified.
         */
        private List<ContinentObject> list;
        /**
         * Stays 0 until setItemHeight runs, and holders created before then are 0 by 0.
         */
        private int itemHeight = 0;
        private RecyclerView recyclerView;

        public RightAdapter(List<ContinentObject> list) {
            this.list = list;
            setHasStableIds(true);
        }

        public void setItemHeight(int height) {
            itemHeight = height;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(RightAdapterViewHolder holder, int position) {
            ImageView imageView = holder.imageView;
            // The default bitmap replaces whatever image a recycled holder still shows while the
            // new one loads.
            imageView.setImageBitmap(ImageDownloaderAsyncTask.default_bmp);
            ContinentObject object = list.get(position);
            if (object != null) {
                int id = object.getId();
                int type = 1;
                String name = object.getName();
                String name_en = object.getCountry_name_en();
                final String thumb = object.getThumb_file_id() + "";
                // type is fixed at 1, so only an id of -1 stops binding, and that leaves the old
                // name texts in place.
                if (id == -1 || type == -1) {
                    return;
                }

                // The tag records which thumbnail this view currently wants; the download callback
                // compares against it.
                imageView.setTag(thumb);
                MyApp.getInstance().loadMidImageUnlimted(thumb, imageView, new OnImageDownloadedReturn() {
                    @Override
                    public void onSuccess(Bitmap bmp, ImageView imageView) {
                        if (imageView == null)
                            return;

                        if (imageView.getTag() == null)
                            return;
                        // If the view has been rebound to another item before the download
                        // finishes, its tag differs and the late bitmap is dropped.
                        if (imageView.getTag().equals(thumb)) {
                            imageView.setImageBitmap(bmp);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
                holder.name.setText(name);
                holder.infoTextView.setText(name_en);

            }
        }

        @SuppressLint("NewApi")
        @Override
        public RightAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout rootView = new LinearLayout(parent.getContext());
            // Square cell whose side is half the right pane width.
            ViewGroup.LayoutParams rootViewLayoutParams = new ViewGroup.LayoutParams(itemHeight, itemHeight);
            rootView.setLayoutParams(rootViewLayoutParams);

            CardView cardView = new CardView(parent.getContext());
            LinearLayout.LayoutParams cardViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cardViewLayoutParams.gravity = Gravity.CENTER;
            int d4 = dp2Px(4);
            cardViewLayoutParams.bottomMargin = d4;
            cardViewLayoutParams.topMargin = d4;
            cardViewLayoutParams.leftMargin = d4;
            cardViewLayoutParams.rightMargin = d4;
            cardView.setLayoutParams(cardViewLayoutParams);
            // Zero elevation removes the card shadow, leaving the margins and rounded card as the
            // only separation.
            cardView.setCardElevation(0);
            rootView.addView(cardView);

            RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            relativeLayout.setLayoutParams(relativeLayoutParams);
            relativeLayout.setBackgroundColor(parent.getContext().getResources().getColor(android.R.color.white));
            cardView.addView(relativeLayout);

            ImageView imageView = new ImageView(parent.getContext());
            RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imageViewLayoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // This id is what RightAdapterViewHolder passes to findViewById, so the two values
            // must match.
            imageView.setId(144179);
            relativeLayout.addView(imageView);

            View topView = new View(parent.getContext());
            topView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A semi-transparent black layer between the image and the white text.
            topView.setBackgroundColor(Color.parseColor("#22000000"));
            relativeLayout.addView(topView);

            LinearLayout infoLinearLayout = new LinearLayout(parent.getContext());
            RelativeLayout.LayoutParams linearLayoutLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The name and English-name lines sit at the bottom of the card with 8 dp margins on
            // the left, right and bottom.
            linearLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            linearLayoutLayoutParams.leftMargin = dp2Px(8);
            linearLayoutLayoutParams.bottomMargin = dp2Px(8);
            linearLayoutLayoutParams.rightMargin = dp2Px(8);
            infoLinearLayout.setLayoutParams(linearLayoutLayoutParams);

            infoLinearLayout.setOrientation(LinearLayout.VERTICAL);
            relativeLayout.addView(infoLinearLayout);

            TextView nameTextView = new TextView(parent.getContext());
            nameTextView.setSingleLine();
            nameTextView.setTag("name");
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimension(R.dimen.text_size_small));
            nameTextView.setTextColor(nameTextView.getContext().getResources().getColor(android.R.color.white));
            nameTextView.getPaint().setFakeBoldText(true);
            LinearLayout.LayoutParams nameTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameTextView.setLayoutParams(nameTextViewLayoutParams);
            infoLinearLayout.addView(nameTextView);

            TextView infoTextView = new TextView(parent.getContext());
            infoTextView.setTag("info");
            infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimension(R.dimen.text_size_small));
            infoTextView.getPaint().setFakeBoldText(true);
            infoTextView.setTextColor(nameTextView.getContext().getResources().getColor(android.R.color.white));
            LinearLayout.LayoutParams infoTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            infoTextView.setLayoutParams(infoTextViewLayoutParams);
            infoTextView.setSingleLine();
            infoLinearLayout.addView(infoTextView);

            // Added last, this view lies over everything else in the card and receives the taps,
            // showing the theme's touch feedback.
            View topTouch = new View(parent.getContext());
            if (Build.VERSION.SDK_INT >= 21) {
                // Transition names exist from API 21, so older devices skip this step.
                topTouch.setTransitionName("img");
            }
            topTouch.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A detached fragment makes getActivity() return null; the resulting exception is
            // swallowed and the overlay stays without a background.
            try {
                int[] attrs = new int[]{android.R.attr.selectableItemBackground};
                TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(attrs);
                Drawable backgroundDrawable = typedArray.getDrawable(0);
                // The TypedArray is recycled as soon as the drawable has been read from it.
                typedArray.recycle();
                topTouch.setBackgroundDrawable(backgroundDrawable);
            } catch (Exception e) {

            }

            relativeLayout.addView(topTouch);
            topTouch.setTag("topView");
            return new RightAdapterViewHolder(rootView, onClickListener);
        }

        public class RightAdapterViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView name;
            public TextView infoTextView;
            public View topView;

            public RightAdapterViewHolder(View itemView, final OnRecyclerOnClickListener onClickListener) {
                super(itemView);
                // Views are looked up once per holder through the id and tags set in
                // onCreateViewHolder.
                imageView = (ImageView) itemView.findViewById(144179);
                name = (TextView) itemView.findViewWithTag("name");
                infoTextView = (TextView) itemView.findViewWithTag("info");
                topView = itemView.findViewWithTag("topView");
                if (onClickListener != null) {
                    topView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the current layout position, the item at that position in the
                            // shared list, and the overlay view that carries the transition name.
                            onClickListener.onRecyclerOnClick(getLayoutPosition(), list.get(getLayoutPosition()), topView);
                        }
                    });
                }
            }
        }
    }


    /**
     * The Integer result is unused; the parsed list travels through the continentObjects field to
     * onPostExecute.
     */
    public class GetDestinationAsyncTask extends AsyncTask<Void, Integer, Integer> {
        private int requestPage;
        private IOStatusObject ioStatusObject;
        private List<ContinentObject> continentObjects;
        private ServerConnectionReturn2 serverConnectionReturn;
        private int request_id;

        public GetDestinationAsyncTask(int page, int request_id, ServerConnectionReturn2 s) {
            this.request_id = request_id;
            requestPage = page;
            serverConnectionReturn = s;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // A cancelled task returns at once and still reaches the callback, with a null list.
            if (isCancelled()) {
                return null;
            }

            // Server pages count from 1, so now_page 0 requests page 1.
            ioStatusObject = new ConnectServerObject().destination(request_id, requestPage + 1);
            // Any status other than 111 ends the task with a null list.
            if (ioStatusObject.getStatus() != 111) {
                return null;
            }

            String raw = ioStatusObject.getRaw();
            if (raw == null) {
                return null;
            }
            try {
                // Every numeric field arrives as a string and is parsed with Integer.parseInt.
                // When a JSONException stops parsing partway, the list keeps the objects parsed
                // before the failing element.
                JSONArray jsonArray = new JSONArray(raw);
                continentObjects = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String name = jsonObject.getString("name");
                    String country_name_en = jsonObject.getString("country_name_en");
                    int id = Integer.parseInt(jsonObject.getString("id"));
                    int score = Integer.parseInt(jsonObject.getString("score"));
                    int collect_num = Integer.parseInt(jsonObject.getString("collect_num"));
                    int thumb_file_id = Integer.parseInt(jsonObject.getString("thumb_file_id"));
                    ContinentObject continentObject = new ContinentObject(name, country_name_en, id, score, collect_num, thumb_file_id);
                    continentObjects.add(continentObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread after doInBackground and passes the field, which is null if
            // parsing never started.
            super.onPostExecute(result);
            if (serverConnectionReturn != null) {
                serverConnectionReturn.ServerConnectionReturn2(continentObjects);
            }
        }
    }
}
