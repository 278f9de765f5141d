/*
 * Draws a grey disc and, over it, a teal pie slice whose angle comes from the last percent set,
 * starting at twelve o'clock and filling the view's whole bounds.
 */
package com.app.mindfulivf.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a download's progress as a filled sector of a circle, clockwise from the top.
 */
public class SectorProgressView extends View {

	private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mPercent;

	public SectorProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBackPaint.setColor(Color.parseColor("#d4d6d4"));
		mSectorPaint.setColor(Color.parseColor("#74c9bc"));
	}

	public void setPercent(int percent) {
		// Clamps to 0–100 and redraws; at 3.6 degrees per percent, 25 gives a quarter circle and
		// 100 the full disc.
		mPercent = Math.max(0, Math.min(percent, 100));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		canvas.drawOval(mRect, mBackPaint);
		canvas.drawArc(mRect, -90, 3.6f * mPercent, true, mSectorPaint);
	}
}
