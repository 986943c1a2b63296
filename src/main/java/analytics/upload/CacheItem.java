/*
 * Base for one cached event: subclasses render content as JSON or as a single file line, and
 * sequence records its order.
 */
package analytics.upload;

import org.json.JSONObject;

public abstract class CacheItem {

	/** 缓存数据 */
	protected String content;
	/** 事件顺序 */
	public int sequence;

	public CacheItem(String content) {
		this.content = content;
	}

	abstract public JSONObject toJson();

	abstract public String toLine();
}
