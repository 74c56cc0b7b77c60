/*
 * Implements the keypoint model by passing the id straight to the KeypointLogic singleton and
 * returning its KeyPoint unchanged.
 */
package com.lannelix.fashuobao.mvp.model;

import com.lannelix.fashuobao.data.storage.KeyPoint;
import com.lannelix.fashuobao.logic.KeypointLogic;

public class IkeypointModelImpl implements IKeypointModel {

    @Override
    public KeyPoint getKeypoint(int keypointId) {
        return KeypointLogic.getInstance().getKeypoint(keypointId);
    }

}
