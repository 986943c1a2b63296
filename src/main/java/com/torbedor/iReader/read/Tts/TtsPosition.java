/*
 * Links a spoken segment to its start and end positions in the book. The ratio and flag fields are
 * filled in by the play callbacks to move the mark across a page.
 */
package com.torbedor.iReader.read.Tts;

public class TtsPosition
{

	public boolean acrossPage;
	public float endRatio;
    public String endPos;
	public boolean marked;
    public String startPos;
	public float startRatio;

	public TtsPosition(String startPos, String endPos)
	{
		super();
		this.startPos = startPos;
		this.endPos = endPos;
	}

	public void setMarked(boolean flag)
	{
		marked = flag;
	}
}
