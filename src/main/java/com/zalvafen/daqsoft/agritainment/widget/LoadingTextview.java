/*
 * Draws the view's text twice in two colors, split at a fixed fraction of the width, in place of
 * the usual TextView drawing since onDraw never calls super. Every constructor builds both paints
 * once, from color resources and the text size at that moment. myProgress is set only here, at
 * 0.5, so the split falls at mid-width. Each pass clips the canvas to one horizontal band and
 * draws the whole text centered, so the two halves line up.
 */
package com.zalvafen.daqsoft.agritainment.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Utils;

public class LoadingTextview extends TextView {
    private float myProgress = 0.5f;
    private Paint redPaint;
    private Paint blackPaint;
    private String myText = "";

    public LoadingTextview(Context context) {
        super(context);
        initPaint();
    }

    public LoadingTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LoadingTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void initPaint() {
        redPaint = getPaintByColor(R.color.red);
        blackPaint = getPaintByColor(R.color.black);
    }

    public Paint getPaintByColor(int color) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setColor(getResources().getColor(color));
        // The text size is copied at construction, so a later size change does not reach these
        // paints.
        p.setTextSize(getTextSize());
        return p;
    }

    // Text left of the progress point is drawn red, the rest black.
    @Override
    protected void onDraw(Canvas canvas) {
        myText = getText().toString();
        if (Utils.isnotNull(myText)) {
            // For a 300-pixel width and 0.5 progress, midle is 150: red is clipped to 0–150 and
            // black to 150–300.
            int midle = (int) (myProgress * getWidth());
            drawRed(canvas, 0, midle);
            drawBlack(canvas, midle, getWidth());
        }
    }

    public void drawRed(Canvas canvas, int startx, int endx) {
        drawText(canvas, redPaint, startx, endx);
    }

    public void drawBlack(Canvas canvas, int startx, int endx) {
        drawText(canvas, blackPaint, startx, endx);
    }

    private void drawText(Canvas canvas, Paint paint, int startX, int endX) {
        // Saving and restoring keeps this pass's clip from limiting the next pass.
        canvas.save();
        canvas.clipRect(startX, 0, endX, getHeight());
        Rect rect = new Rect();
        // Both passes measure with redPaint; both paints share one text size, so the centering
        // matches.
        redPaint.getTextBounds(myText, 0, myText.length(), rect);
        Paint.FontMetricsInt fontMetrics = redPaint.getFontMetricsInt();
        int fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        int offY = fontTotalHeight / 2 - fontMetrics.bottom;
        int newY = (getMeasuredHeight() + fontTotalHeight) / 2 - offY;
        // Centers the measured text bounds horizontally, so both colored passes land at the same
        // x.
        canvas.drawText(myText, getMeasuredWidth() / 2 - rect.width() / 2, newY, paint);
        canvas.restore();
    }
}
