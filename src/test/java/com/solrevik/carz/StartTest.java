package com.solrevik.carz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.solrevik.carz.screens.MainScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase
{
	@Test
	public void startCopiesTheBundledDatabaseAndShowsTheNews() throws Exception
	{
		start();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(app.getSharedPreferences("CarBuzz", 0).getBoolean("NewDbExist3", false));
		assertTrue(screen() instanceof MainScreen);
		System.out.println(texts(app.getRootView()));
	}
}
