/*
 * Draws text in a typeface loaded from assets, wrapped to the frame width minus the left padding,
 * centred vertically, aligned line by line and capped at numberOfLines with optional tail
 * truncation. onDraw computes the wrapped lines lazily and caches them in paintString; each setter
 * that changes wrapping clears that cache. setFrame must be called before text is drawn, because
 * both onDraw and the wrapping read frame.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.solrevik.carz.UIManager;
import com.solrevik.carz.utils.StringParser;

public class MyTextView extends View{

	/**
	 * Loaded once when the class initialises, so the UIManager instance and its assets must be
	 * ready before this class is first used.
	 */
	public static final Typeface typeFace = Typeface.createFromAsset(UIManager.getInstance().getAssets(), "Helvetica.ttf");
	private String text;
	private Paint paint;
	private Rect frame;
	private int alignment = UILable.TextAlignmentLeft;
	private int lineBreakMode = UILable.LineBreakModeTailTruncation;
    private int numberOfLines=1;
    private int paddingLeft;
    /**
     * Wrapped lines cached between draws; null means recompute.
     */
    private String[] paintString;
	
	public MyTextView(Context context) {
		super(context);
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(16);
		paint.setStrokeWidth(10);
		paint.setTypeface(typeFace);
		paint.setAntiAlias(true);
	}
	
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text != null) {
			float yOffsetText = 0;
			float height = paint.getTextSize();
			float xOffset = 0;
			if (paintString == null) {
				paintString = getPaintString();
			}
			
			// calculate yOffset to put the text in the center of y Axis
			yOffsetText = -paint.getFontMetrics().descent/2;
			
			// Shifts the whole drawing up by half the font descent.
			canvas.translate(0, yOffsetText);
			
			yOffsetText = 0;
			// The block height counts textSize per line but not the 4 pixels added between lines;
			// a 60-pixel frame with 2 lines at size 16 gives 32, so drawing starts 14 pixels down
			// plus the leading.
			float longLabelHeight = (numberOfLines == 0 ? paintString.length
					: Math.min(numberOfLines, paintString.length))
					* height;
			if (longLabelHeight < frame.height()) {

				yOffsetText = (frame.height() - longLabelHeight)/2;
				yOffsetText+=paint.getFontMetrics().leading;
			}

			int destI = paintString.length;
			if (numberOfLines > 0) {
				destI = Math.min(numberOfLines, paintString.length);
			}
			for (int i = 0; i < destI; i++) {
				// paddingLeft is subtracted in every case.
				switch (alignment) {
				case UILable.TextAlignmentLeft:
					// Left alignment starts each line at paddingLeft.
					xOffset = paddingLeft;
					break;
				case UILable.TextAlignmentCenter:
					xOffset = (frame.width() -paddingLeft - paint
							.measureText(paintString[i])) / 2;
					break;
				case UILable.TextAlignmentRight:
					// An alignment outside the three cases keeps the previous line's xOffset, 0 on
					// the first line.
					xOffset = frame.width() -paddingLeft - paint.measureText(paintString[i]);
				}
				canvas.drawText(paintString[i], xOffset, yOffsetText+height, paint);
				// Lines sit textSize plus 4 pixels apart.
				yOffsetText += 4 + height;
			}
		}
	}
	
	private String[] getPaintString()
	{
		String[] paintString  = StringParser.parseString(text, paint, frame
				.width()-paddingLeft);
		// Example: numberOfLines 2 with 4 wrapped lines rewrites index 1 and leaves indices 2 and
		// 3, which onDraw never draws.
		if (numberOfLines > 0 && paintString.length > numberOfLines) {
			switch (lineBreakMode) {
			case UILable.LineBreakModeTailTruncation:
				int i = 0;
				StringBuilder buffer = new StringBuilder();
				int arrayIndex = numberOfLines - 1;
				// Appends one character at a time from the last kept line onward, joining later
				// lines with a space, until the text plus ellipsis reaches the available width.
				do {
					if (i == paintString[arrayIndex].length()) {
						i = 0;
						arrayIndex++;
						buffer.append(' ');
					}
					buffer.append(paintString[arrayIndex].substring(i,
							i + 1));
					i++;
				} while (paint.measureText(buffer + "...") < frame.width()-paddingLeft);
				// Drops the character that made the text too wide.
				buffer.deleteCharAt(buffer.length() - 1);

				paintString[numberOfLines - 1] = buffer + "...";
				break;

			}

		}
		return paintString;
	}
	/**
	 * @param numberOfLines the max number of lines to use
	 */
	public void setNumberOfLines(int numberOfLines) {
		// 0 means draw every line and never truncate, since both onDraw and getPaintString test
		// numberOfLines > 0.
		this.numberOfLines = numberOfLines;
		paintString = null;
	}

	
	public void setFrame(Rect frame) {
		this.frame = frame;
		paintString = null;
	}

	/**
	 * set text align param 
	 * @param textAlign
	 */
	public void setTextAlign(int textAlign) {
		this.alignment = textAlign;
		paintString = null;
	}

	/**
	 * Only tail truncation truncates; other modes keep every line and onDraw just stops at numberOfLines.
	 */
	public void setLineBreakMode(int lineBreakMode) {
		this.lineBreakMode = lineBreakMode;
		paintString = null;
	}

	public void setText(String text) {
		this.text = text;
		paintString = null;
	}


	public void setTextSize(float size) {
		paint.setTextSize(size);
		// Size and bold change glyph widths, so the wrapped lines must be recomputed.
		paintString = null;
	}

	public void setBold(boolean bold) {
	paint.setFakeBoldText(bold);
		paintString = null;
	}
	
	public void setPaddingLeft(int padding)
	{
		paddingLeft = padding;
		paintString = null;
	}

	public void setTextColor(int color) {
		// Colour does not affect wrapping, so the cache is kept.
		paint.setColor(color);
	}
	
	public Paint getPaint() {
		return paint;
	}
	
}
