/*
 * Hosts every screen of the app in one Activity. On a portrait start it shows a splash and a
 * progress dialog, runs the database check and update on a background thread, then builds a fixed
 * 320x480 root view holding a toolbar and the main screen. Navigation swaps a single content view
 * (currentView) inside rootView. Article and model screens push the previous view onto history so
 * the back key can restore it, while the top-level switches clear history and drop the
 * manufacturer overlay. The static instance gives other classes the activity and its root view,
 * and applicationIsReady holds off key handling until an update finishes.
 */
package com.solrevik.carz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;
import com.solrevik.carz.data.ArticleObject;
import com.solrevik.carz.data.KeywordObject;
import com.solrevik.carz.data.ManufactureObject;
import com.solrevik.carz.data.ModelObject;
import com.solrevik.carz.screens.About;
import com.solrevik.carz.screens.AllModels;
import com.solrevik.carz.screens.ArticleContainer;
import com.solrevik.carz.screens.FacebookSettings;
import com.solrevik.carz.screens.MainScreen;
import com.solrevik.carz.screens.ManufactureContainer;
import com.solrevik.carz.screens.ManufacturesTableList;
import com.solrevik.carz.screens.ModelContainer;
import com.solrevik.carz.screens.ReviewsContainer;
import com.solrevik.carz.screens.Splash;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIImageView;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.Connection;
import com.solrevik.carz.utils.DatabaseManager;
import com.solrevik.carz.utils.FrameUtils;
import com.solrevik.carz.utils.UpdateManager;

import java.io.File;
import java.util.Hashtable;
import java.util.Stack;

public class UIManager extends Activity
{
	/**
	 * Ids given to each content view with setId; onKeyDown switches on currentView.getId() to
	 * choose how the back key behaves.
	 */
	public static final int MainView=1;
	public static final int ModelView=2;
	public static final int ManufactureView=3;
	public static final int ArticleView=4;
	public static final int ReviewsView=5;
	public static final int UpcomingView=6;
	public static final int AllModelsView=7;
	public static final int TrimsView=8;
	public static final int PicturesGalleryView=9;
	public static final int AboutView=10;
	public static final int FacebookSettings=11;
	public static final int PopularView=12;
	public static final int KeywordsView=13;
	
	/**
	 * Assigned only in the portrait branch of onCreate, so getInstance returns null before that.
	 */
	private static UIManager instance;	
	
	/**
	 * Non-null exactly while the manufacturer list overlay sits on top of rootView; the Cars
	 * button toggles it.
	 */
	private ManufacturesTableList manufactureTable;
	
	/**
	 * onKeyDown and switchToMain inspect its last child to detect a view stacked above the current
	 * screen.
	 */
	private UIView rootView;//it's a view of a root. Not the actual view which is been shown to user.
	
	private ProgressDialog dialog;
	
	/**
	 * While false, onKeyDown consumes every key, so navigation cannot run against a half-built
	 * view tree.
	 */
	private boolean applicationIsReady;//if the application is fully started
	
	/**
	 * Stays 0 until the first onPause, which lets onResume skip the refresh check on the resume
	 * that follows creation.
	 */
	private long pauseTime;
	
	private UIView currentView;
	
	/**
	 * Holds screens to return to on back; only switchToArticleView and switchToModelView push onto
	 * it.
	 */
	private Stack<UIView> history;
	
