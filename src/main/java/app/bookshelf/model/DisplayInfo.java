package app.bookshelf.model;

import com.android.internal.util.Predicate;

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
	
	/**
	 * Bold and italic default to false, and the other fields default to 0 or null.
	 */
	public DisplayInfo() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
