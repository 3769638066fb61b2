/*
 * A TextView tagged with a view type fixed at construction, header or cell, and an IndexPath that
 * stays null until set.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.widget.TextView;

public class ListViewItem extends TextView{

	public final static int ViewTypeCell = 0x00000002;
	public final static int ViewTypeHeader = 0x00000001;
	private int type;
	private IndexPath indexPath;
	
	public ListViewItem(Context context,int viewType) {
		super(context);
		type =  viewType;
	}
	
	public int getViewType()
	{
		return type;
	}
	
	public IndexPath getIndexPath()
	{
		return indexPath;
	}
	
	public void setIndexPath(IndexPath p)
	{
		indexPath = p;
	}
	
}
