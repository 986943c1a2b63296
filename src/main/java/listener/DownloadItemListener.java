/*
 * Callback pair through which a download list item reports a click or a delete request together
 * with its data.
 */
package listener;

import com.torbedor.iReader.batch.model.DownloadData;

/**
 * @Description:  针对下载列表每个item行为的监听器
 */
public interface DownloadItemListener {
	
	void onItemClick(DownloadData data);
	
	void onItemDelete(DownloadData data);
}
