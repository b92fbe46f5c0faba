/*
 * Draws a code entry box. The background bitmap is painted over the default rendering, and each
 * character of the text is centred in one of eight equal slots. Each character is covered by a
 * black dot until showText is called, and hideText brings the dots back. onMeasure computes the
 * slot width and vertical centre that onDraw uses.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import cn.zaltalor.sdk.wiiauth.R;

public class RzmEditText extends AppCompatEditText {

	private Editable text;
	private float textSize;
	private Paint paint;
	private Bitmap bgBitmap;
	private boolean revealed;
	private int measuredWidth;
	private int measuredHeight;
	private int density;
	private int charSpacing;
	private int centerY;
	private int textHalfWidth;
	private int textHalfHeight;

	public RzmEditText(Context context) {
		super(context);
		initView();
	}

	public RzmEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RzmEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		// Density is truncated to int, so 2.75 becomes 2 and the text size becomes 30 px.
		density = (int)getContext().getResources().getDisplayMetrics().density;
		bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_rzm_edit);
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		textSize = 15 * density;
		paint.setTextSize(textSize);
		// TYPE_NULL tells the input method not to treat this field as editable text.
		setInputType(InputType.TYPE_NULL);
		text = getText();
		Rect textBounds = new Rect();
		// Half the bounds of "0" offset each glyph so its centre, not its origin, sits on the slot
		// centre.
		paint.getTextBounds("0", 0, 1, textBounds);
		textHalfWidth = textBounds.width() / 2;
		textHalfHeight = textBounds.height() / 2;
	}

	public void showText() {
		revealed = true;
		invalidate();
	}

	public void hideText() {
		revealed = false;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		text = getText();
		canvas.drawBitmap(bgBitmap, 0, 0, paint);
		if (text.length() > 0) {
			for (int i = 0; i < text.length(); i++) {
				String char1 = text.charAt(i) + "";
				// Slot i is centred at charSpacing * (i + 1) - charSpacing / 2, shifted right by 2
				// * density; with a width of 400, charSpacing is 50 and the first centre is 25 + 2
				// * density.
				int textStartPoinX = charSpacing * (i + 1) - charSpacing / 2 - textHalfWidth + 2 * density;
				canvas.drawText(char1, textStartPoinX, centerY + textHalfHeight, paint);
				// Mask each character with a dot unless revealed
				if (!revealed) {
					// The dot uses the same black paint with a radius of half the text size, so it
					// covers the glyph drawn just before it.
					canvas.drawCircle(charSpacing * (i + 1) - charSpacing / 2 + 2 * density,
							centerY,
							textSize / 2,
							paint);
				}
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		if (widthSpecMode == MeasureSpec.EXACTLY) {
			measuredWidth = widthSpecSize;
		} else {
			// Without an exact width, the view asks for the bitmap width plus padding, capped by
			// the limit under AT_MOST.
			int desired = getPaddingLeft() + getPaddingRight() + bgBitmap.getWidth();
			measuredWidth = desired;
			if (widthSpecMode == MeasureSpec.AT_MOST) {
				measuredWidth = Math.min(desired, widthSpecSize);
			}
		}
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightSpecMode == MeasureSpec.EXACTLY) {
			measuredHeight = heightSpecSize;
		} else {
			int desired = getPaddingTop() + getPaddingBottom() + bgBitmap.getHeight();
			measuredHeight = desired;
			if (heightSpecMode == MeasureSpec.AT_MOST) {
				measuredHeight = Math.min(desired, heightSpecSize);
			}
		}
		// Eight slots span the measured width; charSpacing and centerY are kept for onDraw.
		charSpacing = measuredWidth / 8;
		centerY = measuredHeight / 2;
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
}
