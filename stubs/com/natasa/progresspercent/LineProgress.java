/*
 * Stand-in for the progress-percent library's LineProgress: a view that draws a horizontal progress
 * line (0-100) over a light track, with optionally rounded ends and a soft shadow.
 */
package com.natasa.progresspercent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineProgress extends View {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float progress = 0;
	private boolean roundEdge = false;
	private boolean shadow = false;

	public LineProgress(Context context) {
		this(context, null);
	}

	public LineProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setColor(0xFFE0E0E0);
		trackPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(0xFF2DA8F5);
		progressPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Sets the progress in percent; values outside 0-100 are clamped.
	 */
	public void setProgress(float progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setRoundEdge(boolean roundEdge) {
		this.roundEdge = roundEdge;
		Paint.Cap cap = roundEdge ? Paint.Cap.ROUND : Paint.Cap.BUTT;
		trackPaint.setStrokeCap(cap);
		progressPaint.setStrokeCap(cap);
		invalidate();
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
		if (shadow) {
			progressPaint.setShadowLayer(4, 0, 2, Color.argb(80, 0, 0, 0));
		} else {
			progressPaint.clearShadowLayer();
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.max(2, getHeight() - getPaddingTop() - getPaddingBottom() - (shadow ? 6 : 0));
		trackPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeWidth(stroke);
		float inset = roundEdge ? stroke / 2 : 0;
		float left = getPaddingLeft() + inset;
		float right = getWidth() - getPaddingRight() - inset;
		float y = getPaddingTop() + stroke / 2;
		canvas.drawLine(left, y, right, y, trackPaint);
		if (progress > 0) {
			canvas.drawLine(left, y, left + (right - left) * progress / 100f, y, progressPaint);
		}
	}
}
