/*
 * Acts as the delegate of a three-section table. Section 0 holds a single Settings row. Section 1
 * has one row per comma-separated title in the dynamic content's "Table_Titles". Section 2 has one
 * row per manufacturer, then an Others row and an about row. cellForRow and cellTypeForRow pick a
 * row's look by the same rules, so a reused view matches the row's badge. didSelectRow turns a
 * tapped row into a UIManager screen switch. The manufacturer list is static and shared by every
 * instance.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solrevik.carz.R;
import com.solrevik.carz.UIManager;
import com.solrevik.carz.data.KeywordObject;
import com.solrevik.carz.data.ManufactureObject;
import com.solrevik.carz.ui.IndexPath;
import com.solrevik.carz.ui.UITableView;
import com.solrevik.carz.ui.UITableViewDelegate;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.DatabaseManager;
import com.solrevik.carz.utils.FrameUtils;
import com.solrevik.carz.utils.Utils;

import java.util.ArrayList;

public class ManufacturesTableList extends UIView implements UITableViewDelegate
{
    /**
     * Loaded by the first constructor and reused by later ones. It is read again only after
     * resetManufacturesList, or when UpdateManufacturesList replaces it directly.
     */
    private static ArrayList<ManufactureObject> dataSource;
    private ArrayList<String> buzzTitles;
    private ArrayList<String> manufacturesIdForNewLable;
    private static boolean shouldReloadDataSource;
    
	public ManufacturesTableList(Context c) 
	{
		super(c, FrameUtils.RectMake(0, 50, 320, 430));
		
		setBackgroundColor(Color.WHITE);
		
		if(dataSource == null || shouldReloadDataSource)
		    dataSource = DatabaseManager.getInstance().getAllManufactures();
		
		// Manufacturer ids whose row gets the New badge.
		manufacturesIdForNewLable = DatabaseManager.getInstance().getManufactureIdForNewModelLable();
		
		String str = DatabaseManager.getInstance().getDynamicContent().optString("Table_Titles");
		
		buzzTitles = Utils.split(str , ",");
		
		UITableView table = new UITableView(c, FrameUtils.RectMake(0, 0, 320, 430));
		table.setDelegate(this);
		addView(table);
	}
	
	/**
	 * Takes effect only when the next ManufacturesTableList is constructed; the list already in
	 * use is left as it is.
	 */
	public static void resetManufacturesList()
	{
	    shouldReloadDataSource = true;
	}
	
	/**
	 * Replaces the shared list at once, so every instance reads the new entries on its next row
	 * request.
	 */
	public static void UpdateManufacturesList()
	{
	    dataSource = DatabaseManager.getInstance().getAllManufactures();
	}

	@Override
	public String titleForHeader(UITableView tableView, int section) 
	{
		return null;
	}
	
	@Override
	public View cellForRow(UITableView tableView, IndexPath indexPath , View reuseView)
	{
	    ManufactureListCell cell = null;
	    
	    // A cell is created only when there is no reuse view, and its drawing type follows the
	    // same branches as cellTypeForRow. A reused view therefore already has the right badge,
	    // and only its text is set below.
	    if(reuseView == null)
	    {
            if(indexPath.section == 2)
            {
                // With 5 manufacturers, section 2 has 7 rows: 0 to 4 are manufacturers, 5 is
                // Others and 6 is the about row. Only the about row uses the About style.
                if(indexPath.row == dataSource.size() + 1)
                    cell = new ManufactureListCell(getContext() , ManufactureListCell.About);
                else if(indexPath.row < dataSource.size())
                {
                    ManufactureObject obj = dataSource.get(indexPath.row);
                    if(manufacturesIdForNewLable.contains(obj.id))
                        cell = new ManufactureListCell(getContext() , ManufactureListCell.NewLable);
                    else
                        cell = new ManufactureListCell(getContext() , ManufactureListCell.Normal);
                }
                else
                    cell = new ManufactureListCell(getContext() , ManufactureListCell.Normal);
            }
            else if(indexPath.section == 1)
            {
                String title = buzzTitles.get(indexPath.row);
                // These three titles open fixed screens and get no badge; any other buzz title is
                // drawn with the Hot badge.
                if(title.equals("First Look") || title.equals("Upcoming Cars") || title.equals("Popular"))
                    cell = new ManufactureListCell(getContext() , ManufactureListCell.Normal);
                else
                    cell = new ManufactureListCell(getContext() , ManufactureListCell.HotLable);
            }
            else
                cell = new ManufactureListCell(getContext() , ManufactureListCell.Normal);
	    }
	    else
	    {
	        cell = (ManufactureListCell) reuseView;
	    }
	    
	    if(indexPath.section == 2)
	    {
	        if(indexPath.row < dataSource.size())
	        {
	            ManufactureObject obj = dataSource.get(indexPath.row);
	            cell.setText(obj.name);
	        }
	        else if(indexPath.row == dataSource.size())
	            cell.setText("Others");
	        else
	            cell.setText("About CarBuzz");
	    }
	    else if (indexPath.section == 1) 
	    {
	       cell.setText(buzzTitles.get(indexPath.row));
	    }
	    else
	    {
	        cell.setText("Settings");
	    }
	    
	    return cell;
	}

	@Override
	public int numberOfSections(UITableView tableView) 
	{
		return 3;
	}
	
	// Reuse view types 0..3, distinct from the cell's drawing types
	@Override
	public int cellTypeForRow(UITableView tableView, IndexPath indexPath)
	{
	    // Returns 1 for the about row, 2 for a manufacturer with a new model, 3 for a badged buzz
	    // title and 0 otherwise. numberOfViewType's 4 covers these values.
	    if(indexPath.section == 2)
        {
            if(indexPath.row == dataSource.size() + 1)
                return 1;
            else if(indexPath.row < dataSource.size())
            {
                ManufactureObject obj = dataSource.get(indexPath.row);
                if(manufacturesIdForNewLable.contains(obj.id))
                    return 2;
                else
                    return 0;
            }
        }
        else if(indexPath.section == 1)
        {
            String title = buzzTitles.get(indexPath.row);
            if(title.equals("First Look") || title.equals("Upcoming Cars") || title.equals("Popular"))
                return 0;
            else
                return 3;
        }
        
        return 0;
	}
	
	@Override
	public int numberOfRows(UITableView tableView, int section) 
	{
		switch (section) 
		{
			case 0: return 1;
			case 1: return buzzTitles.size();
		}
		// Reached for section 2: manufacturers plus the Others and about rows.
		return dataSource.size() + 2;
	}

	@Override
	public void didSelectRow(UITableView tableView, IndexPath indexPath) 
	{
	    if(indexPath.section == 2)
        {
	        if(indexPath.row < dataSource.size())
	            UIManager.getInstance().switchToManufactureView(dataSource.get(indexPath.row));
	        else if(indexPath.row == dataSource.size())
	            UIManager.getInstance().switchToOthersScreen();
	        else
	            UIManager.getInstance().switchToAboutView();
        }
	    else 
		{
		    // Outside section 2, the target is chosen by the text of the row's cell. This is how
		    // the Settings row in section 0 and the fixed buzz titles are matched.
		    View view = tableView.getCell(indexPath);
	    	if(view instanceof ManufactureListCell)
	        {
	    	    ManufactureListCell tv = (ManufactureListCell)view;
	    	    String cellText = tv.getText();
	    	    if(cellText.equals("First Look"))
	                UIManager.getInstance().switchToReviewScreen();
	    	    else if(cellText.equals("Upcoming Cars"))
	    	        UIManager.getInstance().switchToUpcomingCars();
	    	    else if(cellText.equals("Settings"))
                    UIManager.getInstance().switchToSettingsView();
	    	    else if(cellText.equals("Popular"))
                    UIManager.getInstance().switchToPopularView();
	    	    else
	    	    {
	                // Any other title is looked up as a keyword; when no id is found, the tap does
	                // nothing.
	                String keywordId = DatabaseManager.getInstance().getKeywordId(cellText);
	    	        
	                if(keywordId != null)
	                {
	                    KeywordObject keyword = new KeywordObject();
	                    keyword.Name = cellText;
	                    keyword.Id = keywordId;
	                    UIManager.getInstance().switchToKeywordView(keyword);
	                }
	            }
	        }
		}
	}

	@Override
	public int heightForRow(UITableView tableView, IndexPath indexPath) {
		return 0;
	}

	@Override
	public View viewForHeader(UITableView tableView, int section) 
	{
		// Section 0 has no header view. The others get a bold white label on the tab background.
		if(section == 0)
			return null;
		
		TextView view = new TextView(getContext());
		view.setBackgroundResource(R.drawable.tab_quick);
		view.setTextColor(Color.WHITE);
		view.setPadding(5, 0, 5, 0);
		view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		view.setTypeface(view.getTypeface(), Typeface.BOLD);
		
		if(section == 1)
			view.setText("Buzz");
		else if(section == 2)
			view.setText("Manufactures");
		
		return view;
	}

	@Override
	public int heightForHeader(UITableView tableView, int section) 
	{
		return 30;
	}

	@Override
	public int numberOfViewType(UITableView tableView) 
	{
		return 4;
	}
}
