/*
 * Names one comment by id, on top of UniForm's session fields.
 */
package com.lannelix.fashuobao.api;

class CommentForm extends UniForm {
    int comment_id;

    CommentForm(int commentId) {
        comment_id = commentId;
    }
}
