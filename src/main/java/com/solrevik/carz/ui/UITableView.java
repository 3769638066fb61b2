/*
 * Acts as the ListAdapter for its own ListView, flattening the sections and rows a
 * UITableViewDelegate reports into one list of IndexPath entries. The list is built on the first
 * getCount call: a section may add a header entry with row -1, followed by one entry per row. A
 * header is the delegate's view or, failing that, a TextView built from its title, and headers
 * take the view type after the delegate's own types. Setting the delegate installs the adapter,
 * and item clicks map back through the flat list to didSelectRow.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class UITableView extends UIView implements ListAdapter {

	private ListView listView;
	private UITableViewDelegate delegate;
	private View[] headers;
	private boolean gotHeaders = false;
	private int headerViewType;
	private ArrayList<IndexPath> paths = new ArrayList<IndexPath>();


	public UITableView(Context context, Rect frame) {
		super(context, frame);
		listView = new ListView(context);		
		listView.setCacheColorHint(Color.WHITE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				didSelect(position);
			}
		});
	}
	
	public void setDelegate(UITableViewDelegate delegate) {
		this.delegate = delegate;
		// Installing the adapter makes the list start calling getCount and the other adapter
		// methods; addView runs only the first time.
		listView.setAdapter(this);
		if (listView.getParent() == null)
			addView(listView);
	}

	private void didSelect(int position) {
		// Positions index the flat list, header entries included; isEnabled marks header positions
		// as disabled.
		IndexPath path = paths.get(position);
		delegate.didSelectRow(this, path);
	}

	public View getCell(IndexPath path) {
		// getCell finds a cell view by an equal IndexPath and works only while that row is on
		// screen.
		int pos = paths.indexOf(path);
		// indexOf compares with equals(), while getPosition compares references. Only the visible
		// rows are children, counted from the first visible position.
		return listView.getChildAt(pos - listView.getFirstVisiblePosition());
	}

	public View getSelectedCell() {
		return listView.getSelectedView();
	}
	
	/**
	 * Matches by reference, so only IndexPath objects actually stored in the list are found; an
	 * equal copy gives -1.
	 */
	public int getPosition(IndexPath path) {
		for (int i = 0; i < paths.size(); i++) {
			if (paths.get(i) == path) {
				return i;
			}
		}
		return -1;
	}

	public int getCount() {
		// The entries are built once and later calls return the cached size, so later delegate
		// answers are not re-read.
		if (paths.size() <= 0) {
			// This cursor walks every section and row, and copies of it are stored so later
			// increments leave stored entries unchanged. Example: section 0 with a title and 2
			// rows, then section 1 with no header and 1 row, gives (0,-1), (0,0), (0,1), (1,0), a
			// count of 4.
			IndexPath path = new IndexPath(0, 0);
			int numberOfSections = delegate.numberOfSections(this);
			headers = new View[numberOfSections];
			for (int i = 0; i < numberOfSections; i++) {
				// The delegate's header view is used as is; titleForHeader is asked only when it
				// returns null, and a null title leaves the section without a header entry.
				View header = delegate.viewForHeader(this, path.section);
				if (header == null) {
					String title = delegate.titleForHeader(this, path.section);
					if (title != null) {
						TextView view = new TextView(getContext());
						view.setBackgroundColor(Color.TRANSPARENT);
						view.setWidth(320);
						view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, delegate.heightForHeader(this, path.section)));
						view.setPadding(10, 0, 0, 0);
						view.setHeight(delegate.heightForHeader(this, path.section));
						view.setTextColor(Color.BLACK);
						view.setTextSize(15);
						view.setGravity(Gravity.CENTER_VERTICAL);
						headers[path.section] = view;
						paths.add(new IndexPath(path.section, -1));
						gotHeaders = true;
					}
				} else {
					headers[path.section]= header;
					paths.add(new IndexPath(path.section, -1));
					gotHeaders = true;
				}
				int cells = delegate.numberOfRows(this, path.section);
				for (int j = 0; j < cells; j++) {
					paths.add(path.copy());
					path.row++;
				}
				path.section++;
				path.row = 0;
			}
			return paths.size();
		} else {
			return paths.size();
		}
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public int getItemViewType(int position) {
		IndexPath path = paths.get(position);
		// Header entries use the extra type that getViewTypeCount assigns after the delegate's
		// types.
		return (path.row < 0) ? headerViewType : delegate.cellTypeForRow(this, path);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		IndexPath path = paths.get(position);
		// Header entries return the stored header view and ignore convertView.
		return (path.row < 0) ? headers[path.section] : delegate.cellForRow(this, path, convertView);
	}

	public int getViewTypeCount() {
		int viewTypeCount = delegate.numberOfViewType(this);
		// gotHeaders is set only inside getCount, so the header type is added only if getCount ran
		// earlier. Example: 3 delegate types give headers type 3 and a count of 4.
		if (gotHeaders) {
			headerViewType = viewTypeCount;
			viewTypeCount++;
		}
		return viewTypeCount;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isEmpty() {
		return false;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Header entries have row -1 and cannot be selected.
	 */
	public boolean isEnabled(int position) {
		return paths.get(position).row >= 0;
	}

	
	
}
