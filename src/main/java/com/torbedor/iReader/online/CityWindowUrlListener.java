/*
 * Reads a JSON callback from the city window and stores its url on the helper as the reorder url,
 * setting mIsCallBack when the url is non-empty.
 */
package com.torbedor.iReader.online;

import android.text.TextUtils;

import com.torbedor.iReader.ui.view.bookCityWindow.OnTextInputListener;

import org.json.JSONObject;

class CityWindowUrlListener implements OnTextInputListener {
    
    final OnlineHelper helper;
    
    CityWindowUrlListener(OnlineHelper onlineHelper) {
        helper = onlineHelper;
    }
    
    @Override
    public void onCallback(String text) {
        try {
            JSONObject json = new JSONObject(text);
            helper.mReOrderUrl = json.optString("url", "");
            // A missing url gives an empty string through optString, and that also clears
            // mIsReOrder.
            if (TextUtils.isEmpty(helper.mReOrderUrl)) {
                helper.mIsReOrder = false;
                helper.mIsCallBack = false;
                return;
            }
            helper.mIsCallBack = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
