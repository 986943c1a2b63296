/*
 * Names the two TTS mode values: 0 for local and 1 for online.
 */
package com.torbedor.iReader.read.Tts;

public class TtsModeConstants
{

	public static final int MODE_LOCAL = 0;
	public static final int MODE_ONLINE = 1;

	public TtsModeConstants()
	{
		super();
	}
}
