/*
 * Settings panel with one checkbox that mirrors and controls the social network login: checked and
 * labelled with the user's name while logged in, otherwise unchecked and labelled with the network
 * name. Ticking it starts a login with this panel as delegate, and the callback relabels the box;
 * unticking logs out and relabels at once.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solrevik.carz.data.SocialNetworkManager;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.FrameUtils;

public class FacebookSettings extends UIView implements SocialNetworkManager.SocialNetworkDelegate{

	private CheckBox checkBox;
	
	public FacebookSettings(Context context){
		super(context,FrameUtils.RectMake(0, 50, 320, 430));
		this.setBackgroundColor(Color.WHITE);
		UIView view = new UIView(context,FrameUtils.RectMake(20, 20, 280, 40));
		addView(view);
		checkBox = new CheckBox(context);
		
		if(SocialNetworkManager.getInstance().getLoginStatus()==SocialNetworkManager.SocialNetworkFacebook){
			checkBox.setText(SocialNetworkManager.getInstance().getUserName());
			// The checked state is set before the listener is attached, so showing the panel never
			// starts a login or logout.
			checkBox.setChecked(true);
		}else{
			checkBox.setText("Facebook");
			checkBox.setChecked(false);
		}
		
		checkBox.setPadding(40, 0, 0, 0);
		checkBox.setTextSize(25.0f);
		checkBox.setMinWidth(320);
		checkBox.setTextColor(Color.BLACK);
		view.addView(checkBox);
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
				// The label changes only when the login reports back through
				// socialNetworkMangerStateChanged.
				SocialNetworkManager.getInstance().logInToSocialNetwork(SocialNetworkManager.SocialNetworkFacebook, getMe());
				}else{
					SocialNetworkManager.getInstance().logout();
					checkBox.setText("Facebook");
				}
				
			}
		});
		
		
	}
	
	private FacebookSettings getMe(){
		return this;
	}

	@Override
	public void socialNetworkMangerStateChanged(int state) {
		// Only a completed login changes the label; other states are ignored here.
		if(state==SocialNetworkManager.SocialNetworkDelegate.UserLogedIn){
			checkBox.setText(SocialNetworkManager.getInstance().getUserName());
			checkBox.invalidate();
		}
		
	}
	
}
