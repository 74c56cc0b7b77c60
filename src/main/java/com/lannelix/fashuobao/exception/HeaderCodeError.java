/*
 * Volley error that holds a caller-supplied status code and message, readable through getters; the
 * message stays in its own field and is not handed to the superclass.
 */
package com.lannelix.fashuobao.exception;

import com.android.volley.error.VolleyError;

public class HeaderCodeError extends VolleyError
{
 
    private  static final long serialVersionUID = 4801441098482732013L;
    
    private int statusCode;
    private String msg;
 
    public HeaderCodeError(int statusCode, String msg)
    {
        this.statusCode = statusCode;
        this.msg = msg;
    }
    
    public int getStatusCode()
    {
        return statusCode;
    }
    
    public String getMsg()
    {
        return msg;
    }
    
}
