/*
 * Brings local content up to date from a server through DatabaseManager. runMainScreenUpdate
 * downloads a database file for the stored articles version, saves it internally as dbTemp.sqlite,
 * has the database attach it, then deletes it. runFullUpdate posts user and device details as
 * JSON. From the reply it stores the user id and dynamic content, applies manufacturer and model
 * updates in order, and may queue a one-time dialog on the UI thread. Images for updated records
 * are downloaded and saved through FileManager before each record is written.
 */
package com.solrevik.carz.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solrevik.carz.UIManager;
import com.solrevik.carz.data.ArticleObject;
import com.solrevik.carz.data.KeywordObject;
import com.solrevik.carz.data.ManufactureObject;
import com.solrevik.carz.data.ModelObject;
import com.solrevik.carz.screens.ManufacturesTableList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager {
	/**
	 * Null until either run method sets it, so the private helpers work only after one of them has
	 * started.
	 */
	private DatabaseManager db;
	/**
	 * Values of an update entry's Type field; any other value counts as a failed update.
	 */
	private static final int ManufactureUpdate = 1;
	private static final int ModelUpdate = 2;
	
	public UpdateManager(){}
	
	public void runMainScreenUpdate(){
		if(db == null)
			db = DatabaseManager.getInstance();
		String updateVersion = db.getArticlesUpdateVersion();
		byte[] data = DataConnection.getData("http://203.0.113.10/Cars/GetDbFile.aspx?Version="+updateVersion);
		// Nothing happens when the download returns null.
		if(data != null){
			try{
				FileManager.getInstance().saveToInternalStorge("dbTemp.sqlite", data);
				db.AttatchUpdateDatabase();
				// Runs only after AttatchUpdateDatabase returns. If it throws, dbTemp.sqlite stays
				// until the next save of that name clears it first.
				FileManager.getInstance().deleteFileFromSdCard("dbTemp.sqlite");
			}catch (Exception e) {
				Log.d("UpdateManager", e.toString());
			}
		}
	}
	
	public void runFullUpdate() {
		if(db == null)
			db = DatabaseManager.getInstance();
		String userId = db.getUserId();
		TelephonyManager tManager = (TelephonyManager)UIManager.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceUID = tManager.getDeviceId();
		if(deviceUID == null)
			deviceUID = "NULL"+System.currentTimeMillis()/1000; // to create a unique identifier
		String device = "2";
		String updateVersion = DatabaseManager.getInstance().getUpdateVersion();
		String version = "2.34";
		
		// Sends an object whose UserData member holds five fields; if building it throws, the
		// empty string is posted instead.
		JSONObject userData = new JSONObject();
		String jsonString = "";
	
		try {
			userData.put("UserId", userId);
			userData.put("Device", device);
			userData.put("DeviceUID", deviceUID);
			userData.put("UpdateVersion", updateVersion);
			userData.put("AppVersion", version);
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("UserData", userData);
			jsonString = jsonObj.toString();
		} catch (Exception e) {}
		
		byte[] postData = DataConnection.getPostData("http://203.0.113.10/Cars/ConnectV2.aspx", jsonString);
		if (postData != null) {
			String response = new String(postData);
			try {
			// UserId, DynamicContent and Updates are required: a missing one throws to the catch
			// below, after the earlier steps are already saved.
			JSONObject responseObj = new JSONObject(response);
			String newUserId = responseObj.getString("UserId");
			// A stored id of 0 is replaced by the server's; any other stored id is kept even if
			// the reply differs.
			if (userId.equals("0")) 
				db.setUserId(newUserId);
			
			JSONObject dynamicContent = responseObj.getJSONObject("DynamicContent");
			db.setDynamicContent(dynamicContent);
			
			JSONArray array = responseObj.getJSONArray("Updates");
			performUpdates(array);
			
			if(!dynamicContent.optString("Message_Active").equals("")){
				// Message_Settings holds JSON as a string, so it is parsed a second time.
				final JSONObject messageSettings = new JSONObject(dynamicContent.optString("Message_Settings"));
				// Shown only when its Id is above the stored one-time message version, so an id is
				// not shown again once stored.
				if(messageSettings.optInt("Id") > db.getOneTimeMessageVersion()){
					Runnable run = new Runnable(){
					      @Override
					      public void run() {
					    	  AlertDialog.Builder builder = new AlertDialog.Builder(UIManager.getInstance());

							  builder.setTitle(messageSettings.optString("Title")).setMessage(messageSettings.optString("Body"));

							  // Type 1 gets one button that just closes the dialog. Other types
							  // get Confirm, which navigates by LinkType, and Deny, which closes
							  // it.
							  if(messageSettings.optInt("Type") == 1)
							    builder.setNeutralButton(messageSettings.optString("Confirm"), null);
							  else{
								  final int linkType = messageSettings.optInt("LinkType");
								  final String linkId = messageSettings.optString("LinkId");
								  DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										DatabaseManager db = DatabaseManager.getInstance();
										UIManager uiManager = UIManager.getInstance();
										// LinkType 1 to 4 opens a manufacturer, model, article or
										// keyword by linkId; other values close without
										// navigating.
										switch(linkType){
											case 1:
												ManufactureObject manufacture = db.getManufacture(linkId);
												uiManager.switchToManufactureView(manufacture);
												break;
											case 2:
												ModelObject model = db.getModel(linkId);
												uiManager.switchToModelView(model);
												break;
											case 3:
												ArticleObject article = db.getArticle(linkId);
												uiManager.switchToArticleView(article);
												break;
											case 4:
												KeywordObject keyword = new KeywordObject();
												keyword.Name = linkId;
												// Only the keyword name comes from the message; its
												// Id is looked up from that name.
												keyword.Id = db.getKeywordId(keyword.Name);
												uiManager.switchToKeywordView(keyword);
												break;
										}
									}
								  };
								  builder.setNegativeButton(messageSettings.optString("Deny"),null);
								  builder.setPositiveButton(messageSettings.optString("Confirm"), listener);
							  }
							  builder.show();
					      }
					};
					// Stored before the dialog is posted to the UI thread, so the message counts
					// as shown from this point on.
					DatabaseManager.getInstance().setOneTimeMessageVersion(String.valueOf(messageSettings.optInt("Id")));
					UIManager.getInstance().runOnUiThread(run);
				}
			}
			} catch (Exception e) {
				Log.d("UpdateManager", e.toString());
			}
		}
	}
	
	/**
	 * Each entry needs Id, Type and DataObject. A missing field or parse error marks that entry
	 * failed, and the loop goes on with the next.
	 */
	private void performUpdates(JSONArray array) throws Exception {
		
		if (array.length() == 0)
			return;
		
		// The version moves on only while every update before it was applied, so a failed one is
		// asked for again.
		boolean failed = false;
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				String updateId = obj.getString("Id");
				int type = Integer.parseInt(obj.getString("Type"));
				JSONObject dataObject = obj.getJSONObject("DataObject");
				boolean success = false;
				switch (type) {
				case ManufactureUpdate:
					success = parseManufactureObject(dataObject);
					// The manufacturer list is refreshed after every successful manufacturer
					// update, not once at the end.
					if(success)
						ManufacturesTableList.UpdateManufacturesList();
					break;
				case ModelUpdate:
					success = parseModelObject(dataObject);
					break;
				}
				// Example: with updates A, B and C where B fails, only A's Id is stored. C's data
				// is still written, yet B and C are asked for again on the next run.
				if(success && !failed){
					db.setUpdateVersion(updateId);
					Log.d("UpdateManager", "Done "+i+"/"+array.length());
				}else{
					failed = true;
					Log.d("UpdateManager", "Failed");
				}
			} catch (Exception e) {
				failed = true;
				Log.d("UpdateManager", e.toString());
			}
		}
	}

	/**
	 * Downloads the image when the manufacturer is new or its image id changed. A failed download
	 * returns false before addManufacture, so the record is not written.
	 */
	private boolean parseManufactureObject(JSONObject obj) throws Exception {
		ManufactureObject manufactureObject = new ManufactureObject();
		manufactureObject.id = obj.getString("Manufacture_Id");
		manufactureObject.name = obj.getString("Manufacture_Name");
		manufactureObject.imageId = obj.getString("Manufacture_Image");
		manufactureObject.description = obj
				.getString("Manufacture_Description");
		manufactureObject.active = obj.getString("Active");
		Log.d("UpdateManager", "Updating Brand "+manufactureObject.name);
		
		ManufactureObject oldManufactureObject = db
				.getManufacture(manufactureObject.id);
		if (oldManufactureObject != null) {
			if (oldManufactureObject.imageId
					.equals(manufactureObject.imageId) == false) {
				if(getImageFromServer(manufactureObject.imageId) == false)
					return false;
			}
		} else {
			if(getImageFromServer(manufactureObject.imageId) == false)
				return false;
		}

		db.addManufacture(manufactureObject);
		return true;
	}

	/**
	 * Same flow as parseManufactureObject, keyed on the model's small image id; a missing field
	 * throws to performUpdates.
	 */
	private boolean parseModelObject(JSONObject obj) throws Exception {
		ModelObject modelObject = new ModelObject();

		modelObject.id = obj.get("Model_Id").toString();
		modelObject.manufactureId = obj.get("Manufacture_Id").toString();
		modelObject.name = obj.getString("Model_Name");
		modelObject.mainImages = obj.getString("Model_Main_Images");
		modelObject.allImages = obj.getString("Model_All_Images");
		modelObject.description = obj.getString("Model_Descritption");
		modelObject.smallImage = obj.get("Model_Small_Image").toString();
		modelObject.manufactureName = obj.getString("Manufacture_Name");
		modelObject.price = obj.get("Price").toString();
		modelObject.active = obj.get("Active").toString();
		modelObject.upcoming = obj.get("Upcoming").toString();
		modelObject.year = obj.getString("Model_Year");
		modelObject.apearanceOrder = obj.getString("Appearance_Order");
		Log.d("UpdateManager", "Updating Model "+modelObject.name);
		
		ModelObject oldModelObject = db.getModel(modelObject.id);
		if (oldModelObject != null) {
			if (oldModelObject.smallImage
					.equals(modelObject.smallImage) == false) {
				if(getImageFromServer(modelObject.smallImage) == false)
					return false;
			}
		} else {
			if(getImageFromServer(modelObject.smallImage) == false)
				return false;
		}

		db.addModel(modelObject);
		return true;
	}

	/**
	 * True means data was downloaded. saveFileToSdCard reports no result, so a failed save still
	 * returns true.
	 */
	private boolean getImageFromServer(String imageId) {
		String imageUrl = Utils.getBitGravityUrl(imageId, false);
		byte[] data = DataConnection.getData(imageUrl);
		
		if (data != null) {
			FileManager.getInstance().saveFileToSdCard("Images/" + imageId + ".img", data);
			return true;
		}
		return false;
	}
}
