package com.solrevik.carz;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start: runs stubs/server.py, points the app at it and starts UIManager as Android
 * would, then saves the window as target/carbuzz.png and prints what it shows. Not part of the
 * tests (its name is not one surefire picks up): run it with -Dtest=StartApp.
 */
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class StartApp extends AppTestBase
{
	@Test
	public void run() throws Exception
	{
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		Process server = new ProcessBuilder("python3", "stubs/server.py", "--port", String.valueOf(port)).redirectErrorStream(true).start();
		try
		{
			System.out.println("stubs/server.py: " + new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
			System.setProperty("carz.server", "http://127.0.0.1:" + port);
			start();
			View window = app.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/carbuzz.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Saved target/carbuzz.png. On screen:");
			for (String text : texts(window))
				if (text.length() > 0)
					System.out.println("  " + text);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing())
				System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
		} finally
		{
			server.destroy();
		}
	}
}
