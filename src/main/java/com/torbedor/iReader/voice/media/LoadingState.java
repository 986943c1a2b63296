/*
 * Declares state code 5; the notification receiver opens the player screen for it.
 */
package com.torbedor.iReader.voice.media;

public class LoadingState extends PlayerState {
    public static final int STATE = 5;
}
