/*
 * Builds a list of file-type filters and reports the chosen filter's extensions to a listener. The
 * constructor inflates the layout and finds the list view, then builds the filter rows and
 * attaches the adapter. Building the rows also installs the click handler on that list view, so
 * the list view has to be found first. A click goes through FilterItemClickListener, which reads
 * this adapter and the callback stored by setCallback.
 */
package app.filescan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import file.util.ExtensionFilter;
import file.util.OnFilesListener;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

public class FileScanView {

	OnFilesListener callback;
	FilterAdapter adapter;
	/**
	 * Chooses the extension set: image extensions when true, otherwise e-book extensions for the
	 * per-type rows.
	 */
	private boolean singleMode = false;
	private Context context;
	private View rootView;
	private LayoutInflater inflater;
	private ListView listView;

	@SuppressLint("InflateParams")
	public FileScanView(Context context, boolean singleMode) {
		super();
		this.singleMode = singleMode;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(com.vellelor.iReaderFree.R.layout.file_scan, null);
		listView = (ListView) rootView.findViewById(com.vellelor.iReaderFree.R.id.file_checked_list);

		adapter = new FilterAdapter(buildFilterItems());
		listView.setAdapter(adapter);
	}

	public View getRootView() {
		return rootView;
	}

	private ArrayList<FilterItem> buildFilterItems() {
		ArrayList<FilterItem> items = new ArrayList<FilterItem>();

		// The first row is the catch-all entry. When not in single mode, its extensions come from
		// the document list, while the rows after it are built from the e-book list.
		FilterItem item = new FilterItem();
		item.label = APP.getString(com.vellelor.iReaderFree.R.string.all);
		String[] TYPES = null;
		if (singleMode) {
		    TYPES = ExtensionFilter.imageExtensions;
		    item.extensions = ExtensionFilter.imageExtensions;
		} else {
		    TYPES = ExtensionFilter.ebookExtensions;
		    item.extensions = ExtensionFilter.documentExtensions;
		}
		items.add(item);

		int TYPE_LENGTH = TYPES == null ? 0 : TYPES.length;
		for (int i = 0; i < TYPE_LENGTH; i++) {
			String fileExtension = TYPES[i];
    		item = new FilterItem();
			// Any extension containing EBK, in any letter case, becomes a row labelled EBK that
			// covers both EBK2 and EBK3. Every other extension gets a one-entry row labelled with
			// the extension itself.
			if (fileExtension.toUpperCase().indexOf("EBK") >= 0) {
				item.label = "EBK";
				item.extensions = new String[] { "EBK2", "EBK3" };
			} else {
				String[] extensionArray = new String[1];
				extensionArray[0] = fileExtension;
				item.extensions = extensionArray;
				item.label = fileExtension;
			}
			items.add(item);
		}

		listView.setOnItemClickListener(new FilterItemClickListener(this));

		return items;
	}

	public void setCallback(OnFilesListener callback) {
		this.callback = callback;
	}

	class FilterItem {
		String label;
		String[] extensions;
	}

	class FilterAdapter extends BaseAdapter {
		private ArrayList<FilterItem> items;

		public FilterAdapter(ArrayList<FilterItem> items) {
			super();
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A freshly inflated row stores itself as its tag; a recycled row is read back from
			// that tag and stored again.
			ViewGroup viewGroup = null;
			if (view == null) {
				view = (ViewGroup) inflater.inflate(com.vellelor.iReaderFree.R.layout.pop_check_item, null);
				viewGroup = (ViewGroup) view;
			} else {
				viewGroup = (ViewGroup) view.getTag();
			}

			TextView itemName = (TextView) view.findViewById(com.vellelor.iReaderFree.R.id.item_name);
			FilterItem item = (FilterItem) getItem(position);
			if (item != null) {
				itemName.setText(item.label);
			}

			view.setTag(viewGroup);
			return view;
		}
	}

}
