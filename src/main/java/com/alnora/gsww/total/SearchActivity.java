/*
 * Implements a search screen where typed text is sent to a server and the results are listed,
 * falling back to a list of recent searches when the box is empty. Each keystroke updates shared
 * volatile fields. A once-per-second timer reads them on its own thread and asks the main thread,
 * via a Handler, to run doSearch; the Enter key and taps on history rows call doSearch directly.
 * doSearch saves the text to a five-entry history file and starts an AsyncTask. Its callback sorts
 * the decoded results by type and refills the one list that the RecyclerView adapter also holds.
 */
package com.alnora.gsww.total;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.R;
import com.alnora.gsww.total.model.DecodeJSONObject;
import com.alnora.gsww.total.model.SearchResultObject;
import com.alnora.gsww.total.network.ConnectServerObject;
import com.alnora.gsww.total.network.IOStatusObject;
import com.alnora.gsww.total.network.ServerConnectionReturn;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own TextWatcher and key listener for the search box, so the typing and Enter-key
 * paths both end in doSearch.
 */
public class SearchActivity extends MyActivity implements TextWatcher, View.OnKeyListener {

    /**
     * Ticks on a background thread, which is why the three input fields below are volatile.
     */
    private Timer timer;
    /**
     * Carries timer ticks back to the main thread, where views may be touched.
     */
    private PostHandler postHandler;
    /**
     * Trimmed text of the last edit, stored even when it is too short to start a search.
     */
    private volatile String lastInputString = null;
    /**
     * -1 means no search is pending; it is set only for inputs of two or more characters.
     */
    private volatile long lastInputTime = -1;
    /**
     * Raised when a history row fills the box, so the timer does not repeat the search that row
     * already started.
     */
    private volatile boolean isStringFromHistory = false;
    private RecyclerView rv_main;
    private AppCompatAutoCompleteTextView aet_search;

    private TextView tv_no_result;

    private ProgressBar progressBar;

    private ProgressDialog progressDialog;
    private SearchAdapter searchAdapter;
    /**
     * The same list instance the adapter holds, so clearing or filling it and then calling
     * notifyDataSetChanged updates what is shown.
     */
    private List<Object> dataList;

    private boolean isCitySearchOnly = false;
    private int city_type = 0;

    /**
     * True while a SearchAsyncTask is running; the Enter key uses it to avoid a second concurrent
     * request.
     */
    private boolean isSearching = false;

