/*
 * Supplies a UITableView's sections, rows, cells, headers and view types, and receives row
 * selections. cellTypeForRow must return a number from 0 to numberOfViewType minus one, because
 * the table gives headers the next number.
 */
package com.solrevik.carz.ui;

import android.view.View;

public interface UITableViewDelegate {

	public int heightForRow(UITableView tableView, IndexPath path);
	public int numberOfSections(UITableView tableView);
	public int numberOfRows(UITableView tableView, int section);
	public View cellForRow(UITableView tableView, IndexPath path,  View convertView);
	public View viewForHeader(UITableView tableView, int section);
	public int numberOfViewType(UITableView tableView);
	public void didSelectRow(UITableView tableView, IndexPath path);
	public int heightForHeader(UITableView tableView, int section);
	public String titleForHeader(UITableView tableView, int section);
	public int cellTypeForRow(UITableView tableView, IndexPath path);
	
}
