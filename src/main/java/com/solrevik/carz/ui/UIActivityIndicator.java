/*
 * Shows a looping loading animation, decoded as a Movie from a raw resource, over a white
 * background. The movie is aligned to the view's bottom-right corner, and each draw invalidates
 * again so frames keep coming.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.solrevik.carz.R;
import com.solrevik.carz.UIManager;

public class UIActivityIndicator extends View {

	private Movie movie;
	private long moviestart;
	
	public UIActivityIndicator(Context context, Rect frame) {
		super(context);
		// The stream is needed only for decoding, so it is closed right after; a failure to close
		// is ignored.
		InputStream stream = UIManager.getInstance().getResources().openRawResource(R.drawable.loading);
		movie = Movie.decodeStream(stream);
		try {
			stream.close();
		} catch (IOException e) {}
	}
	
	
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		super.onDraw(canvas);
		long now = SystemClock.uptimeMillis();
		
		if(movie != null){
			int dur = movie.duration();
			// The time since the first frame, wrapped at the movie's end so it plays again.
			if(moviestart == 0)
				moviestart = now;
			movie.setTime(dur > 0 ? (int)((now - moviestart) % dur) : 0);
			// Offsetting by the size differences puts the movie flush against the right and bottom
			// edges.
			movie.draw(canvas, getWidth() - movie.width(), getHeight() - movie.height());
			// Asking for another draw at once keeps the animation running while the view is shown.
			invalidate();

		}
	}
}
