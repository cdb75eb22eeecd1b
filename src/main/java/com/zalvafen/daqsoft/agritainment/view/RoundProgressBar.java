/*
 * Keeps a progress value and a max, and draws them as a ring with a coloured arc inside the
 * largest centred square. The synchronized setters clamp their input and use postInvalidate, so
 * they can be called off the UI thread, and onDraw reads both values to size the arc.
 */
package com.zalvafen.daqsoft.agritainment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalvafen.daqsoft.agritainment.R;

/**
 * Ring-shaped progress bar: a grey ring with an arc that grows clockwise from the top in
 * proportion to progress / max.
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int ringColor;
	private int progressColor;
	private float ringWidth;
	private int max = 100;
	private int progress = 0;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ringColor = getResources().getColor(R.color.round_progress_bg);
		progressColor = getResources().getColor(R.color.round_progress);
		// The stroke is 3 dp in pixels; at density 2 it is 6 px.
		ringWidth = 3 * getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * A max below 1 is ignored.
	 */
	public synchronized void setMax(int max) {
		// This keeps max at least 1, so the division in onDraw never divides by zero.
		if (max < 1) {
			return;
		}
		this.max = max;
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * The value is kept between 0 and max.
	 */
	public synchronized void setProgress(int progress) {
		// The value is clamped against max as it is at call time; with max 100, setProgress(150)
		// stores 100.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the oval's edge, so the oval is inset by half its width to keep
		// it inside the view; a 100x60 view with a 6 px ring gets the oval 23..77 by 3..57.
		float half = ringWidth / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		oval.set(left, top, left + size - ringWidth, top + size - ringWidth);

		paint.setColor(ringColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(progressColor);
		// -90 degrees is twelve o'clock; progress 25 of max 100 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
