/*
 * Routes a click on one of the four menu item views to the matching method of the SortMenu's
 * listener, read at click time; views with other ids are ignored.
 */
package alrebex.menu;

import android.view.View;

import com.vellelor.iReaderFree.R;

class SortMenuClickListener implements View.OnClickListener {
	final SortMenu menu;

	SortMenuClickListener(SortMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloud_book_menu_1:
			menu.listener.onFirstItemClick();
			break;
		case R.id.cloud_book_menu_2:
			menu.listener.onSecondItemClick();
			break;
		case R.id.cloud_book_menu_3:
			menu.listener.onThirdItemClick();
			break;
		case R.id.cloud_book_menu_4:
			menu.listener.onFourthItemClick();
			break;
		default:
			break;
		}
	}


}
