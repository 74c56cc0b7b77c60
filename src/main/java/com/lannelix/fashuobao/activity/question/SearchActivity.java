/*
 * Searches offline questions by keyword within the current subject, and shows stored search
 * history while the query is empty. Typing narrows the history list through the history adapter's
 * Filter. Submitting runs SearchTask, which records the keyword, reads one page from the offline
 * question table after lastTopicId, strips HTML from the titles and moves lastTopicId to the last
 * row's topic id. Scrolling to the end runs SearchTask again with the saved keyword, so pages
 * append in order, while a new submit clears the results and resets the cursor to 0. Tapping a
 * result opens SingleQuestionActivity with that question packed into an Exercise.
 */
package com.lannelix.fashuobao.activity.question;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.FCProgressDialogFragment;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.ResultActivity;
import com.lannelix.fashuobao.data.HistorySearchItemData;
import com.lannelix.fashuobao.data.question.Exercise;
import com.lannelix.fashuobao.data.question.QuestionWithKPContent;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.logic.SearchHistoryLogic;
import com.lannelix.fashuobao.ui.LoadMoreListView;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.ui.home.HistoryBodyItem;
import com.lannelix.fashuobao.ui.home.HistoryHeadItem;
import com.lannelix.fashuobao.ui.question.SeachHistoryView;
import com.lannelix.fashuobao.ui.question.SearchResultFooterView;
import com.lannelix.fashuobao.ui.question.SearchResultView;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.HTMLSpirit;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own query listener and as the history callbacks, so history rows reach onItemClick,
 * cleanHistory and getItemCount here.
 */
public class SearchActivity extends ResultActivity implements SearchView.OnQueryTextListener, View.OnClickListener, HistoryBodyItem.OnHistoryClickListener, HistoryHeadItem.OnCleanHistoryListener{

    @ViewId(R.id.titleBar)
    private BackBar titleBar;
    private SearchView searchView;
    private ListView historyListView;
    private LoadMoreListView resultListView;
    /**
     * Footer under the history list, attached only while the list holds entries; clicking it
     * clears all history.
     */
    private SearchResultFooterView historyFooterView;
    private SearchHistoryAdapter historyAdapter;
    private SearchResultAdapter resultAdapter;
    
