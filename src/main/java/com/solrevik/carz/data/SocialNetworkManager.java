/*
 * Keeps the app's single Facebook login session. getInstance creates it lazily and restores the
 * saved user name, id and access token from private SharedPreferences. logInToSocialNetwork shows
 * a Facebook OAuth dialog. On success the token is used to fetch the user's profile, which is
 * saved and reported to the caller's delegate as a status code. publishToWall and
 * updatePublishPrefs send fire-and-forget HTTP requests on new threads using the stored token and
 * user id. logout clears the saved values and the web view cookies.
 */
package com.solrevik.carz.data;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.FbDialog;
import com.solrevik.carz.UIManager;
import com.solrevik.carz.utils.DataConnection;
import com.solrevik.carz.utils.DatabaseManager;
import com.solrevik.carz.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class SocialNetworkManager
{
	/**
	 * Callback that receives one of the constants below as the outcome of a login attempt.
	 */
	public interface SocialNetworkDelegate
	{
	      public final static int UserLogedOut = 1;
	      public final static int UserLogedOutMySpace = 2;
	      public final static int UserLogedIn = 3;
	      public final static int UserLogedInMySpace = 4;
	      public final static int UserCanceled = 5;
	      public final static int UserCanceledMySpace = 6;
	      public void socialNetworkMangerStateChanged(int status);
	}

	/**
	 * These are the values held in loginStatus. The class's own code assigns only None and
	 * Facebook.
	 */
	public final static int SocialNetworkNone = 1;
	public final static int SocialNetworkFacebook = 2;
	public final static int SocialNetworkTweeter = 3;
	public final static int SocialNetworkMySpace = 4;
		
	private static SocialNetworkManager instance;
	
	private String userName;
	private String userId;
	private int loginStatus;
	private String accessToken;
	
	/**
	 * Set for each login attempt and cleared once it reports cancellation, an error or a parsed
	 * profile result.
	 */
	private SocialNetworkDelegate delegate;
	
	private SocialNetworkManager()
	{
		super();
	}

	/**
	 * Only the Facebook case acts; the other networks just keep the delegate. The dialog is shown
	 * and this method returns at once, so results arrive later through the listener.
	 */
	public void logInToSocialNetwork( int network, SocialNetworkDelegate theDelegate )
	{
		delegate = theDelegate;

		switch ( network )
		{
		case SocialNetworkFacebook:
		{
			// Builds the OAuth authorize URL with the user_agent flow and asks for the
			// publish_stream permission. The dialog passes the resulting parameters to onComplete.
			String url = "https://graph.facebook.com/";

			url += "oauth/";
			url += "authorize";
			url += "?display=touch&";
			url += "client_id=";
			url += "YOUR_FACEBOOK_APP_ID";
			url += "&";
			url += "type=user_agent&";
			url += "redirect_uri=fbconnect://success";
			url += "&scope=publish_stream";

			new FbDialog(UIManager.getInstance(), url,
					new Facebook.DialogListener() {
		
						// The token is stored before setFacebookData runs because that method
						// builds its profile request from this field.
						public void onComplete(Bundle values) {
							accessToken = values.getString("access_token");
							setFacebookData();
						}
		
						// Each of the three failure paths reports UserCanceled and forgets the
						// delegate, so a later login must supply one again.
						public void onFacebookError(FacebookError e) {
							if (delegate != null) {
								delegate
										.socialNetworkMangerStateChanged(SocialNetworkDelegate.UserCanceled);
							}
		
							delegate = null;
		
						}
		
						public void onError(DialogError e) {
							if (delegate != null) {
								delegate
										.socialNetworkMangerStateChanged(SocialNetworkDelegate.UserCanceled);
							}
		
							delegate = null;
		
						}
		
						public void onCancel() {
		
							if (delegate != null) {
								delegate
										.socialNetworkMangerStateChanged(SocialNetworkDelegate.UserCanceled);
							}
		
							delegate = null;
						}
					}).show();
			

			break;
		}
		case SocialNetworkTweeter:
			break;
		case SocialNetworkMySpace:
			
			break;
		case SocialNetworkNone:
			break;
		}
	}
	
	/**
	 * Fetches the /me profile with the stored token on the calling thread. A null or empty
	 * response reports UserLogedOut and leaves the stored data alone. Otherwise name and id are
	 * read from the JSON, the status becomes Facebook, and save persists them before the delegate
	 * hears UserLogedIn. Any exception, such as a missing name key making getString throw, reports
	 * UserCanceled instead.
	 */
	private void setFacebookData()
	{
	
		 byte data[] = DataConnection.getData("https://graph.facebook.com/me?access_token=" + accessToken);
		 
		 if ( data == null || data.length == 0 )
		 {
			 if (delegate != null) {
					delegate.socialNetworkMangerStateChanged(SocialNetworkDelegate.UserLogedOut);
			}	
		 }else{

			 String jsonStr = new String(data);

			 try {
				JSONObject json = new JSONObject(jsonStr);
				userName = json.getString("name");
				userId = json.getString("id");
				loginStatus = SocialNetworkFacebook;
				
			    save();
				
				if (delegate != null) {
					delegate.socialNetworkMangerStateChanged(SocialNetworkDelegate.UserLogedIn);
				}
			} catch (Exception e) {
				if (delegate != null) {
					delegate.socialNetworkMangerStateChanged(SocialNetworkDelegate.UserCanceled);
				}
			}
			 
			 delegate = null;
			 
		 }
	}
	
	/**
	 * Creates the singleton lazily, without synchronization. The status is set to None first, and
	 * resume changes it to Facebook only when all three saved values exist. No delegate is set at
	 * this point, so resume notifies nobody.
	 */
	public static SocialNetworkManager getInstance()
	{
		if(instance == null)
		{
			instance = new SocialNetworkManager();
			instance.setLoginStatus(SocialNetworkManager.SocialNetworkNone);
			instance.resume();
		}
		
		return instance;
	}
	
	public void setLoginStatus( int status )
	{
		loginStatus = status;
	}   

	public int getLoginStatus()
	{
		return loginStatus;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public String getUserId()
	{
		return userId;
	}
	
	public String getAccessToken()
	{
		return accessToken;
	}
	
	/**
	 * Writes the token, id and name under the same keys resume reads. commit writes them
	 * synchronously.
	 */
	private void save() {
		
		SharedPreferences saved_values = UIManager.getInstance().getSharedPreferences("CarBuzzFacebook", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = saved_values.edit();
		
		editor.putString("Token", accessToken);
		editor.putString("UID", userId);
		editor.putString("Name", userName);

		editor.commit();
	}
	
	/**
	 * Clears every saved key so the next resume finds nothing, removes the web view cookies and
	 * sets the status to None. The in-memory name, id and token keep their values.
	 */
	public void logout()
	{
		SharedPreferences saved_values = UIManager.getInstance().getSharedPreferences("CarBuzzFacebook", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = saved_values.edit();
		
		editor.clear();
		editor.commit();
		
		// The sync manager is created before CookieManager is used, as older Android versions
		// require.
		CookieSyncManager.createInstance(UIManager.getInstance());

		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.removeAllCookie();
		
		loginStatus = SocialNetworkNone;
	}
	
	/**
	 * Loads whatever values were saved into the fields. It returns true and sets the status to
	 * Facebook only when name, id and token are all present; a partial set leaves the status
	 * unchanged.
	 */
	private boolean resume()
	{
		SharedPreferences saved_values = UIManager.getInstance().getSharedPreferences("CarBuzzFacebook", Activity.MODE_PRIVATE);
		
		userName = saved_values.getString("Name", null);
		userId= saved_values.getString("UID", null);
		accessToken = saved_values.getString("Token", null);
		
		if(userName == null || userId == null || accessToken == null )
		{
			return false;
		}

		loginStatus = SocialNetworkFacebook;

		if(delegate != null)
		{
			delegate.socialNetworkMangerStateChanged(SocialNetworkDelegate.UserLogedIn);
		}
		
		delegate = null;
		
		return true;
	}
	
	/**
	 * Sends the wall-publishing preference from DatabaseManager for the current user id on a
	 * background thread and ignores the response.
	 */
	public void updatePublishPrefs()
	{
		new Thread( new Runnable()
		{
			public void run() 
			{
				DataConnection.getData( "http://203.0.113.10/Cars/SetCanPublishToWall.aspx?UID=" + userId +"&CanPublish="+ DatabaseManager.getInstance().canPublishToWall() );
			}
		}).start();	
	}
	
	/**
	 * Builds a stream attachment JSON whose name is prefixed with "CarBuzz: " and escaped by
	 * JSONObject.quote. A fixed link, one property and a media array of up to three images follow
	 * it. The JSON is URL-encoded as UTF-8 into the request URL, which is fetched on a new thread
	 * with no result returned.
	 */
	public void publishToWall( final String text, ArrayList<String> imageIds)
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append( "{" +
						"\"name\":"+JSONObject.quote("CarBuzz: "+text)+","+
						"\"href\":\"autoapp.example\"," +
						"\"properties\":{\"Get CarBuzz\":" +
				        "{\"text\":\"http://itunes.apple.com/us/app/idYOUR_APP_STORE_ID?mt=8\"" +
						",\"href\":\"http://itunes.apple.com/us/app/idYOUR_APP_STORE_ID?mt=8\"}}" +
						",\"media\":[" );
		
		// At most three images are attached
		for ( int i = 0; i < 3 && i < imageIds.size(); i++ )
		{
			// A comma goes before every item except the first. With five ids, items 0 to 2 are
			// written with two commas between them.
			if ( i != 0 )
			{
				builder.append( "," );
			}
			
			String imageId = imageIds.get( i );
			String url = Utils.getBitGravityUrl( imageId, false );
			
		
			
			builder.append( "{\"type\":\"image\",\"src\":\""+url+"\",\"href\":\"http://itunes.apple.com/us/app/idYOUR_APP_STORE_ID?mt=8\"}" );
		}
		builder.append( "]}" );
	         
		String url = null;
		
		// If encoding throws, url stays null and is still handed to the thread below.
		try
	    {
	            url = "https://api.facebook.com/method/stream.publish?access_token="+accessToken+"&attachment=" + URLEncoder.encode( builder.toString(), "UTF-8" );
	    }
		catch ( Exception e ){}
		
		final String finalUrl = url;
		
	    new Thread( new Runnable()
		{
			public void run() 
			{
				DataConnection.getData( finalUrl );
			}
		}).start();		
	}
}
