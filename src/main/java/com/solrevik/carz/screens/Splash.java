/*
 * A full-screen image view that shows the splash drawable, filling its parent.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrevik.carz.R;

public class Splash extends ImageView {

	public Splash(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		setImageResource(R.drawable.splash);
	}

}
