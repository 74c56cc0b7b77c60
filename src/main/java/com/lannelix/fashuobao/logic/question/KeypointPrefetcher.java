/*
 * Prefetcher specialisation whose load reads one keypoint through KeypointLogic; the base class
 * keeps the subject id, but it is not used here.
 */
package com.lannelix.fashuobao.logic.question;

import com.lannelix.fashuobao.data.storage.KeyPoint;
import com.lannelix.fashuobao.logic.KeypointLogic;

/**
 * Keypoints by keypoint id.
 */
public class KeypointPrefetcher extends Prefetcher<KeyPoint> {

    public KeypointPrefetcher(int subjectId, int[] kpIds, KeyPoint[] keyPoints) {
        super(subjectId, kpIds, keyPoints);
    }

    @Override
    protected KeyPoint load(int id) {
        return KeypointLogic.getInstance().getKeypoint(id);
    }
}
