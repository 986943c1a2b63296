/*
 * Network callback that sets the fragment's mStatusOk from the response's "status" field. A
 * failure, or a null response, leaves the flag as it was.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

import org.json.JSONObject;

class ResponseCallback
        implements IRequestCallback
{
    final BookBrowserFragment fragment;

    ResponseCallback(BookBrowserFragment fragmentObj)
    {
        fragment = fragmentObj;
    }

    @Override
    public void onSuccess(Object result, boolean isCache)
    {
        // The result must be a JSONObject. Any other type throws ClassCastException at this cast.
        applyResponse((JSONObject)result, isCache);
    }

    @Override
    public void onFailed(NetException netexception)
    {
    }

    public void applyResponse(JSONObject json, boolean isCache)
    {
        if(json != null)
        {
            // optInt defaults to 0, so {"status":0} and {} both give true, while {"status":1}
            // gives false. The isCache argument is not read.
            fragment.mStatusOk = json.optInt("status", 0) == 0;
        }
    }
}
