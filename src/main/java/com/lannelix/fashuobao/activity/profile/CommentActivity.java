/*
 * Shows the comments for the item named by the int extra "kpId". It loads them a page at a time,
 * sends new comments and offers copy, like and report actions on a row. onCreate sets the time
 * cursor and makes the first GetCommentsApi call. commentsListener appends each page and moves
 * lastCommentTime forward, and LoadMoreListView asks for the next page through onLoadMore until an
 * empty page removes that listener. A row tap stores selectedPosition and opens the popup at the
 * last touch Y recorded by dispatchTouchEvent; the popup's buttons then act on that stored row.
 * Sending, liking and reporting each need a logged-in user; otherwise they go to the login screen.
 */
package com.lannelix.fashuobao.activity.profile;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.api.AddCommentsApi;
import com.lannelix.fashuobao.api.AddCommentsLikeApi;
import com.lannelix.fashuobao.api.GetCommentsApi;
import com.lannelix.fashuobao.api.InformApi;
import com.lannelix.fashuobao.data.Comment;
import com.lannelix.fashuobao.data.api.GetCommentsResult;
import com.lannelix.fashuobao.data.api.IntegerResult;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.ui.LoadMoreListView;
import com.lannelix.fashuobao.ui.comments.CommentItemView;
import com.lannelix.fashuobao.util.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {

    @ViewId(R.id.listview)LoadMoreListView listView;
    @ViewId(R.id.tv_comments_count)TextView commentsCountView;
    @ViewId(R.id.fl_comment_container)FrameLayout commentContainer;
    @ViewId(R.id.edt_comment)EditText commentEdit;
    @ViewId(R.id.tv_send)TextView sendView;
    @ViewId(R.id.ll_container)LinearLayout container;
    @ViewId(R.id.ll_edit_container)LinearLayout editContainer;
    @ViewId(R.id.progress_bar)ProgressBar progressBar;

    private CommentAdapter adapter;

    /**
     * Time cursor passed to GetCommentsApi. It starts at the current time in onCreate, then takes
     * the time of the final comment of each non-empty page, so the next request continues from
     * there.
     */
    private long lastCommentTime;
    private PopupWindow popupWindow;
    /**
     * Y of the latest touch event seen by dispatchTouchEvent; onItemClick uses it to place the
     * popup above the tapped point.
     */
    private float touchY;
    /**
     * Row that the popup actions act on, read when the action is tapped.
     */
    private int selectedPosition;
    /** The comment whose like was sent last; the like response counts it. */
    private Comment likedComment;
    /**
     * Handles each page of comments, whether it is the first load or a load-more.
     */
    private Response.Listener<GetCommentsResult> commentsListener = new Response.Listener<GetCommentsResult>() {
        @Override
        public void onResponse(GetCommentsResult getCommentsResult) {
            handleResponse(getCommentsResult);
        }

        private void handleResponse(GetCommentsResult getCommentsResult) {
            progressBar.setVisibility(View.GONE);
            Comment[] comments = getCommentsResult.getComments();
            int commentsCount = getCommentsResult.getCommentsCount();
            // A page with no comments means the list is exhausted. Removing the load-more listener
            // stops any further page requests; an empty first page shows the empty text.
            if (comments.length > 0) {
                // Items are appended in the order the server returns them, and the cursor below is
                // read from the last one.
                adapter.appendItems(Arrays.asList(getCommentsResult.getComments()));
                adapter.notifyDataSetChanged();
                lastCommentTime = comments[comments.length - 1].getTime();
                // The total from the server replaces whatever count is shown, including any count
                // raised locally by onSendSuccess.
                setCommentsCount(commentsCount);
                updateEmptyView();
            } else {
                listView.setOnLoadMoreListener(null);
                updateEmptyView();
            }

            // Runs on both branches so the list view always leaves its loading state.
            listView.onLoadMoreComplete();
        }
    };

    /**
     * Used by like and report; it only logs, so a failed like leaves the shown count unchanged.
     */
    private Response.ErrorListener defaultErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            FCLog.e(this, volleyError);
        }
    };

    /**
     * Unlike an empty page, a failed load keeps the load-more listener, so a later scroll asks
     * again with the same cursor.
     */
    private Response.ErrorListener loadErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            FCLog.e(this, volleyError);
            updateEmptyView();
            listView.onLoadMoreComplete();
        }
    };

    private Response.Listener<IntegerResult> likeListener = new Response.Listener<IntegerResult>() {
        @Override
        public void onResponse(IntegerResult integerResult) {
            handleResponse(integerResult);
        }

        private void handleResponse(IntegerResult integerResult) {
            Comment comment = likedComment;
            // The count goes up by one locally, on the comment liked wherever its row now is; the
            // IntegerResult value is not used.
            comment.setLikes(comment.getLikes() + 1);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Only shows a toast; the returned value is not read.
     */
    private Response.Listener<IntegerResult> reportListener = new Response.Listener<IntegerResult>() {
        @Override
        public void onResponse(IntegerResult integerResult) {
            handleResponse(integerResult);

        }

        private void handleResponse(IntegerResult integerResult) {
            UIUtils.toast("举报成功");
        }
    };

    /**
     * Builds the new comment locally instead of reloading the list. The server's result becomes
     * its id and the content is read from the edit box when the response arrives, so the box must
     * keep its text until then.
     */
    private Response.Listener<IntegerResult> sendListener = new Response.Listener<IntegerResult>() {
        @Override
        public void onResponse(IntegerResult integerResult) {
            handleResponse(integerResult);
        }

        private void handleResponse(IntegerResult integerResult) {
            Comment newComment = new Comment();
            newComment.setAvatarUrl(DataSource.getInstance().getPrefStore().getAvatarUrl());
            newComment.setCommentId(integerResult.getResult());
            newComment.setContent(commentEdit.getText().toString().trim());
            newComment.setLikes(0);
            newComment.setNickname(DataSource.getInstance().getPrefStore().getUserNickName());
            // Stored in seconds, not milliseconds.
            newComment.setTime(System.currentTimeMillis() / 1000);
            onSendSuccess(newComment);
            // Clearing the text fires onTextChanged with length 0, which disables the send button
            // again.
            commentEdit.setText("");
            commentEdit.clearFocus();
        }
    };
    /**
     * Only logs; the text stays in the box, so the user can send again.
     */
    private Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            FCLog.e(this, volleyError);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Must be set before loadComments so the first request uses the current time as its
        // cursor.
        lastCommentTime = System.currentTimeMillis();
        loadComments();
    }

    private void initViews() {
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        initPopupWindow();
        adapter = new CommentAdapter(getActivity());

        listView.setAdapter(adapter);

        // While the edit box has focus, back only drops focus and consumes the press (true).
        // Otherwise false lets the normal back handling run.
        mContextDelegate.registerOnBackPressedCallback(new FCActivity.OnBackPressedCallback() {
            @Override
            public boolean onBackPressed() {
                if (commentEdit.hasFocus()) {
                    commentEdit.clearFocus();
                    return true;
                }
                return false;
            }
        });
        commentEdit.addTextChangedListener(this);
        sendView.setOnClickListener(this);
        // Stays disabled until onTextChanged sees at least one character.
        sendView.setEnabled(false);
        // Hidden again by commentsListener, or by updateEmptyView when nothing is loaded.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void loadComments() {
        // Needs the launching intent to carry extras, since getExtras() is dereferenced directly.
        GetCommentsApi api = new GetCommentsApi(lastCommentTime, getIntent().getExtras().getInt("kpId"), commentsListener, loadErrorListener, null);
        getRequestManager().call(api);
    }

    /**
     * Shows the empty text and hides the count when the adapter has no items; otherwise it shows
     * the count and removes the empty view.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            UIUtils.showEmptyView(commentContainer, "暂无评论");
            commentsCountView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            commentsCountView.setVisibility(View.VISIBLE);
            UIUtils.dismissEmptyView(commentContainer);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comments;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setCommentsCount(int count) {
        commentsCountView.setText(count + "条评论");
    }

    /**
     * Reads the count back from the shown text by stripping the suffix that setCommentsCount adds.
     * For example, a text of 12 plus the suffix parses to 12 and becomes 13.
     */
    private void incrementCommentsCount() {
        int count = 0;
        try {
            count = Integer.valueOf(commentsCountView.getText().toString().replace("条评论", ""));
        } catch (Exception e) {
            // no count shown yet: start from 0
        }
        ++count;
        setCommentsCount(count);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        // The x position is a quarter of the row width. The y position is the touch Y minus the
        // popup's fixed height, so the popup sits above the finger; for example, touchY 600 with a
        // 150 px popup gives 450.
        popupWindow.showAtLocation(container, Gravity.TOP | Gravity.LEFT, view.getWidth() / 4, (int)touchY - popupWindow.getHeight());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text still enables the button; sendComment rejects it after trimming.
        sendView.setEnabled(s.length() > 0);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The send button and the three popup views built in initPopupWindow all share this
        // listener.
        switch (id) {
            case R.id.tv_send:
                sendComment();
                break;
            case R.id.tv_copy:
                copyComment();
                popupWindow.dismiss();
                break;
            case R.id.tv_like:
                // selectedPosition comes from the most recent onItemClick.
                likeComment(adapter.getItem(selectedPosition).getCommentId());
                popupWindow.dismiss();
                break;
            case R.id.tv_jubao:
                reportComment(adapter.getItem(selectedPosition).getCommentId());
                popupWindow.dismiss();
                break;
        }

    }

    private void likeComment(int commentId) {
        if (UniRuntime.getInstance().isUserLogin()) {
            // The comment object is captured now, because onSendSuccess can shift row positions
            // before the like response arrives.
            likedComment = adapter.getItem(selectedPosition);
            AddCommentsLikeApi api = new AddCommentsLikeApi(commentId, likeListener, defaultErrorListener, null);
            getRequestManager().call(api);
        } else {
            UIUtils.toast("请先登录");
            ActivityUtils.toLoginActivity(getActivity());
        }
    }

    private void reportComment(int commentId) {
        if (UniRuntime.getInstance().isUserLogin()) {
            InformApi api = new InformApi(commentId, reportListener, defaultErrorListener, null);
            getRequestManager().call(api);
        } else {
            UIUtils.toast("请先登录");
            ActivityUtils.toLoginActivity(getActivity());
        }
    }

    @SuppressWarnings("deprecation")
	private void copyComment() {
        String comment = adapter.getItem(selectedPosition).getContent();
        // Below API 11 it uses the older text-only clipboard service; from API 11 on it uses
        // ClipData.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(getActivity().CLIPBOARD_SERVICE);
            clipboard.setText(comment);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(getActivity().CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", comment));
        }
        UIUtils.toast(R.string.already_copy);

    }

    private void initPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.layout_popupwindow, null);
        TextView likeView = (TextView) view.findViewById(R.id.tv_like);
        TextView reportView = (TextView) view.findViewById(R.id.tv_jubao);
        TextView copyView = (TextView) view.findViewById(R.id.tv_copy);
        likeView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        // The height is fixed at 50 dp, and onItemClick subtracts it. Passing true makes the popup
        // focusable, so it takes touches and the back key.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, UIUtils.dip2pix(50), true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Older Android versions need a non-null background drawable before an outside touch will
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before dispatch, so by the time the list's item click runs, touchY holds that
        // gesture's last position.
        touchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rebuilds the list with the new comment first, followed by every existing item, and replaces
     * the adapter's items. An empty adapter leaves oldItems empty. The count is raised locally
     * instead of being fetched again, and a null comment does nothing.
     */
    public void onSendSuccess(Comment comment) {
        if (comment != null) {


            List<Comment> oldItems = new ArrayList<Comment>();
            List<Comment> newItems = new ArrayList<Comment>();
            if (adapter.getItemCount() == 1) {
                oldItems.add(adapter.getItem(0));
            } else if (adapter.getItemCount() > 1){
                oldItems = adapter.getItems(0, adapter.getItemCount());
            }
            newItems.add(comment);
            newItems.addAll(oldItems);
            adapter.setItems(newItems);
            adapter.notifyDataSetChanged();
            updateEmptyView();
            incrementCommentsCount();
        }
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private void loadMore() {
        loadComments();
    }

    /**
     * newView inflates a CommentItemView, and bindView hands it the comment at that position.
     */
    class CommentAdapter extends FCListAdapter<Comment> {

        public CommentAdapter(Context context) {
            super(context);

        }

        @Override
        protected void bindView(int position, View view) {
            final Comment comment = getItem(position);
            // Serializes and logs every comment each time a row is bound.
            FCLog.d(this, "comment:" + comment.writeJson());
            CommentItemView itemView = (CommentItemView) view;
            itemView.setItem(comment);
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return CommentItemView.inflate(parent);
        }

        @Override
        protected int getReuseId() {
            return R.id.reuse_view;
        }

    }

    /**
     * Checks login first, then rejects text that is empty after trimming. The trimmed text is what
     * gets sent.
     */
    private void sendComment() {
        if (UniRuntime.getInstance().isUserLogin()) {
            if (!commentEdit.getText().toString().trim().equals("")) {
                int kpId = getIntent().getExtras().getInt("kpId");
                AddCommentsApi api = new AddCommentsApi(kpId, commentEdit.getText().toString().trim(), sendListener, sendErrorListener, getActivity());
                RequestManager.getInstance().call(api);
            } else {
                UIUtils.toast("评论不能为空！");
            }
        } else {
            UIUtils.toast("请先登录");
            ActivityUtils.toLoginActivity(getActivity());
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(commentsCountView, R.color.bg_main_container);
        getThemePlugin().applyTextColor(commentsCountView, R.color.main_text_color);
        getThemePlugin().applyBackgroundColor(editContainer, R.color.bg_main_container);
    }

}
