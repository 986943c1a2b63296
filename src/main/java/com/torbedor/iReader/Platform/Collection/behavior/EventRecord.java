/*
 * Records a page type, a page key and a timestamp, and renders them as compact JSON together with
 * a session uuid and the user name.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.account.Account;
import com.torbedor.net.NetConfig;

import org.json.JSONObject;

public class EventRecord {
    protected String type;

    protected long expireTime;

    protected int serialNumber;

    protected String page;

    public EventRecord(String pageType, String pageKey) {

        this.type = pageType;
        this.page = pageKey;
        expireTime = System.currentTimeMillis() + NetConfig.timeOffset;

    }

    /**
     * Any exception while building the JSON, whether from put or from the Account lookup, yields
     * an empty string. serialNumber is written as 0 unless a subclass sets it.
     */
    public String toJson(String uuid) {
        try {
            JSONObject data = new JSONObject();
            data.put("s", uuid);
            data.put("sn", this.serialNumber);
            data.put("a", this.type);
            data.put("p", this.page);
            data.put("d", this.expireTime);
            data.put("u", Account.getInstance().getUserName());
            return data.toString();
        } catch (Exception e) {
            return "";
        }

    }


}
