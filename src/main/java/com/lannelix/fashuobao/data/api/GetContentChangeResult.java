/*
 * Carries a subject's content delta: new or changed units, keypoints, questions and papers, plus a
 * Deleted block of ids to remove. Gson fills the two camel-case fields from the snake-case keys
 * through SerializedName, and the arrays by their own names. When an array is absent from the
 * JSON, Gson leaves it null rather than empty.
 */
package com.lannelix.fashuobao.data.api;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;
import com.lannelix.fashuobao.data.home.Unit;
import com.lannelix.fashuobao.data.question.OfflineQuestion;
import com.lannelix.fashuobao.data.storage.KeyPoint;
import com.lannelix.fashuobao.data.storage.Paper;

/**
 * The content of a subject changed after the version the client sent, with the ids removed since.
 * Question and keypoint texts come encrypted as in the offline zip.
 */
public class GetContentChangeResult extends BaseData {
    /**
     * Without SerializedName, Gson would look for the key subjectId and leave this field 0.
     */
    @SerializedName("subject_id")
    private int subjectId;
    @SerializedName("content_version")
    private int contentVersion;
    private Unit[] units;
    private KeyPoint[] keypoints;
    /**
     * Questions arrive under the key topics as OfflineQuestion records, the same type the offline
     * table holds.
     */
    private OfflineQuestion[] topics;
    private Paper[] papers;
    private Deleted deleted;

    public int getSubjectId() {
        return subjectId;
    }

    public int getContentVersion() {
        return contentVersion;
    }

    public Unit[] getUnits() {
        return units;
    }

    public KeyPoint[] getKeypoints() {
        return keypoints;
    }

    public OfflineQuestion[] getTopics() {
        return topics;
    }

    public Paper[] getPapers() {
        return papers;
    }

    public Deleted getDeleted() {
        return deleted;
    }

    /**
     * Lists ids only, since a removal needs no content. Each array is null when its key is absent,
     * so check for null before iterating.
     */
    public static class Deleted {
        private int[] units;
        private int[] keypoints;
        private int[] topics;
        private int[] papers;

        public int[] getUnits() {
            return units;
        }

        public int[] getKeypoints() {
            return keypoints;
        }

        public int[] getTopics() {
            return topics;
        }

        public int[] getPapers() {
            return papers;
        }
    }
}
