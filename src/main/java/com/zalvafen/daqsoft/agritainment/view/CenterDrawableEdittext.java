package com.zalvafen.daqsoft.agritainment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Search box whose left icon and hint sit in the middle while it is empty and unfocused, and move
 * to the left edge once the user types in it.
 */
public class CenterDrawableEdittext extends EditText {

	private View focusedView;

	public CenterDrawableEdittext(Context context) {
		super(context);
	}

	public CenterDrawableEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterDrawableEdittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Parks the focus on the given view instead of this box, so the screen opens with the box
	 * unfocused (icon and hint centred, no keyboard) until the user touches it. The view is
	 * focusable in touch mode only until it loses that focus, so later taps on it click at once.
	 */
	public void setFoucusedView(View view) {
		focusedView = view;
		focusedView.setFocusable(true);
		focusedView.setFocusableInTouchMode(true);
		focusedView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					v.setFocusableInTouchMode(false);
					v.setOnFocusChangeListener(null);
				}
			}
		});
		focusedView.requestFocus();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		if (left != null && !isFocused() && TextUtils.isEmpty(getText())) {
			// Shifts icon and hint right by half the free width, which centres them as a block.
			CharSequence hint = getHint() == null ? "" : getHint();
			float contentWidth = getPaint().measureText(hint.toString()) + left.getIntrinsicWidth()
					+ getCompoundDrawablePadding();
			float freeWidth = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
			canvas.save();
			canvas.translate(Math.max(0, freeWidth / 2), 0);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
