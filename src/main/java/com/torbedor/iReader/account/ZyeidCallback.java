/*
 * Forwards a reply, event 5, to ZyeidRequester.handleResponse. Other events are ignored, and the
 * boolean result is not used.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.EventListener;

class ZyeidCallback implements EventListener {

    final ZyeidRequester owner;

    ZyeidCallback(ZyeidRequester owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int evt, Object object) {
        switch (evt) {
            case 5:
                owner.handleResponse((String) object);
                break;
        }
    }
}
