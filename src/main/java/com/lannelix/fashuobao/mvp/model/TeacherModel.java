/*
 * Loads the teacher list through GetTeacherInfoApi and the shared RequestManager, tagged with this
 * class's name. Fresh Volley listeners are built on each call and capture the caller's listener,
 * so each request reports only to the listener passed with it.
 */
package com.lannelix.fashuobao.mvp.model;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.api.GetTeacherInfoApi;
import com.lannelix.fashuobao.bean.Teacher;

public class TeacherModel implements ITeacherModel {
    private static final String TAG = TeacherModel.class.getSimpleName();

    @Override
    public void getTeachers(int subjectId, final LoadTeacherListener listener) {
        Response.Listener<Teacher[]> teachersListener = new Response.Listener<Teacher[]>() {

            @Override
            public void onResponse(Teacher[] teachers) {
                deliverTeachers(teachers);
            }
            
            public void deliverTeachers(Teacher[] teachers){
                // The whole array is serialized to JSON only for debug logging before it is passed
                // on.
                FCLog.d(this, "onResponse:"+JsonMapper.arrayToJson(teachers));
                listener.onLoadSuccess(teachers);
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onLoadError();
            }
        };
        
        RequestManager.getInstance().call(new GetTeacherInfoApi(teachersListener, errorListener, null),TAG);

    }

}