	private Connection receiver;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Landscape start (width > height, e.g. 480x320) only requests portrait; this pass skips
        // all setup, so instance, history and receiver stay unset.
        super.onCreate(savedInstanceState);
        //Checking for orientation. 
        if(((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()>((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight())
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
        {        	
	        instance=this;
	        // Android requires window features to be requested before any content view is set, so
	        // this must precede setContentView.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        receiver=new Connection();
			IntentFilter filter=new IntentFilter();
			filter.addAction("android.net.wifi.STATE_CHANGE");
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			// Unregistered in onPause and registered again in onResume.
			registerReceiver(receiver, filter);
			
			history=new Stack<UIView>();
			setContentView(new Splash(this));
			// Shown before the worker thread starts; the runnable that updateApplication posts
			// back dismisses it.
			dialog=ProgressDialog.show(this, "Updating News ...", "Please Wait");
			dialog.setCancelable(true);		
			
			// updateApplication blocks while it updates, so it runs here to keep the splash and
			// dialog on the UI thread responsive.
			Thread thread=new Thread(new Runnable() {				
				public void run() {					
					updateApplication();					
				}
			});
			thread.start();
        }
    }	
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
    public void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop so each visible period forms one analytics session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
    @Override
	protected void onPause() 
	{
		if(receiver!=null)
			unregisterReceiver(receiver);
		// Timestamp compared in onResume to decide whether to refresh after a long absence.
		pauseTime=System.currentTimeMillis();			
		super.onPause();
	}
    
	@Override
	protected void onResume() 
	{
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);		
		// Example: paused at t, resumed at t+1,300,000 ms; 1,300,000 > 1,200,000, so the main
		// screen is rebuilt.
		if(pauseTime>0)
		{
			//refresh the main screen after 20 minutes in the background
			if(System.currentTimeMillis()-pauseTime>1200000)
			{				
				// Keys are ignored and the dialog cannot be cancelled until the posted runnable
				// sets this back to true.
				applicationIsReady=false;
				dialog=ProgressDialog.show(this, "Updating News ...", "Please Wait");
				dialog.setCancelable(false);
				Thread thread=new Thread(new Runnable() 
				{					
					public void run() 
					{
						UpdateManager manager=new UpdateManager();
						manager.runMainScreenUpdate();
						// switchToMain touches views, so it is posted to the UI thread instead of
						// running on the worker.
						runOnUiThread(new Runnable() 
						{							
							public void run() 
							{
								switchToMain();
								// dismiss can throw IllegalArgumentException when the dialog's
								// window is no longer attached; the exception is swallowed so the
								// flag still gets set.
								try{dialog.dismiss();}catch(IllegalArgumentException exception){}
								applicationIsReady=true;
							}
						});
					}
				});
				thread.start();
			}			
		}
		super.onResume();
	}
	
	/**
	 * Runs on the worker thread from onCreate. Without the NewDbExist3 preference it deletes the
	 * "Cars" database file and records DbExist as false. It then either reports a missing
	 * DatabaseManager or runs the main screen update, posts startApplication, and continues with
	 * the full update on this same thread.
	 */
	private void updateApplication()
	{		
		if(!getSharedPreferences("CarBuzz", MODE_PRIVATE).getBoolean("NewDbExist3", false))
		{
			File file=getDatabasePath("Cars");
			if(file.exists())
				file.delete();
			SharedPreferences.Editor editor=getSharedPreferences("CarBuzz", MODE_PRIVATE).edit();
			editor.putBoolean("DbExist", false);
			editor.commit();
		}	
	
		
		// A null DatabaseManager makes the app unusable, so the alert's OK button ends the process
		// with System.exit(0).
		if(DatabaseManager.getInstance()==null)
			runOnUiThread(new Runnable() 
			{				
				public void run() 
				{
					applicationIsReady=true;
					try{dialog.dismiss();}catch(IllegalArgumentException exception){}
					new AlertDialog.Builder(UIManager.getInstance())
            		.setMessage("A database related error has occured, please make sure you have at least 10MB of free space and try again.")
            		.setTitle("Error").setNegativeButton("OK", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);						
						}
					}).show();
				}
			});		
		else
		{
			UpdateManager manager=new UpdateManager();
			manager.runMainScreenUpdate();
			runOnUiThread(new Runnable() 
			{				
				public void run() 
				{
					startApplication();
					try{dialog.dismiss();}catch(IllegalArgumentException exception){}
					applicationIsReady=true;			
				}
			});
			// runOnUiThread only posts the runnable, so this full update keeps running while the
			// main screen is already shown.
			manager.runFullUpdate();		
		}					
	}
	
	/**
	 * Replaces the splash with a FrameLayout holding rootView. rootView carries the 50-pixel
	 * toolbar, with a Cars button at x 233 and a logo button that returns to main, plus a
	 * MainScreen with id MainView as the first currentView.
	 */
	private void startApplication()
	{		
		FrameLayout layout=new FrameLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));		
		
		rootView=new UIView(this,FrameUtils.RectMake(0, 0, 320, 480));
		layout.addView(rootView);
		
		UIImageView toolBar=new UIImageView(this, FrameUtils.RectMake(0, 0, 320, 50));
		toolBar.setImageResources(R.drawable.topbar);
		rootView.addView(toolBar);
		
		UIButton carsButton=new UIButton(this, FrameUtils.RectMake(233, 5, 77, 40));
		carsButton.getButton().setText("Cars");
		carsButton.getButton().getPaint().setFakeBoldText(true);
		carsButton.setOnClickListener(new View.OnClickListener() 
		{			
			public void onClick(View v) 
			{				
				// The first tap adds the list on top of rootView; the next tap removes it.
				if(manufactureTable==null)
				{
					manufactureTable=new ManufacturesTableList(UIManager.getInstance());
					rootView.addView(manufactureTable);
				}
				else
				{
					rootView.removeView(manufactureTable);
					manufactureTable=null;
				}				
			}
		});
		toolBar.addView(carsButton);
		
		
		UIButton logo=new UIButton(this, FrameUtils.RectMake(0, 0, 180, 50));
		logo.setBackgroundResource(R.drawable.logo);
		logo.setOnClickListener(new View.OnClickListener() 
		{			
			public void onClick(View v) 
			{
				switchToMain();					
			}
		});
		toolBar.addView(logo);		
		
		MainScreen screen=new MainScreen(this);
		screen.setId(MainView);    	
    	rootView.addView(screen);
    	currentView=screen;
    	    	
    	setContentView(layout);
	}

	/**
	 * Every top-level switch follows the same order: clear history, drop the overlay, remove the
	 * current screen, then add the new one with its id and make it current. Others, Review,
	 * Popular and Keyword all reuse ReviewsView, so the back key treats them alike.
	 */
	public void switchToOthersScreen()
	{	
		history.clear();
		if(manufactureTable!=null)
		{
			rootView.removeView(manufactureTable);
			manufactureTable=null;
		}
		rootView.removeView(currentView);
		
		ReviewsContainer reviewsScreen=new ReviewsContainer(this, ReviewsContainer.Others, null);
		reviewsScreen.setId(ReviewsView);
		rootView.addView(reviewsScreen);
		currentView=reviewsScreen;
	}
	
	public void switchToAboutView()
	{
		history.clear();
		if(manufactureTable!=null)
		{
			rootView.removeView(manufactureTable);
			manufactureTable=null;
		}
		rootView.removeView(currentView);
		
		About aboutView=new About(this);
		aboutView.setId(AboutView);
		rootView.addView(aboutView);
		currentView=aboutView;
	}
	
	public void switchToReviewScreen()
	{
		FlurryAgent.onEvent("Review View");
		history.clear();
		if(manufactureTable!=null)
		{
			rootView.removeView(manufactureTable);
			manufactureTable=null;
		}
		rootView.removeView(currentView);		
		
		ReviewsContainer reviewsScreen=new ReviewsContainer(this, ReviewsContainer.Review, null);
		reviewsScreen.setId(ReviewsView);
		rootView.addView(reviewsScreen);
		currentView=reviewsScreen;
	}
	
	public void switchToUpcomingCars()
	{
		FlurryAgent.onEvent("Upcoming View");
		history.clear();
		if(manufactureTable!=null)
		{
			rootView.removeView(manufactureTable);
			manufactureTable=null;
		}
		rootView.removeView(currentView);		
				
		// AllModels receives rootView and a frame starting at y 50, just under the 50-pixel
		// toolbar.
		AllModels allModels=new AllModels(this, null, rootView);
		allModels.setFrame(FrameUtils.RectMake(0, 50, 320, 480));
		allModels.setId(UpcomingView);
		rootView.addView(allModels);
		currentView=allModels;
	}
	
	public void switchToSettingsView()
	{
		FlurryAgent.onEvent("Facebook Settings");
		history.clear();
		if(manufactureTable!=null)
		{
			rootView.removeView(manufactureTable);
			manufactureTable=null;
		}
		rootView.removeView(currentView);
		
		FacebookSettings settings=new FacebookSettings(this);
		// Java resolves this name to the int field 11, which shadows the screen class of the same
		// name in expression context.
		settings.setId(FacebookSettings);
		rootView.addView(settings);
		currentView=settings;
	}
	
	public void switchToPopularView()
	{
		history.clear();
		if(manufactureTable!=null)
		{
			rootView.removeView(manufactureTable);
			manufactureTable=null;
		}
		rootView.removeView(currentView);		
		
		ReviewsContainer reviewsScreen=new ReviewsContainer(this, ReviewsContainer.Popular, null);
		reviewsScreen.setId(ReviewsView);
		rootView.addView(reviewsScreen);
		currentView=reviewsScreen;		
	}
	
	public void switchToKeywordView(KeywordObject keyword)
	{
		Hashtable<String, String> flurryParams=new Hashtable<String, String>();
		flurryParams.put("Keyword Name", keyword.Name);
		FlurryAgent.onEvent("Keyword View",flurryParams);
		history.clear();
		if(manufactureTable!=null)
		{
			rootView.removeView(manufactureTable);
			manufactureTable=null;
		}
		rootView.removeView(currentView);
		
		ReviewsContainer reviewsScreen=new ReviewsContainer(this, ReviewsContainer.Keyword, keyword);
		reviewsScreen.setId(ReviewsView);
		rootView.addView(reviewsScreen);
		currentView=reviewsScreen;
	}
	
	public void switchToManufactureView( ManufactureObject object)
	{
		Hashtable<String, String> flurryParams=new Hashtable<String, String>();
		flurryParams.put("Brand Name", object.name);
		FlurryAgent.onEvent("Brand View",flurryParams);
		history.clear();
		if(manufactureTable!=null)
		{
			rootView.removeView(manufactureTable);
			manufactureTable=null;
		}
		rootView.removeView(currentView);
		
		ManufactureContainer manufactureScreen=new ManufactureContainer(this, object);
		manufactureScreen.setId(ManufactureView);
		rootView.addView(manufactureScreen);
		currentView=manufactureScreen;
	}

	public void switchToArticleView(ArticleObject object)
	{
		// History is not cleared here, so consecutive articles stack and each back press pops one.
		history.push(currentView);	
		rootView.removeView(currentView);
		ArticleContainer articleView=new ArticleContainer(this, object);
		articleView.setId(ArticleView);
		rootView.addView(articleView);
		currentView=articleView;
	}
	
	public void switchToModelView(ModelObject object)
	{			
		Hashtable<String, String> flurryParams=new Hashtable<String, String>();
		flurryParams.put("Model Name", object.name);
		FlurryAgent.onEvent("Model View",flurryParams);
		// Only a manufacturer screen is kept for back; from anywhere else history is cleared, and
		// back then rebuilds the manufacturer from the model's manufactureId.
		if(currentView.getId()==ManufactureView)
			history.push(currentView);
		else
			history.clear();
		rootView.removeView(currentView);
		ModelContainer modelScreen=new ModelContainer(this, object);
		modelScreen.setId(ModelView);
		rootView.addView(modelScreen);
		currentView=modelScreen;		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Consuming keys before startApplication runs avoids using a null currentView or rootView.
		if(!applicationIsReady || currentView==null ||rootView==null)
			return true;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// The current screen gets the first chance at back, then the overlay, and only then
			// the per-id handling below.
			if(currentView.onKeyDown(keyCode, event))
				return true;
			if(manufactureTable!=null)
			{
				rootView.removeView(manufactureTable);
				manufactureTable=null;
				return true;
			}
			switch (currentView.getId()) 
			{
				case UpcomingView:
				case AboutView:
				case FacebookSettings:
					switchToMain();
					break;
									
				case MainView:
					MainScreen main=(MainScreen)currentView;					
					// When MainScreen has no earlier page to show, the default handling runs,
					// which for back finishes the activity.
					if(!main.showPrev10())					
						return super.onKeyDown(keyCode, event);					
					break;
				
				case ReviewsView:	
				{
					ReviewsContainer reviews=(ReviewsContainer) currentView;					
					if(!reviews.showPrev10())					
						switchToMain();
				}	
					break;

				case ModelView:
					// If the top child is not the model screen, some view was stacked above it;
					// that view alone is removed and the key consumed.
					if(rootView.getChildAt(rootView.getChildCount()-1).getId()==ModelView)
					{
						ModelContainer container=(ModelContainer)currentView;
						// When the container does not claim back itself, the manufacturer pushed
						// by switchToModelView is restored if present, otherwise a fresh one is
						// built.
						if(!container.shouldHandleBackKey())							
							if(history.size()>0)
							{
								rootView.removeView(currentView);
								currentView=history.pop();
								rootView.addView(currentView);
							}
							else
								switchToManufactureView(DatabaseManager.getInstance().getManufacture(container.getModelObject().manufactureId));	
					}
					else
					{
						rootView.removeViewAt(rootView.getChildCount()-1);
						return true;
					}
					break;
					
				case ManufactureView:
					if(rootView.getChildAt(rootView.getChildCount()-1).getId()==ManufactureView)
					{
						ManufactureContainer container=(ManufactureContainer)currentView;
						if(!container.shouldHandleBackKey())
							switchToMain();	
					}
					else
					{
						rootView.removeViewAt(rootView.getChildCount()-1);
						return true;
					}
					break;
				case ArticleView:
					if(rootView.getChildAt(rootView.getChildCount()-1).getId()==ArticleView)
					{
						rootView.removeView(currentView);
						// Relies on switchToArticleView having pushed the previous screen before
						// showing this article.
						currentView=history.pop();
						rootView.addView(currentView);
					}
					else
					{
						rootView.removeViewAt(rootView.getChildCount()-1);
						return true;
					}
					break;
				default:
					break;
			}			
		}
		else
			// Other keys, such as volume, get their default handling.
			return super.onKeyDown(keyCode, event);
		return true;
	}
	
	private void switchToMain()
	{
		// Views carrying the nonzero ids above are never removed by this step; only a top child
		// with id 0 is.
		if(rootView.getChildAt(rootView.getChildCount()-1).getId()==0)		
			rootView.removeViewAt(rootView.getChildCount()-1);
		if(manufactureTable!=null)
		{
			rootView.removeView(manufactureTable);
			manufactureTable=null;
		}
		// A new MainScreen is built on every call rather than reusing an earlier one.
		MainScreen screen=new MainScreen(this);
		screen.setId(MainView);
    	rootView.removeView(currentView);
    	rootView.addView(screen);
    	currentView=screen;
	}

	public UIView getRootView() {
		return rootView;
	}

	/**
	 * Returns null until onCreate has taken the portrait path.
	 */
	public static UIManager getInstance()
	{
		return instance;
	}
}
