/*
 * Draws an audio level display of eight vertical bars, each mirrored above and below the view's
 * horizontal centre. Level data reaches the shared mData array from three callers: Visualizer FFT
 * callbacks, setMusicVisulizer, and the MP3Recorder callback onfftChangeByte. Each caller then
 * requests a redraw. The last two also set isMusic, which tells onDraw which part of the array to
 * read and how to scale it. onLayout must run before drawing, because it computes the bar width,
 * the spacing and the centre line.
 */
package com.zalvafen.daqsoft.agritainment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.czt.mp3recorder.MP3Recorder;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Utils;

public class VisualizerViewTrun extends View implements Visualizer.OnDataCaptureListener, MP3Recorder.OnFFTChangeByte {

    protected static final int CYLINDER_NUM = 26;
    protected static final int MAX_LEVEL = 30;
    /**
     * DN_W and DN_H are the reference size that onLayout scales against. DN_SL and DN_SW are a
     * segment's length and thickness at that reference size.
     */
    private static final int DN_W = 470;
    private static final int DN_H = 360;
    private static final int DN_SL = 15;
    private static final int DN_SW = 5;

    private int hgap = 0;
    private int vgap = 0;
    private int levelStep = 0;
    private float myWidth;
    private float myHeight;
    private float strokeWidth = 0;
    private float strokeLength = 0;
    protected Visualizer mVisualizer = null;
    protected Paint mPaint = null;

    //mData记录了音频样本数据
    protected byte[] mData = new byte[CYLINDER_NUM];
    protected byte[] mDataOld = new byte[CYLINDER_NUM];
    /**
     * When false, onFftDataCapture zeroes its bins instead of reading the FFT. Each bar then drops
     * by one step per capture until it reaches zero.
     */
    boolean mDataEn = true;
    /**
     * Selects the drawing mode in onDraw. True reads mData[25..18] unscaled. False reads indices
     * 1000..1007 of a snapshot, divided by 10.
     */
    boolean isMusic = true;

    public VisualizerViewTrun(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public VisualizerViewTrun(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public VisualizerViewTrun(Context context) {
        super(context);

        init(context);
    }

    public void init(Context c) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.orange_button));
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        myWidth = right - left;
        myHeight = bottom - top;
        //缩放系数（高宽）
        float xs = myWidth / DN_W;
        float ys = myHeight / DN_H;
        //记录实际长度、宽度
        strokeWidth = (float) DN_SW * ys;
        strokeLength = (float) DN_SL * xs;
        hgap = (int) ((myWidth - (strokeLength) * (float) CYLINDER_NUM) / (CYLINDER_NUM + 1));
        vgap = (int) (myHeight / (MAX_LEVEL + 2)); //上下高度
        // Fits eight bars and seven padding gaps into the width. For example, with width 470 and
        // padding 9: (470 - 63) / 8 = 50 after integer division. The bar centres are then at 25,
        // 84, ..., 438.
        oneWidth = (int) (myWidth - padding * 7) / 8;
        mh=(int) myHeight/2;

