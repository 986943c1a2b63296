package app.bookshelf.model;

/**
 * 文本显示信息类
 */
public class DisplayInfo {
	/** 行数 */
	public int lineCount;
	
	/** 行高 */
	public int lineHeight;
	
	/** 开始位置 */
	public int start;
	
	/** 结束位置 */
	public int end;
	
	/** 文本内容 */
	public CharSequence text;
	
	/** 是否为粗体 */
	public boolean isBold = false;
	
	/** 是否为斜体 */
	public boolean isItalic = false;

	/** Id of the option this item stands for, in a group of options. */
	public int key;

	/** Whether the option is the checked one of its group. */
	public boolean checked;

	/** Whether the option follows a count and is enabled only while the count is zero. */
	public boolean watched;

	public int backgroundId;

	/** Icon of the option and where it sits (a Gravity value, 0 for none). */
	public int drawableId;

	public int drawableGravity;
	
	/**
	 * Bold and italic default to false, and the other fields default to 0 or null.
	 */
	public DisplayInfo() {
	}
}
