/*
 * Lists car models as a vertical stack of tappable rows in a white scroll view. It shows a
 * manufacturer's models when one is given, or the upcoming models when it is null. Each list from
 * DatabaseManager is reversed before display. Tapping a row asks UIManager to show that model and
 * then removes this view from the container passed in.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.solrevik.carz.UIManager;
import com.solrevik.carz.data.ManufactureObject;
import com.solrevik.carz.data.ModelObject;
import com.solrevik.carz.ui.UIScrollView;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.DatabaseManager;
import com.solrevik.carz.utils.FrameUtils;

import java.util.ArrayList;
import java.util.Collections;

public class AllModels extends UIView
{
	private UIView container;
	private boolean upcoming;
	private UIScrollView scrollView;
	
	public AllModels( Context context, ManufactureObject manufacture, UIView conatiner )
	{
		super( context, FrameUtils.RectMake( 0, 0, 320, 430 ) );
		this.container = conatiner;
		upcoming = manufacture == null;
		
		scrollView = new UIScrollView( context, FrameUtils.RectMake(0, 0, 320, 430), UIScrollView.VerticalScroll );
		scrollView.setBackgroundColor( Color.WHITE );
		
		if ( upcoming )
		{
			ArrayList<ModelObject> modelsList = DatabaseManager.getInstance().getUpcomingModels();
			Collections.reverse( modelsList );
			loadScrollView( modelsList, null );
			addView( scrollView );
			return;
		}
		
		ArrayList<ModelObject> modelsList = DatabaseManager.getInstance().getAllManufactureModels( manufacture.id );
		Collections.reverse( modelsList );
		loadScrollView( modelsList, manufacture );
		addView( scrollView );
	}
	
	/**
	 * Each row is placed at the total height of the rows before it. Rows whose isExist is false
	 * are skipped and add no height. For example, rows 60 and 80 tall sit at 0 and 60, and the
	 * content height becomes 140.
	 */
	private void loadScrollView( ArrayList<ModelObject> modelsList, ManufactureObject manufacture )
	{
		int yOffset = 0;
		
		for ( ModelObject model : modelsList )
		{
			ModelListObject listObject = new ModelListObject( getContext(), model, yOffset );
			
			if ( listObject.isExist() )
			{
				  if ( manufacture == null )
					  listObject.setNameForUpcomingTable();
			
				  // The model is kept as the row's tag so the listener can read it back from the
				  // tapped view.
				  listObject.setTag( model );
				  listObject.setOnClickListener( new View.OnClickListener()
				  {
					public void onClick( View v )
					{
						switchToModel( (ModelObject) v.getTag() );
					}
				  } );
				  scrollView.addView( listObject );
				  yOffset += listObject.getFrame().height();
			}
		}
		scrollView.setContentSize( 320, yOffset );
	}
	
	/**
	 * UIManager shows the model first, and then this list leaves its container.
	 */
	private void switchToModel( ModelObject model )
	{	
		UIManager.getInstance().switchToModelView( model );
		container.removeView( this );
	}
}
