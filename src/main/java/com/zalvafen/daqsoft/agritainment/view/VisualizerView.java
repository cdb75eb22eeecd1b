/*
 * Draws an eight-bar level meter mirrored above and below the vertical centre, fed by one of two
 * sources that share mData. As a Visualizer listener, onFftDataCapture turns each FFT frame into
 * 26 levels that fall back one step per frame, and sets isMusic. As the recorder's byte listener,
 * onfftChangeByte replaces mData with the recorder's buffer and clears isMusic. onLayout must run
 * before drawing because it computes the bar width and centre line onDraw uses, and each data
 * update requests a redraw through postInvalidate.
 */
package com.zalvafen.daqsoft.agritainment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.czt.mp3recorder.MP3Recorder;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Utils;

public class VisualizerView extends View implements
		Visualizer.OnDataCaptureListener, MP3Recorder.OnFFTChangeByte
{
	private float myHeight;
	private float myWidth;


	OnfftResult onfftResult;
	private static final int DN_H = 360;
	private static final int DN_W = 470;
	private static final int DN_SW = 5;
	private static final int DN_SL = 15;

	private int hgap = 0;
	private int vgap = 0;
	private int levelStep = 0;
	private float strokeWidth = 0;
	private float strokeLength = 0;

	protected static final int CYLINDER_NUM = 26;
	protected static final int MAX_LEVEL = 30;
	protected Visualizer mVisualizer = null;
	protected Paint mPaint = null;
	/**
	 * Holds one level per column; music mode draws indices 18 to 25, and onfftChangeByte can swap
	 * in a different, longer array.
	 */
	protected byte[] mData = new byte[CYLINDER_NUM];
	protected byte[] mDataOld = new byte[CYLINDER_NUM];
	
	boolean mDataEn = true;

	/**
	 * padding is both the gap between bars and the stroke width; height is the pixel length of one
	 * level unit.
	 */
	private int padding  = Utils.dip2px(getContext(),3);
	private int oneWidth;
	private int height = Utils.dip2px(getContext(),1);

	private int midHeight;
	
	public VisualizerView(Context context) {
		super(context);
		init(context);
	}

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	boolean isMusic = true;
	public void init(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(getResources().getColor(R.color.orange_button));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) 
	{
		super.onLayout(changed, left, top, right, bottom);
		
		float w = right-left;
		float h = bottom-top;
		
		myWidth = w;
		myHeight= h;
		
		float xr = w/DN_W;
		float yr = h/DN_H;
		
		strokeWidth = DN_SW*yr;
		strokeLength= DN_SL*xr;
		
		hgap = (int)((w-strokeLength*CYLINDER_NUM)/(CYLINDER_NUM+1));
        vgap = (int)(h/(MAX_LEVEL+2));
        
        // Fits eight bars and seven gaps: a width of 480 px with padding 6 gives (480-42)/8 = 54.
        oneWidth = (int)(myWidth-padding*7)/8;
        midHeight = (int)h/2;
        mPaint.setStrokeWidth(padding);

	}
	
	protected void drawCylinder(Canvas canvas, float x, byte level) 
	{
		// A zero level still draws one segment; below the centre, segments are drawn only for the
		// first seven steps.
		if(level == 0) level = 1;
		
		for (int i = 0; i < level; i++) 
		{
			float y = getHeight()/2-vgap*i-vgap;

			float y1 = getHeight()/2+vgap*i+vgap;
				
				mPaint.setColor(Color.YELLOW);
				canvas.drawLine(x,y,x+strokeLength, y, mPaint);
				
				if(i<=6 && level>0)
				{
					mPaint.setColor(Color.YELLOW);
					canvas.drawLine(x,y1,x+strokeLength, y1, mPaint);
				}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(isMusic) {
			// Columns 18 to 25 give the eight bars, each at least 3 units. Bar k sits at x =
			// oneWidth/2 + k*(oneWidth+padding), e.g. 27, 87, 147 for oneWidth 54 and padding 6.
			for (int i = 18; i < 26; i++) {
				byte m = 3;
				try {
					m = mData[i];
					if(m<3){
						m = 3;
					}
					} catch (Exception e) {
				}
				canvas.drawLine(oneWidth / 2 + (i - 18) * (oneWidth + padding), midHeight,  oneWidth / 2 + (i - 18) * (oneWidth + padding), midHeight -height*m  , mPaint);
				canvas.drawLine(oneWidth / 2 + (i - 18) * (oneWidth + padding), midHeight,  oneWidth / 2 + (i - 18) * (oneWidth + padding), midHeight + height*m  , mPaint);
			}
		} else {
			// In recorder mode the held snapshot is redrawn for 333 ms, so the bars change at most
			// about three times a second however often data arrives.
			if(System.currentTimeMillis()-time<333){
				for (int i = 1000; i < 1008; i++) {
					byte m = 3;
					try {
						// Indices 1000 to 1007 of the recorder buffer feed the eight bars. A
						// negative value is made positive, divided by 10 and floored at 3, so -57
						// becomes 5. Any exception, such as a buffer shorter than 1008, leaves the
						// bar at 3.
						m = mDataOld[i];
						if(m<0){
							m = (byte)Math.abs(m);
						}
						m/=10;
						if(m<3){
							m = 3;
						}
					} catch (Exception e) {
					}
					canvas.drawLine(oneWidth / 2 + (i - 1000) * (oneWidth + padding), midHeight,  oneWidth / 2 + (i - 1000) * (oneWidth + padding), midHeight -height*m  , mPaint);
					canvas.drawLine(oneWidth / 2 + (i - 1000) * (oneWidth + padding), midHeight,  oneWidth / 2 + (i - 1000) * (oneWidth + padding), midHeight + height*m  , mPaint);
				}
			} else {
				mDataOld=mData;
				// Takes a new snapshot and restarts the 333 ms window.
				time=System.currentTimeMillis();
				for (int i = 1000; i < 1008; i++) {
					byte m = 3;
					try {
						m = mData[i];
						if(m<0){
							m = (byte)Math.abs(m);
						}
						m/=10;
						if(m<3){
							m = 3;
						}
					} catch (Exception e) {
					}
					canvas.drawLine(oneWidth / 2 + (i - 1000) * (oneWidth + padding), midHeight,  oneWidth / 2 + (i - 1000) * (oneWidth + padding), midHeight -height*m  , mPaint);
					canvas.drawLine(oneWidth / 2 + (i - 1000) * (oneWidth + padding), midHeight,  oneWidth / 2 + (i - 1000) * (oneWidth + padding), midHeight + height*m  , mPaint);
				}
			}
		}
	}
	

	public void setVisualizer(Visualizer visualizer, OnfftResult onfftResult) 
	{
		if (visualizer != null)
		{
			if (!visualizer.getEnabled())
			{
				// The capture size can only change while the Visualizer is disabled; the smallest
				// supported size is chosen.
				visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
			}
			// One level unit equals 7 of FFT magnitude in onFftDataCapture.
			levelStep = 7;
			// Requests FFT data only, not waveform data, at half the maximum capture rate.
			visualizer.setDataCaptureListener(this,
					Visualizer.getMaxCaptureRate() / 2, false, true);	
		} 
		else if (mVisualizer != null)
		{
			// Passing null disables and releases the Visualizer set earlier.
			mVisualizer.setEnabled(false);
			mVisualizer.release();
		}
		
		mVisualizer = visualizer;
		this.onfftResult = onfftResult;
	}

	long time = 0;
	@Override
	public void onFftDataCapture(Visualizer visualizer, byte[] fft,
			int samplingRate) {
		isMusic = true;
		byte[] model = new byte[fft.length / 2 + 1];
		if (mDataEn) 
		{
			model[0] = (byte) Math.abs(fft[1]);
			int j = 1;
			for (int i = 2; i < fft.length;) 
			{
				// Entries from index 2 on come in pairs, and each model entry is the hypotenuse of
				// its pair, so (3,4) gives 5.
				model[j] = (byte) Math.hypot(fft[i], fft[i + 1]);
				i += 2;
				j++;
			}
		} 
		else 
		{
			for (int i = 0; i < CYLINDER_NUM; i++) 
			{
				model[i] = 0;
			}
		}
		
		for (int i = 0; i < CYLINDER_NUM; i++) 
		{
			// Column i reads model[26-i], so column 0 takes the 26th bin and column 25 the first;
			// with levelStep 7, a magnitude of 35 gives level 5.
			byte magnitude = (byte) (Math.abs(model[CYLINDER_NUM-i]) / levelStep);
			
			// Levels rise at once but fall by one per frame, so a peak of 5 followed by silence
			// reads 4, 3, 2 and so on.
			if (magnitude > mData[i]) 
			{
				mData[i] = magnitude;
				
			} 
			else 
			{
				if(mData[i]>0) 
					mData[i] -= 1;
			}
		}
		if(onfftResult!=null){
			onfftResult.onfftresult(mData);
		}

		postInvalidate();
	}
	
	@Override
	public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
			int samplingRate) {

	}

	@Override
	public void onfftChangeByte(byte[] bytes) {
		isMusic = false;
		// mData now refers to the recorder's own array, and onDraw reads its indices 1000 to 1007.
		mData = bytes;
		postInvalidate();
	}

	public interface OnfftResult{
		public void onfftresult(byte[] b);
	}
}
