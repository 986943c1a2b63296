package com.torbedor.iReader.voice.media;

/** Base of the player states that carry their own state code (see LoadingState.STATE). */
public class PlayerState {
}