    private String historySaveName = "searchHistory.obj";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: getData must run before initView, which reads isCitySearchOnly for the
        // hint, and initView must run before showSearchHistory, which fills dataList and the
        // adapter that initView creates.
        super.onCreate(savedInstanceState);
        getData();
        initView();
        showSearchHistory();
        // Created on the main thread, so its messages are handled on the main looper; it must
        // exist before the timer's first tick, which comes one second later.
        postHandler = new PostHandler(this);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Fires a search only while the last qualifying keystroke is at most one second
                // old, so a pause in typing of up to a second triggers it; the input time is then
                // reset, so one burst of typing triggers one search.
                if (lastInputTime != -1 &&System.currentTimeMillis() - lastInputTime <= 1000) {
                    if (lastInputString != null && !lastInputString.trim().isEmpty()) {
                        // Text placed by a history tap has already been searched by that tap, so
                        // nothing is sent here.
                        if (isStringFromHistory) {

                        } else {
                            Log.e("tst", "需要刷新");
                            // The message code is not read by PostHandler; any message triggers
                            // doSearch.
                            postHandler.sendEmptyMessage(1);
                            lastInputTime = -1;
                        }
                    }
                }
                // The flag lasts a single tick, so later typing is again eligible for an automatic
                // search.
                isStringFromHistory = false;
            }
        }, 1000, 1000);//每秒判断一次是否需要搜索

    }

    @Override
    protected void onDestroy() {
        try {
            // Stops further ticks so no search is posted after the screen is gone; any exception
            // during teardown is swallowed so super.onDestroy still runs.
            timer.cancel();
            postHandler = null;
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    private void getData() {
        Intent intent = getIntent();
        // Both extras default when absent: false limits nothing, and city_type becomes 0.
        isCitySearchOnly = intent.getBooleanExtra("isCitySearchOnly", false);
        city_type = intent.getIntExtra("city_type", 0);
    }

    private void initView() {
        setContentView(R.layout.activity_search);
        LinearLayout ll_a;
        Toolbar toolbar;
        ll_a = (LinearLayout) findViewById(R.id.ll_a);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Gives the header the transition name "a", so a shared-element transition using that name
        // can animate it.
        ViewCompat.setTransitionName(ll_a, "a");
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_no_result = (TextView) findViewById(R.id.tv_no_result);
        tv_no_result.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);

        rv_main = (RecyclerView) findViewById(R.id.rv_main);
        aet_search = (AppCompatAutoCompleteTextView) findViewById(R.id.aet_search);
        if (isCitySearchOnly) {
            aet_search.setHint(getString(R.string.search_city_only_hint));
        }
        rv_main.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        aet_search.addTextChangedListener(this);
        aet_search.setOnKeyListener(this);

        // The adapter is built over this list and keeps it, so later code changes only the list's
        // contents and never replaces the list itself.
        dataList = new ArrayList<Object>();
        searchAdapter = new SearchAdapter(dataList);
        rv_main.setAdapter(searchAdapter);

        initProgress();

    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.jump_to));
        // Neither the back key nor a touch outside can dismiss this dialog.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /*文本输入监听*/
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        tv_no_result.setVisibility(View.GONE);
        // Trimming means input made only of spaces counts as empty and brings the history list
        // back.
        String searchText = s.toString().trim();
        lastInputString = searchText;
        // Example: typing "a" stores "a" but no time, so no automatic search happens; typing "ab"
        // stamps the time and the timer picks it up. Enter still searches a single character.
        if (searchText.length() > 0) {
            /*超过两个字符时记录输入时间，由定时器触发刷新查询结果*/
            if (searchText.length() >= 2) {
                lastInputTime = System.currentTimeMillis();
            }
        } else {
            showSearchHistory();
        }
    }
    /*文本输入监听*/

    /*展示使用记录*/
    private void showSearchHistory() {
        List<String> list = getHistorySearchList();
        // An absent history (null) leaves the list empty, which also hides any earlier results.
        dataList.clear();
        if (list != null && list.size() > 0) {
            Log.e("showSearchHistory", "显示搜索记录");
            dataList.addAll(list);
        }
        searchAdapter.notifyDataSetChanged();
    }
    /*展示使用记录*/


    /*key监听*/
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is handled; the matching key-up is not, so one press searches
        // once.
        if (v.getId() == aet_search.getId() && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            //处理事件
            if (!isSearching) {
                doSearch();
            }
            // Enter is consumed even while a search runs, so the box never receives it.
            return true;
        }
        return false;
    }
    /*key监听*/

    private void doSearch() {//发起搜索，将搜索记录保存
        String searchText = aet_search.getText().toString().trim();

        if (searchText.length() > 0) {
            // The text enters history before any answer arrives, so a failed or empty search is
            // still recorded.
            saveHistory(searchText);
            // Old rows are removed at once so stale results are not shown while the request is
            // pending.
            dataList.clear();
            searchAdapter.notifyDataSetChanged();
            SearchAsyncTask searchAsyncTask = new SearchAsyncTask(searchText, progressBar, new ServerConnectionReturn() {
                @Override
                public void ServerConnectionReturn(IOStatusObject ioStatusObject) {
                    int status = ioStatusObject.getStatus();
                    List<SearchResultObject> searchResultObjects = new ArrayList<>();
                    // Only status 111 is parsed. Any other status, or a JSON parse error, leaves
                    // the list empty, and the no-result message is shown.
                    if (status == 111) {
                        String raw = ioStatusObject.getRaw();
                        try {
                            JSONArray jsonArray = new JSONArray(raw);
                            Log.e("zhouxi4", jsonArray.toString());
                            List<SearchResultObject> s = DecodeJSONObject.decodeSearchResultObjects(jsonArray);
                            if (s.size() > 0) {
                                searchResultObjects.addAll(s);
                            }
                            s.clear();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    sortArrayAndInitSearchResult(searchResultObjects);
                }
            });
            searchAsyncTask.execute();
        }
    }

    /*对返回的查询结果排序，并生成显示列表*/
    private void sortArrayAndInitSearchResult(List<SearchResultObject> searchResultObjects) {
        if (searchResultObjects.size() > 0) {

            // Collections.sort is stable, so entries of equal type keep the server's order.
            // Example: types 3, 1, 3, 2 become 1, 2, 3, 3.
            Collections.sort(searchResultObjects, new Comparator<SearchResultObject>() {
                @Override
                public int compare(SearchResultObject lhs, SearchResultObject rhs) {
                    return Integer.valueOf(lhs.getType()).compareTo(Integer.valueOf(rhs.getType()));
                }
            });
            // Results replace whatever was shown, also when the timer's search and the Enter key's
            // search for the same text both answer.
            dataList.clear();
            dataList.addAll(searchResultObjects);
        } else {
            // An empty answer shows either "no results" or a network notice, depending on whether
            // the device is connected; dataList was already cleared by doSearch.
            if (MyApp.getInstance().isNetworkConnected()) {
                tv_no_result.setText(R.string.no_search_result);
            } else {
                tv_no_result.setText(R.string.txt_network_status_info);
            }
            tv_no_result.setVisibility(View.VISIBLE);
        }
        searchAdapter.notifyDataSetChanged();
    }
    /*对返回的查询结果排序，并生成显示列表*/

    /*前往列表对应位置*/
    private void toPlace(SearchResultObject searchResultObject) {
        int id = searchResultObject.getId();
        int type = searchResultObject.getType();
        String name = searchResultObject.getName();
        String thumb = "";
        // Only cities, scenes and spots open a detail page; any other type ignores the tap.
        if (type == DetailActivity.TYPE_CITY ||type == DetailActivity.TYPE_SCENE || type == DetailActivity.TYPE_SPOT) {
            Intent from = new Intent(this, DetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            bundle.putInt("type", type);
            bundle.putString("name", name);
            // The thumbnail id is always sent as an empty string.
            bundle.putString("thumb_id", thumb);
            from.putExtras(bundle);
            startActivity(from);
        }
    }
    /*前往列表对应位置*/

    /*列表适配器*/
    public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

        /**
         * Holds history entries (String) and search results (SearchResultObject). Each kind gets
         * its own row layout in onBindViewHolder.
         */
        private List<Object> list;//可能为String或者SearchResultObject

        private Drawable drawable_attractions;
        private Drawable drawable_city;//城市
        private Drawable drawable_scenic;

        public SearchAdapter(List<Object> list) {
            this.list = list;
            // The three type icons are loaded once and shared by every row.
            drawable_attractions = getResources().getDrawable(R.drawable.ic_search_attractions);
            drawable_city = getResources().getDrawable(R.drawable.ic_search_city);
            drawable_scenic = getResources().getDrawable(R.drawable.ic_search_scenic);
        }

        @Override
        public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_item, null);
            SearchViewHolder holder = new SearchViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final SearchViewHolder holder, final int position) {

            // Holders are recycled, so every optional part is hidden first, and then only the
            // parts this item needs are shown.
            holder.rl_top.setVisibility(View.GONE);
            holder.rl_search.setVisibility(View.GONE);
            holder.rl_clean_history.setVisibility(View.GONE);
            holder.rl_history_or_hot.setVisibility(View.GONE);

            Object o = list.get(position);

            // Position 0 carries the section header; its text depends on whether the first item is
            // a history entry or a result.
            boolean isFirst = position == 0;

            boolean isLast = position == list.size() - 1;

            if (o instanceof String) {
                final String string = (String) list.get(position);
                holder.rl_search.setVisibility(View.GONE);
                holder.rl_history_or_hot.setVisibility(View.VISIBLE);
                holder.tv_history_or_hot_name.setText(string);
                holder.rl_history_or_hot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setText fires afterTextChanged at once, which stamps a fresh input time;
                        // setting the flag straight after keeps the timer from also searching this
                        // text.
                        aet_search.setText(string);
                        isStringFromHistory = true;
                        // Moves the cursor to the end of the inserted text.
                        aet_search.setSelection(string.length());
                        doSearch();
                    }
                });

                if (isFirst) {
                    holder.tv_top.setText(getString(R.string.search_history));
                }

                // The clear-history row appears only under the last history entry.
                if (isLast) {
                    holder.rl_clean_history.setVisibility(View.VISIBLE);
                    holder.rl_clean_history.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cleanHistory();
                        }
                    });
                }
            } else if (o instanceof SearchResultObject) {
                final SearchResultObject searchResultObject = (SearchResultObject) o;
                holder.tv_search_name.setText(searchResultObject.getName());
                holder.rl_search.setVisibility(View.VISIBLE);
                holder.rl_history_or_hot.setVisibility(View.GONE);

                int type = searchResultObject.getType();

                // Types other than the three known ones set no icon.
                if (type == DetailActivity.TYPE_CITY) {
                    holder.iv_type.setImageDrawable(drawable_city);
                } else if (type == DetailActivity.TYPE_SCENE) {
                    holder.iv_type.setImageDrawable(drawable_scenic);
                } else if (type == DetailActivity.TYPE_SPOT) {
                    holder.iv_type.setImageDrawable(drawable_attractions);
                }

                if (isFirst) {
                    holder.tv_top.setText(getString(R.string.search_result));
                }
                // The clear-history row is already hidden by the reset at the top; result rows
                // never show it.
                if (isLast) {
                    holder.rl_clean_history.setVisibility(View.GONE);
                }

                holder.rl_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toPlace(searchResultObject);
                    }
                });
            }

            if (isFirst) {
                holder.rl_top.setVisibility(View.VISIBLE);
            } else {
                holder.rl_top.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class SearchViewHolder extends RecyclerView.ViewHolder {

            /*搜索结果*/
            public RelativeLayout rl_top;
            public TextView tv_top;
            public RelativeLayout rl_search;
            public ImageView iv_type;
            public TextView tv_search_name;

            /*搜索历史 或者 热门搜索*/
            public RelativeLayout rl_history_or_hot;
            public TextView tv_history_or_hot_name;


            /*清空搜索历史*/
            public RelativeLayout rl_clean_history;


            public SearchViewHolder(View itemView) {
                super(itemView);
                rl_top = (RelativeLayout) itemView.findViewById(R.id.rl_top);
                tv_top = (TextView) itemView.findViewById(R.id.tv_top);
                rl_search = (RelativeLayout) itemView.findViewById(R.id.rl_search);
                iv_type = (ImageView) itemView.findViewById(R.id.iv_type);
                tv_search_name = (TextView) itemView.findViewById(R.id.tv_search_name);

                rl_history_or_hot = (RelativeLayout) itemView.findViewById(R.id.rl_history_or_hot);
                tv_history_or_hot_name = (TextView) itemView.findViewById(R.id.tv_history_or_hot_name);

                rl_clean_history = (RelativeLayout) itemView.findViewById(R.id.rl_clean_history);
            }
        }
    }
    /*列表适配器*/

    /*查询historyList*/
    private List<String> getHistorySearchList() {
        // Returns the stored object cast to a list of strings; callers treat null as having no
        // history.
        Object o = getObject(MyApp.getInstance().getCachePath(), historySaveName);
        return (List<String>) o;
    }
    /*查询historyList*/

    /*保存查询historyList*/
    private void saveHistorySearchList(List<String> list) {
        saveObject(list, MyApp.getInstance().getCachePath(), historySaveName);
    }
    /*保存查询historyList*/

    /*保存搜索记录*/
    private void saveHistory(String history) {
        Log.e("saveHistory", history);
        List<String> list = getHistorySearchList();
        if (list == null) {
            list = new ArrayList<String>();
        }
        // Any earlier copy of the same text is removed so that re-adding it moves it to the front.
        // Example: searching "c" with [a, b, c] gives [c, a, b].
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String l = list.get(i);
                if (history.equals(l)) {
                    list.remove(i);
                }
            }
        }
        list.add(0, history);

        // Keeps the five newest entries. Example: [b, c, d, e, f] plus "a" becomes [a, b, c, d, e,
        // f], then [a, b, c, d, e].
        if (list.size() > 5) {//只保存最近的5条搜索记录
            List<String> strings = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                strings.add(list.get(i));
            }
            list.clear();
            list.addAll(strings);
            strings.clear();
        }

        saveHistorySearchList(list);
    }
    /*保存搜索记录*/

    /*清空搜索记录*/
    private void cleanHistory() {
        // Deleting the file makes the next read come back empty, so the refresh shows an empty
        // list.
        deleteFile(MyApp.getInstance().getCachePath(), historySaveName);
        showSearchHistory();
    }
    /*清空搜索记录*/

    class PostHandler extends Handler {
        /**
         * Checks that the activity still exists before searching for a message.
         */
        private WeakReference<SearchActivity> weakReference;
        public PostHandler(SearchActivity searchActivity) {
            weakReference = new WeakReference<SearchActivity>(searchActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() != null) {
                super.handleMessage(msg);
                // Runs on the main thread because the handler was created there, which lets
                // doSearch read the text box and reset the list.
                doSearch();
            }
        }
    }

    public class SearchAsyncTask extends AsyncTask<Void, Integer, Integer> {

        private ProgressBar progressBar;
        private ServerConnectionReturn serverConnectionReturn;
        private IOStatusObject ioStatusObject;
        private String text;
        /**
         * -1 selects the search overload without a limit; only the four-argument constructor sets
         * another value.
         */
        private int limit = -1;

        public SearchAsyncTask(String text, int limit, ProgressBar progressBar, ServerConnectionReturn serverConnectionReturn) {
            this.text = text;
            this.progressBar = progressBar;
            this.serverConnectionReturn = serverConnectionReturn;
            this.limit = limit;
        }

        public SearchAsyncTask(String text, ProgressBar progressBar, ServerConnectionReturn serverConnectionReturn) {
            this.text = text;
            this.progressBar = progressBar;
            this.serverConnectionReturn = serverConnectionReturn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isCancelled()) {
                // Set on the main thread before the request begins, so the Enter-key check sees it
                // at once.
                isSearching = true;
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (!isCancelled()) {
                if (limit == -1) {
                    // The network call runs on the task's worker thread; its result is kept in a
                    // field for onPostExecute, and the Integer return value is unused.
                    ioStatusObject = new ConnectServerObject().search(text);
                } else {
                    ioStatusObject = new ConnectServerObject().search(text, limit);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (!isCancelled()) {
                // The flag is cleared and the progress bar hidden before the callback runs, so the
                // callback sees an idle state.
                isSearching = false;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                serverConnectionReturn.ServerConnectionReturn(ioStatusObject);
            }
        }
    }
}
