/*
 * A ring-shaped seek bar. setMax and setProgress clamp progress to 0..max, onDraw turns it into a
 * sweep from the top with a round thumb at the sweep's end, and onTouchEvent maps the touch angle
 * back to a progress value. The one listener hears each real change, with fromUser telling touches
 * apart from calls made in code.
 */
package com.app.mindfulivf.customseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as a ring, filled clockwise from the top. Touching or dragging along the
 * ring moves the progress to that angle.
 */
public class CircularSeekBar extends View {

	public interface OnCircularSeekBarChangeListener {
		void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);
	}

	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();
	private int mMax = 100;
	private int mProgress;
	private OnCircularSeekBarChangeListener mListener;

	public CircularSeekBar(Context context) {
		this(context, null);
	}

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setColor(Color.parseColor("#d4d6d4"));
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		mProgressPaint.setColor(Color.parseColor("#6b6c69"));
		mThumbPaint.setColor(Color.parseColor("#6b6c69"));
		setArcWidth(4);
	}

	// Width of the ring in dp.
	public void setArcWidth(int width) {
		float px = width * getResources().getDisplayMetrics().density;
		mArcPaint.setStrokeWidth(px);
		mProgressPaint.setStrokeWidth(px);
		invalidate();
	}

	public void setMax(int max) {
		mMax = Math.max(max, 1);
		// Re-applies the current progress so it is clamped to the new max; the listener is told if
		// it shrinks.
		setProgress(mProgress);
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	private void setProgress(int progress, boolean fromUser) {
		progress = Math.max(0, Math.min(progress, mMax));
		// Unchanged values return early, so the listener hears no repeats and a drag that stays
		// within one step is silent.
		if (progress == mProgress) {
			return;
		}
		mProgress = progress;
		invalidate();
		if (mListener != null) {
			mListener.onProgressChanged(this, progress, fromUser);
		}
	}

	public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The thumb radius equals the stroke width, and the ring is inset by that plus one pixel
		// so the thumb is not clipped at the view's edges.
		float thumbRadius = mProgressPaint.getStrokeWidth();
		float inset = thumbRadius + 1;
		mArcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		float sweep = 360f * mProgress / mMax;
		canvas.drawArc(mArcRect, -90, 360, false, mArcPaint);
		canvas.drawArc(mArcRect, -90, sweep, false, mProgressPaint);
		// The thumb sits at the end of the sweep: at progress 0 the angle is -90 degrees, the top
		// of the ring.
		double angle = Math.toRadians(sweep - 90);
		canvas.drawCircle((float) (mArcRect.centerX() + mArcRect.width() / 2 * Math.cos(angle)),
				(float) (mArcRect.centerY() + mArcRect.height() / 2 * Math.sin(angle)),
				thumbRadius, mThumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops parents such as scroll views from taking over the gesture once a touch starts
			// on the ring.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Angle clockwise from the top, 0 to 360.
		double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
				getHeight() / 2f - event.getY()));
		if (angle < 0) {
			angle += 360;
		}
		// Any touch in the view sets progress by its angle alone, whatever its distance from the
		// centre; with max 200, a touch straight right of centre gives 90 degrees and progress 50.
		setProgress((int) Math.round(angle / 360 * mMax), true);
		return true;
	}
}
