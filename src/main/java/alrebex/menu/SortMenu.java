/*
 * Builds a popup sort menu whose three or four text items come from an inflated layout, with a
 * night or day shadow background chosen from the general config. Labels, the selected index and
 * the listener are only read when createView runs or when an item is clicked, so set them before
 * calling createView; a changed label array or index needs a new createView. Clicks on any item go
 * through one shared SortMenuClickListener, which calls the matching SortMenuListener method.
 */
package alrebex.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;

public class SortMenu {
	private Context context;
	private String[] labels;
	private int selectedIndex;
	/**
	 * One listener instance serves every item and tells them apart by view id.
	 */
	View.OnClickListener clickListener = new SortMenuClickListener(this);
	private ViewGroup menuView;
	private TextView firstItem;
	private TextView secondItem;
	private TextView thirdItem;
	private TextView fourthItem;
	SortMenuListener listener;

	public SortMenu(Context context, int selectedIndex) {
		this.context = context;
		this.selectedIndex = selectedIndex;
	}
	
	public void setListener(SortMenuListener listener){
		this.listener = listener;
	}
	
	public void setSelectedIndex(int i){
		selectedIndex = i;
	}
	
	
	
	public ViewGroup createView(){
		menuView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.alrebex_sort_menu,null);
		if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			menuView.setBackgroundResource(R.drawable.pop_list_shadow_neight);
		} else {
			menuView.setBackgroundResource(R.drawable.pop_list_shadow);
		}
		
		
		firstItem = (TextView) menuView.findViewById(R.id.cloud_book_menu_1);
		secondItem = (TextView) menuView.findViewById(R.id.cloud_book_menu_2);
		thirdItem = (TextView) menuView.findViewById(R.id.cloud_book_menu_3);
		
		firstItem.setOnClickListener(clickListener);
		secondItem.setOnClickListener(clickListener);
		thirdItem.setOnClickListener(clickListener);
		
			
		// With fewer than three labels, the first three items keep the text from the layout.
		if (labels != null && labels.length >= 3) {

			firstItem.setText(labels[0]);
			secondItem.setText(labels[1]);
			thirdItem.setText(labels[2]);
		}
		// The fourth item is only looked up, shown and given a click handler when a fourth label
		// exists; otherwise fourthItem stays unset.
		if (labels != null && labels.length >= 4) {
			fourthItem = (TextView) menuView.findViewById(R.id.cloud_book_menu_4);
			fourthItem.setVisibility(View.VISIBLE);

			fourthItem.setOnClickListener(clickListener);
			fourthItem.setText(labels[3]);
		}
		TextView viewToHighlight = null;
		// Index 0 to 3 picks the matching item; any other value, such as -1, falls back to the
		// first item.
		switch (selectedIndex) {
		case 0:
			viewToHighlight = firstItem;
			break;
		case 1:
			viewToHighlight = secondItem;
			break;
		case 2:
			viewToHighlight = thirdItem;
			break;
		case 3:
			viewToHighlight = fourthItem;
			break;
		default:
			viewToHighlight = firstItem;
			break;
		}

		boolean mEnableNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
		viewToHighlight.setTextColor(ThemeManager.getInstance().getColor(
				mEnableNight ? R.color.theme_red_font_night_color
						: R.color.theme_red_font_color));
		
		return menuView;
	}


	public void setLabels(String[] labels) {
		this.labels = labels;
	}
	
	public interface SortMenuListener {
		void onFirstItemClick();
		void onSecondItemClick();
		void onThirdItemClick();
		void onFourthItemClick();
	}
}
