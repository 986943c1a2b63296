/*
 * Runnable, posted to the current handler, that inserts a template file once per array entry and
 * then reloads the page.
 */
package lannoria;

class AdInsertTask implements Runnable {

	final LannoRiaLoader owner;

	final int[] adIds;
	final int chapterId;
	final String templatePath;


	AdInsertTask(LannoRiaLoader owner, int[] adIds
			, int chapterId, String templatePath) {
		this.owner = owner;
		this.adIds = adIds;
		this.chapterId = chapterId;
		this.templatePath = templatePath;
	}

	@Override
	public void run() {
		for(int i = 0; i < adIds.length; i++) {
			// 每个插入位置的编号 = 传入编号 * 10000 + 序号
			int key = chapterId * 10000 + i;
			owner.insertAd(templatePath, adIds[i], key);
		}
		if (owner.layoutCore != null) {
			owner.layoutCore.reloadPage();
		}
	}
}
