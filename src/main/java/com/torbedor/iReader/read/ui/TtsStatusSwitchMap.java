/*
 * Maps each TTSStatus ordinal to a case number: Play is 1, Pause is 2, Stop is 3, and any other
 * ordinal stays 0. Each entry has its own try, so a constant missing from TTSStatus at run time
 * raises NoSuchFieldError and leaves only that entry unset.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.Plug.Tts.TTSStatus;

class TtsStatusSwitchMap {

    static final int[] $SwitchMap$com$torbedor$iReader$Plug$Tts$TTSStatus = new int[TTSStatus.values().length];

    static {
        try {
            $SwitchMap$com$torbedor$iReader$Plug$Tts$TTSStatus[TTSStatus.Play.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torbedor$iReader$Plug$Tts$TTSStatus[TTSStatus.Pause.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torbedor$iReader$Plug$Tts$TTSStatus[TTSStatus.Stop.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
