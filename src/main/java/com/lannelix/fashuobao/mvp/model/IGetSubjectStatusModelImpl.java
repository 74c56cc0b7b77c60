/*
 * Fetches a subject's open status over the network with GetSubjectStatusApi. get records the
 * subject id, name and listener in fields, calls onStart, then queues the request. The Volley
 * callbacks later read those fields to report success or error.
 */
package com.lannelix.fashuobao.mvp.model;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.fashuobao.api.GetSubjectStatusApi;
import com.lannelix.fashuobao.data.api.IntegerResult;

/**
 * 该模块负责获取科目状态
 */
public class IGetSubjectStatusModelImpl implements IGetSubjectStatusModel{
    private int subjectId;
    private String name;
    private GetSubjectStatusListener listener;

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            listener.onError();
        }
    };

    Response.Listener<IntegerResult> responseListener = new Response.Listener<IntegerResult>() {

        @Override
        public void onResponse(IntegerResult response) {
            deliverResult(response);
        }
        
        public void deliverResult(IntegerResult response){
            // Any positive result counts as open; 0 or a negative value such as -1 gives false.
            boolean isOpen = response.getResult() > 0;
            listener.onSuccess(subjectId,name,isOpen);
        }
    };
    
    
    @Override
    public void get(int subject_id, String name,GetSubjectStatusListener listener) {
        this.subjectId = subject_id;
        this.name = name;
        this.listener = listener;

        GetSubjectStatusApi subjectStatusApi = new GetSubjectStatusApi(subject_id,
                responseListener, errorListener, null);
        // onStart fires before the request is queued, so the listener always sees it ahead of
        // onSuccess or onError.
        listener.onStart();
        RequestManager.getInstance().call(subjectStatusApi);
    }

}
