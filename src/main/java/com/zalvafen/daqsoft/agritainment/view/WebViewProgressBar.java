package com.zalvafen.daqsoft.agritainment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalvafen.daqsoft.agritainment.R;

/**
 * Thin line across the top of ProgressWebView whose filled part is progress percent of the
 * width.
 */
public class WebViewProgressBar extends View {

	/** Height of the line in dp, used whatever height the layout params ask for. */
	private static final int HEIGHT_DP = 3;

	private int progress = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WebViewProgressBar(Context context) {
		this(context, null);
	}

	public WebViewProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.webview_progress));
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Takes 0 to 100; values outside are clamped.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, 100));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
	}
}
