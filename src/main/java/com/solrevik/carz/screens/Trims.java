/*
 * Shows every trim of a model as a table section, with the trim's "Name" in the section header and
 * seven property rows. The view acts as its own table delegate: the section count comes from the
 * trim list, the row count from propertiesList, and cellForRow and cellTypeForRow use the same row
 * rules, so a reused cell always has the right layout.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.solrevik.carz.R;
import com.solrevik.carz.ui.IndexPath;
import com.solrevik.carz.ui.UITableView;
import com.solrevik.carz.ui.UITableViewDelegate;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.DatabaseManager;
import com.solrevik.carz.utils.FrameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class Trims extends UIView implements UITableViewDelegate
{
	/**
	 * Row index matches position here: row 0 is the title from "Desc", and row 6 is the MSRP row.
	 */
	private String[] propertiesList = {"Desc", "Horsepower", "Torque", "0-60 sec", "Top Speed", "Fuel Economy City/Hwy", "MSRP"};
	/**
	 * One hashtable per trim, keyed by the property names above plus "Name".
	 */
	private ArrayList<Hashtable<String, String>> dataSource;
	
	public Trims(Context context, String id) 
	{
		super(context, FrameUtils.RectMake(0, 0, 320, 430));
		
		dataSource = DatabaseManager.getInstance().getTrimsForModel(id);
		UITableView table = new UITableView(context, FrameUtils.RectMake(0, 0, 320, 430));
		table.setBackgroundColor(Color.WHITE);
		table.setDelegate(this);
		addView(table);
	}

	public String titleForHeader(UITableView tableView, int section)
	{
		return null;
	}
	public View cellForRow(UITableView tableView, IndexPath indexPath, View reuseView)
	{
		TrimTableCell cell;
		// A new cell's type comes from the row: 0 is title, 6 is MSRP and the rest are general.
		if(reuseView == null)
		{
			switch(indexPath.row)
			{
				case 0:
					cell = new TrimTableCell(getContext(), TrimTableCell.TypeTitle);
					break;
					
				case 6:
					cell = new TrimTableCell(getContext(), TrimTableCell.TypeMsrp);
					break;
				default:
					cell = new TrimTableCell(getContext(), TrimTableCell.TypeGeneral);
			}
		}
		else
		{
			// Reuse relies on cellTypeForRow so that the reused cell has the same type as the row.
			cell = (TrimTableCell) reuseView;
		}
		
		Hashtable<String, String> obj = dataSource.get(indexPath.section);
		
		if(indexPath.row == 0)
		{
			cell.setKey(obj.get("Desc"));
		}
		else
		{
			// Section 2, row 3 gives the key "0-60 sec" and that trim's "0-60 sec" value.
			String key = propertiesList[indexPath.row];
			cell.setKey(key);
			cell.setValue(obj.get(key));
		}
		return cell;
	}
	
	public int numberOfSections(UITableView tableView)
	{
		return dataSource.size();
	}
	
	public int numberOfRows(UITableView tableView, int section) 
	{
		return propertiesList.length;
	}
	
	public void didSelectRow(UITableView tableView, IndexPath theIndexPath)
	{
		
	}
	
	public int heightForRow(UITableView tableView, IndexPath indexPath) {
		return 0;
	}
	
	public View viewForHeader(UITableView tableView, int section) 
	{
		Hashtable<String, String> obj = dataSource.get(section);
		
		TextView header = new TextView(getContext());
		header.setTextSize(17);
		header.setBackgroundResource(R.drawable.tab_quick);
		header.setText(obj.get("Name"));
		header.setTextColor(Color.WHITE);
		return header;
	}
	
	public int heightForHeader(UITableView tableView, int section) 
	{
		return 0;
	}
	/**
	 * Three view types, one for each TrimTableCell layout.
	 */
	public int numberOfViewType(UITableView tableView)
	{
		return 3;
	}
	
	/**
	 * Keeps the same row rule as cellForRow: 0 for title, 1 for MSRP and 2 for general.
	 */
	public int cellTypeForRow(UITableView tableView, IndexPath indexPath)
	{
		int type = 0;
		switch (indexPath.row) 
		{
			case 0:
				type = 0;
				break;
				
			case 6:
				type = 1;
				break;
				
			default:
				type = 2;
				break;
		}
		return type;
	}
}
