/*
 * Likes one comment: a CommentForm carrying only the comment id is posted to
 * FCUrl.getCommentsLikeUrl(), and the reply is parsed as IntegerResult and handed to the listener.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.IntegerResult;

public class AddCommentsLikeApi extends AbsRequest<CommentForm, IntegerResult> {

    public AddCommentsLikeApi(int commentId, Response.Listener<IntegerResult> listener,
            Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.getCommentsLikeUrl(), new CommentForm(commentId), listener, errorListener, act, IntegerResult.class);
    }
}
