/*
 * Loads a key point off the main thread. loadKeypoint first tells the view it is loading, then
 * fetches the key point from the model on a new Thread. The result comes back as a Handler
 * message, so showKeypointView runs on the handler's thread.
 */
package com.lannelix.fashuobao.mvp.presenter;

import android.os.Handler;
import android.os.Message;

import com.lannelix.fashuobao.data.storage.KeyPoint;
import com.lannelix.fashuobao.mvp.model.IKeypointModel;
import com.lannelix.fashuobao.mvp.model.IkeypointModelImpl;
import com.lannelix.fashuobao.mvp.view.KeypointDetailView;

public class ILoadKeypointDetailPresenterImpl implements ILoadKeypointDetailPresenter{

    private KeypointDetailView view;
    private IKeypointModel model;

    private final static int MSG_KEYPOINT_LOADED = 1;

    public ILoadKeypointDetailPresenterImpl(KeypointDetailView view){
        this.view = view;
        model = new IkeypointModelImpl();
    }

    /**
     * This Handler is built during construction with the no-argument constructor. It therefore
     * binds to the constructing thread's Looper, and that thread must have one.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_KEYPOINT_LOADED) {
                KeyPoint keypoint = (KeyPoint)msg.obj;
                view.showKeypointView(keypoint);
            }
        }
    };
    @Override
    public void loadKeypoint(final int keypointId) {
        view.onLoading();
        new Thread(){
            @Override
            public void run() {
                try {
                    KeyPoint keypoint = model.getKeypoint(keypointId);
                    Message msg = Message.obtain();
                    msg.obj = keypoint;
                    msg.what = MSG_KEYPOINT_LOADED;
                    handler.sendMessage(msg);
                }catch (Exception e){
                    // This is called directly on the worker thread, unlike the success path, which
                    // goes through the handler.
                    view.onFail();
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
