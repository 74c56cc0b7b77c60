/*
 * Contract for loading one key point's detail by its id.
 */
package com.lannelix.fashuobao.mvp.presenter;

public interface ILoadKeypointDetailPresenter {
    void loadKeypoint(final int keypointId);
}
