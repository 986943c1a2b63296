package com.torbedor.iReader.module.idriver.account;

import com.torbedor.iReader.module.idriver.IBinder;

public interface IAccountBinder extends IBinder {
    String getUserID();

    String getUserName();

    String getZyeid();

    String getUserType();

    String getNickName();

    String getUserPhone();

    String getUserAvatar();

    String getUserSSID();

    String getAuthInfo(String key);

    String getAuthUID(String key);

    boolean hasToken();

    String getRecryptString(String txt);

    boolean hasAccount();

    boolean checkRealName();

    boolean hasZyEid();

    boolean hasAccountFirstLoad();

    void logout();

    void loadAccount();
}