        mPaint.setStrokeWidth(padding);
    }

    private int oneWidth;
    /**
     * These initializers run after View's constructor, so getContext() is already available. They
     * also run before init().
     */
    private int padding = Utils.dip2px(getContext(), 3);
    private int mh;
    private int height = Utils.dip2px(getContext(), 1);

    /**
     * Stacks level segments upward from the centre, vgap apart. Only the first seven are mirrored
     * below. A level of 0 still draws one segment.
     */
    protected void drawCylinder(Canvas canvas, float ox, byte level) {
        if (level==0){
            level=1;
        }
        for (int i = 0; i < level; i++) {
            float oy;
            float oy1;
            oy = (float) (getHeight() / 2) - (float) (vgap * i) - (float) (vgap);    //顶部高度
            oy1 = (float) (getHeight() / 2) + (float) (vgap * i) + (float) (vgap);    //底部高度
            mPaint.setColor(0xffffff00);
            canvas.drawLine(ox, oy, ox + strokeLength, oy, mPaint);
            if (i <= 6&&level>0) {
                mPaint.setColor(0xffffff00);
                canvas.drawLine(ox, oy1, ox + strokeLength, oy1, mPaint);
            }
        }
    }

    /**
     * Time of the last snapshot taken in recorder mode.
     */
    long time=0;
    @Override
    public void onDraw(Canvas canvas) {
        if (isMusic) {
            // Bar k (0..7) reads mData[25 - k], which holds FFT bin k+1. If the array is shorter,
            // the caught exception leaves the bar at the minimum height of 3.
            for (int i = 25; i > 17; i--) {
                byte value = 3;
                try {
                    value = mData[i];
                    if (value<3){
                        value=3;
                    }
                } catch (Exception e) {

                }
                canvas.drawLine(oneWidth / 2 + (25 - i) * (oneWidth + padding), mh, oneWidth / 2 + (25 - i) * (oneWidth + padding), mh - height * value, mPaint);
                canvas.drawLine(oneWidth / 2 + (25 - i) * (oneWidth + padding), mh, oneWidth / 2 + (25 - i) * (oneWidth + padding), mh + height * value, mPaint);
            }
        } else {
            // In recorder mode, the snapshot in mDataOld is refreshed at most every 333 ms. This
            // keeps the bars from flickering on every frame. If the data has fewer than 1008
            // entries, each bar falls back to height 3.
            if (System.currentTimeMillis()-time<333){
                for (int i = 1007; i > 999; i--) {
                    byte value ;
                    try {
                        value = (byte) Math.abs(mDataOld[i]);
                        value=(byte)(value/10);
                        if (value<3){
                            value=3;
                        }
                    } catch (Exception e) {
                        value=3;
                    }
                    canvas.drawLine(oneWidth / 2 + (1007 - i) * (oneWidth + padding), mh, oneWidth / 2 + (1007 - i) * (oneWidth + padding), mh - height * value, mPaint);
                    canvas.drawLine(oneWidth / 2 + (1007 - i) * (oneWidth + padding), mh, oneWidth / 2 + (1007 - i) * (oneWidth + padding), mh + height * value, mPaint);
                }
            }else {
                mDataOld=mData;
                time=System.currentTimeMillis();
                for (int i = 1007; i > 999; i--) {
                    byte value ;
                    try {
                        value = (byte) Math.abs(mDataOld[i]);
                        value=(byte)(value/10);
                        if (value<3){
                            value=3;
                        }
                    } catch (Exception e) {
                        value=3;
                    }
                    canvas.drawLine(oneWidth / 2 + (1007 - i) * (oneWidth + padding), mh, oneWidth / 2 + (1007 - i) * (oneWidth + padding), mh - height * value, mPaint);
                    canvas.drawLine(oneWidth / 2 + (1007 - i) * (oneWidth + padding), mh, oneWidth / 2 + (1007 - i) * (oneWidth + padding), mh + height * value, mPaint);
                }
            }
        }
    }

    public void setVisualizer(Visualizer visualizer) {
        if (visualizer != null) {
            if (!visualizer.getEnabled()) {
                // Android only allows the capture size to change while capture is disabled. The
                // smallest supported size is used.
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            }
            // This must be set before the listener is registered, because onFftDataCapture divides
            // by it.
            levelStep = 7;
            // Requests FFT data only, at half the maximum capture rate.
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, false, true);
        } else {
            // A null argument disables and releases the previously held Visualizer.
            if (mVisualizer != null) {
                mVisualizer.setEnabled(false);
                mVisualizer.release();
            }
        }

        mVisualizer = visualizer;
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        // fft[1] holds the real value at the Nyquist frequency, and the following pairs are real
        // and imaginary parts. model[j] is the magnitude of bin j. For a 128-byte capture, model
        // has 65 entries, and bins 1..63 are filled.
        byte model[] = new byte[fft.length / 2 + 1];
        if (mDataEn) {
            model[0] = (byte) Math.abs(fft[1]);
            int j = 1;    //j游标

            for (int i = 2; i < fft.length; ) {
                model[j] = (byte) Math.hypot(fft[i], fft[i + 1]);
                i += 2;
                j += 1;
            }
        } else {
            for (int i = 0; i < (CYLINDER_NUM); i++) {
                model[i] = 0;
            }
        }

        // The slots are reversed: mData[i] takes model[26 - i], so this needs fft.length of at
        // least 52. Values rise at once but fall by only one step per capture, which gives a
        // peak-hold decay.
        for (int i = 0; i < CYLINDER_NUM; i++) {
            byte value = (byte) (Math.abs(model[26 - i]) / levelStep);    //分级
            if (value > mData[i]) {
                mData[i] = value;
            } else if (mData[i] > 0) {
                mData[i]--;
            }
        }
        postInvalidate();
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
    }

    @Override
    public void onfftChangeByte(byte[] data) {
        isMusic=false;
        // Stores the caller's array itself, so later writes to it show on the next draw.
        mData = data;
        postInvalidate();
    }

    public void setMusicVisulizer(byte[] mDatas) {
        // Switches to the direct mode, which uses the last eight slots without scaling.
        isMusic=true;
        mData = mDatas;
        postInvalidate();
    }
}