    // topic id of the last loaded result, used as paging cursor; 0 means the first page
    private int lastTopicId = 0;
    /**
     * Keyword of the latest search, written on the worker thread by performSearch and reused by
     * load-more, so later pages query the same term.
     */
    private String keyword;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.search);
        searchView = findViewById(R.id.search_bar);
        // The magnifier icon is looked up inside the SearchView by its built-in id so it can be
        // tinted.
        ImageView searchIcon = searchView.findViewById(R.id.search_button);
        searchIcon.setColorFilter(getColor(R.color.green));
        searchView.setOnQueryTextListener(this);
        historyListView = findViewById(R.id.search_history);
        resultListView = findViewById(R.id.search_result);
        historyAdapter = new SearchHistoryAdapter(getActivity());
        historyListView.setAdapter(historyAdapter);
        historyListView.setDivider(null);
        historyFooterView = new SearchResultFooterView(getActivity());
        resultAdapter = new SearchResultAdapter(getActivity());
        resultListView.setAdapter(resultAdapter);
        resultListView.setDivider(null);
        // Load-more leaves lastTopicId as it is, so the next page is requested with the cursor
        // from the last loaded row.
        resultListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            
            @Override
            public void onLoadMore() {
                new SearchTask().execute(new String[]{keyword});
            }
        });
        // History is loaded at start so the list is filled before anything is typed.
        loadSearchHistory();
        // If the input method reports active and a shown keyboard is hidden, this returns true,
        // which consumes the back press. Otherwise it returns false so normal back handling runs.
        mContextDelegate.registerOnBackPressedCallback(new FCActivity.OnBackPressedCallback() {
            
            @Override
            public boolean onBackPressed() {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                boolean consumed = imm.isActive();
                if (consumed) {
                    consumed = imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
                return consumed;
            }
        });
    }

    private void loadSearchHistory() {
        new LoadHistoryTask().execute(new Void[0]);
    }

    /**
     * Empty text switches back to the history list and reloads it from storage. Any other text
     * filters the stored history on the Filter's worker thread. Returning false keeps the
     * SearchView's default handling.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.equals("") || newText == null) {
            historyListView.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.INVISIBLE);
            loadSearchHistory();
        }else{
            historyAdapter.getFilter().filter(newText);
        }
        return false;
    }

    /**
     * Starts a new search. The results are cleared and the cursor is reset to 0 before the task
     * runs, so onPreExecute sees 0 and shows the progress dialog. showSearchResults makes the
     * result list visible.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        
        historyListView.setVisibility(View.INVISIBLE);
        resultAdapter.clear();
        lastTopicId = 0;
        new SearchTask().execute(new String[]{query});
        return false;
    }

    /**
     * Reads stored history off the UI thread and binds it on the UI thread; because the AsyncTask
     * is raw, both callbacks cast their arguments.
     */
    class LoadHistoryTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object... params) {
            return loadHistory((Void[])params);
        }
        
        @Override
        protected void onPostExecute(Object result) {
            showHistory((List<HistorySearchItemData>)result);
        }
        
        protected List<HistorySearchItemData> loadHistory(Void... params){
            return SearchHistoryLogic.getInstance().getSearchHistory();
        }
        
        /**
         * The footer-count check adds the footer only once, so repeated reloads don't stack
         * footers. With an empty list no footer is added, but the items are still replaced.
         */
        protected void showHistory(List<HistorySearchItemData> searhHistoryList) {
            super.onPostExecute(searhHistoryList);
            if (searhHistoryList.size()>0
                    && historyAdapter.getFooterViewCount()==0) {
                historyAdapter.addFooterView(historyFooterView);
                historyFooterView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        cleanHistory();
                    }
                });
            }
            
            historyAdapter.setItems(searhHistoryList);
            historyAdapter.notifyDataSetChanged();
        }
    }
     
    @Override
    public void cleanHistory(){
        UIUtils.toast("清除历史记录");
        historyAdapter.clear();
        historyAdapter.notifyDataSetChanged();
        historyAdapter.removeFooterView(historyFooterView);
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
            
            @Override
            public void run() {
                SearchHistoryLogic.getInstance().cleanAllHistory();
            }
        });
    }
    
    
  
    
    /**
     * Loads one page of keyword results. params[0] becomes the saved keyword. lastTopicId is read
     * and advanced in doInBackground and then checked in showSearchResults, so each page depends
     * on the cursor the previous task left.
     */
    class SearchTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object... params) {
            
            return performSearch((String[])params);
        }
        
        @Override
        protected void onPostExecute(Object result) {
            showSearchResults((List<QuestionWithKPContent>)result);
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first page shows the blocking dialog; load-more pages use the list's own
            // loading state.
            if (lastTopicId==0) {
                mContextDelegate.showDialog(SearchProgressDialog.class);
            }
        }
        
        protected List<QuestionWithKPContent> performSearch(String... params) {
            
            int index = 0;
            keyword = params[0];
            // The keyword goes to insertOneHistory on every page request, load-more pages
            // included.
            SearchHistoryLogic.getInstance().insertOneHistory(params[0]);
            
            // Page query by keyword, current subject and cursor; a cursor of 0 asks for the first
            // page.
            List<QuestionWithKPContent> dbResultlist =  
                            DbStore
                                .getInstance()
                                    .getOfflineQuestionTable()
                                        .getListOfflineQuestionByKwInPage(
                                                params[0], 
                                                    DataSource.getInstance()
                                                            .getPrefStore()
                                                            .getCurrentSubjectId(), 
                                                lastTopicId);
            // Removes HTML tags from each title; set(index, item) writes the same object back at
            // its own position.
            for (QuestionWithKPContent item : dbResultlist) {
                item.setTitle(HTMLSpirit.delHTMLTag(item.getTitle()));
                dbResultlist.set(index, item);
                index++;
            }
            
            // Moves the cursor to the last row's topic id. For example, a page ending at topic 512
            // makes the next load-more pass 512. An empty page leaves the cursor unchanged.
            if (dbResultlist.size()>0) {
                lastTopicId = dbResultlist.get(dbResultlist.size()-1).getTopic_id();
            }
            
            return dbResultlist;
        }
        
        /**
         * Three cases. An empty page after earlier pages toasts that everything is loaded and
         * returns with the list untouched. An empty first page toasts that nothing matched and
         * then goes on to the common path, which appends nothing. Otherwise the rows are appended.
         * Every case ends the load-more state and dismisses the progress dialog if it is showing.
         */
        protected void showSearchResults(List<QuestionWithKPContent> items) {
            super.onPostExecute(items);
            resultListView.setVisibility(View.VISIBLE);
            resultAdapter.getHeaderViewCount();
            // The cursor only moves on non-empty pages, so no rows with a non-zero cursor means an
            // earlier page already loaded rows, while a zero cursor means this was the first page.
            if (items.size()==0&&lastTopicId!=0) {
                UIUtils.toast("已经全部加载完了");
                resultListView.onLoadMoreComplete();
                if (mContextDelegate
                        .isDialogShowing(SearchProgressDialog.class)) {
                mContextDelegate.dismissDialog(SearchProgressDialog.class);
            }
                return;
            }else if(items.size()==0&&lastTopicId==0){
                UIUtils.toast("没有搜索到匹配的结果");
                resultListView.onLoadMoreComplete();
                if (mContextDelegate
                        .isDialogShowing(SearchProgressDialog.class)) {
                mContextDelegate.dismissDialog(SearchProgressDialog.class);
            }
            }
            
            resultAdapter.insertItems(items);
            resultAdapter.notifyDataSetChanged();
            resultListView.onLoadMoreComplete();
            if (mContextDelegate
                    .isDialogShowing(SearchProgressDialog.class)) {
            mContextDelegate.dismissDialog(SearchProgressDialog.class);
            }
            // Clearing focus after results arrive moves focus away from the search field.
            searchView.clearFocus();
        }

    }
    @Override
    public void onClick(View view) {
        
    }
    
    /**
     * Progress dialog for the first page of a search; showDialog, isDialogShowing and
     * dismissDialog refer to it by class.
     */
    public static class SearchProgressDialog extends FCProgressDialogFragment {

        @Override
        protected String getMessage() {
            return "正在查询...";
        }
    }

    
    
    /**
     * History item callback: searches the chosen keyword directly, without going through the
     * SearchView's submit.
     */
    @Override
    public void onItemClick(String historyKeyword) {
        new SearchTask().execute(new String[]{historyKeyword});
    }

    @Override
    public int getItemCount() {
        return historyAdapter.getCount();
    }

    /**
     * History adapter. Filtering replaces the adapter's own items with the stored history entries
     * that match, so a shorter query widens the list again.
     */
    private class SearchHistoryAdapter extends FCListAdapter<HistorySearchItemData>
                                       implements Filterable{
        
        /**
         * Created on first getFilter call and reused afterwards.
         */
        private HistoryFilter filter;
        /**
         * Result of the latest filtering pass, rebuilt on every pass.
         */
        private List<HistorySearchItemData> filteredItems;
        
        @Override
        protected int getReuseId() {
            return R.id.manager_subject_item;
        }

        public SearchHistoryAdapter(Context context) {
            super(context);
        }

        /**
         * Views are reused, so the listeners are set again on every bind and capture this row's
         * position and item. The arrow deletes the entry: it leaves the adapter at once, the
         * footer is dropped when the list becomes empty, and the stored row is deleted by id off
         * the UI thread. Tapping the row sets the query with submit true, which goes through
         * onQueryTextSubmit.
         */
        @Override
        protected void bindView(final int position, View view) {
            final SeachHistoryView rootView = (SeachHistoryView) view;
            final HistorySearchItemData item = this.getItem(position);
            rootView.getImageArrow().setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    removeItem(position);
                    notifyDataSetChanged();
                    if (historyAdapter.getItemCount()==0) {
                        historyAdapter.removeFooterView(historyFooterView);
                    }
                    
                    mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
                        
                        @Override
                        public void run() {
                            SearchHistoryLogic.getInstance().deleteHistoryItem(item.getId());
                        }
                    });
                }});
            rootView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    searchView.setQuery(item.getKeyword(), true);
                }
            });
            rootView.render(item.getKeyword());
            
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView,
                ViewGroup parent) {
            return new SeachHistoryView(getActivity());
        }
        
        @Override
        public Filter getFilter() {
            if (filter==null) {
                filter = new HistoryFilter();
            }
            return filter;
        }
        
        /**
         * Matching is a case-sensitive substring test on the keyword. It reads the stored history
         * on Filter's worker thread.
         */
        private class HistoryFilter extends Filter{

            @Override
            protected FilterResults performFiltering(
                    CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                filteredItems = new ArrayList<HistorySearchItemData>(); 
                // Stored history is read fresh on each pass, so keywords added since the last load
                // are matched too.
                List<HistorySearchItemData> history = SearchHistoryLogic.getInstance().getSearchHistory();
                for (int i = 0 ; i < history.size() ; i++) {
                    if (history.get(i).getKeyword().contains(constraint)) {
                        filteredItems.add(history.get(i));
                    }
                }
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
                return filterResults;
            }

            
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With matches the adapter's items are replaced. With none, the items are left as
                // they were and the view is only invalidated.
                if (results.count>0) {
                    setItems((List<HistorySearchItemData>)results.values);
                    notifyDataSetChanged();
                }else{
                    notifyDataSetInvalidated();
                }
            }
            
        }
    }

    /**
     * Result rows. Items are appended page by page, so positions run across all loaded pages.
     */
    private class SearchResultAdapter extends FCListAdapter<QuestionWithKPContent>{
        /**
         * Holds the most recently created row view.
         */
        SearchResultView resultView;
        Context hostContext;
        public SearchResultAdapter(Context context) {
            super(context);
            hostContext = context;
        }

        @Override
        protected int getReuseId() {
            return R.id.reuse_view;
        }

        /**
         * Renders the topic type, row position, title and the current loaded count, then wires the
         * tap that opens the question.
         */
        @Override
        protected void bindView(final int position, View view) {
            SearchResultView rootView = (SearchResultView) view;
            final QuestionWithKPContent question = this.getItem(position);
            rootView.render(
                            question.getTopic_type_id(), 
                            position, 
                            question.getTitle(),
                            getItemCount());
            
            // Opens the question on its own. The Bundle keys must match those read in
            // SingleQuestionActivity.loadArguments. questionIndex is the row position and
            // questionCount is the number of results loaded so far. The exercise holds just this
            // question and its keypoint, in the current subject.
            rootView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Bundle bnd = new Bundle();
                    bnd.putInt("questionId", question.getTopic_id());
                    bnd.putInt("questionIndex", position);
                    bnd.putString("kpContent", question.getKpContent());
                    bnd.putInt("questionCount", resultAdapter.getItemCount());
                    bnd.putBoolean("isFromSearchPage", true);
                    Exercise exercise = new Exercise();
                    exercise.setQuestionIds(new int[]{question.getTopic_id()});
                    exercise.setKeypointIds(new int[]{question.getKp_id()});
                    exercise.setUnitId(question.getUnit_id());
                    exercise.setSubjectId(DataSource.getInstance().getPrefStore().getCurrentSubjectId());
                    bnd.putString("exercise", exercise.writeJson());
                    ActivityUtils.startActivityForResult(
                            getActivity(), 
                            SingleQuestionActivity.class, bnd, 0);
                }
            });
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView,
                ViewGroup parent) {
            resultView = new SearchResultView(context);
            return resultView;
        }
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }
    
}
