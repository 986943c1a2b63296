/*
 * Enumerates the entry points a login can be started from.
 */
package com.torbedor.iReader.account;

public enum LoginEntrance {
    Unknow, Person, ExitApp, Cloud, QRCode, JSAuthor, JSSwitchUser, OpenAuthor, AppLock, OnlineShop, Welcome, JSChangePwd, JSBindPhone, MESSAGE, SEAT, SEARCH, ACCOUNTSAFE, SwitchUser, RESETSOFTPSW, ORDER, mLauncherBy, UserGift, CloudSync
}
