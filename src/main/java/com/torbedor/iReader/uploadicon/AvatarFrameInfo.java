/*
 * Holds a user's avatar frame record: a free flag, an expiry time in milliseconds, an id and an
 * icon.
 */
package com.torbedor.iReader.uploadicon;

public class AvatarFrameInfo{
	/**
	 * 是否免费
	 */
	public boolean free;
	/**
	 * 有效期 毫秒
	 */
	public long deadline;
	public String avatarId;
	public String avatarIcon;
	
	public boolean isAvailable(){
		// A free frame is available whatever its deadline. Otherwise a deadline of 0, as left by
		// reset, always fails.
		return free || deadline > System.currentTimeMillis();
	}
	
	public void reset(){
		this.free = false;
		this.deadline = 0;
		this.avatarId = null;
		this.avatarIcon = "";
	}
}
