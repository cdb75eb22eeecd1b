package com.zalvafen.daqsoft.agritainment.view.explosionfiled;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Transparent layer over an activity's content that blows a view apart: the view shrinks and
 * fades away while coloured particles taken from its picture fly out and fall. The view ends
 * invisible, scaled to nothing. It gets its size, alpha and visibility back when it leaves the
 * window, so a list that recycles the row does not show an empty row later.
 */
public class ExplosionField extends View {

	/** Length of the particle animation. */
	private static final long EXPLODE_DURATION = 1024;
	/** Length of the shrink of the view itself. */
	private static final long SHRINK_DURATION = 150;
	/** Particles per side of the grid sampled from the view's picture. */
	private static final int GRID = 15;

	private final List<Explosion> explosions = new ArrayList<Explosion>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();

	public ExplosionField(Context context) {
		super(context);
	}

	public ExplosionField(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Lays a new field over the activity's content view and returns it.
	 */
	public static ExplosionField attach2Window(Activity activity) {
		ViewGroup rootView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
		ExplosionField explosionField = new ExplosionField(activity);
		rootView.addView(explosionField, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return explosionField;
	}

	public void explode(final View view) {
		Rect bounds = new Rect();
		if (!view.getGlobalVisibleRect(bounds)) {
			return;
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		int[] viewLocation = new int[2];
		view.getLocationOnScreen(viewLocation);
		// getGlobalVisibleRect is in window coordinates; the field needs its own.
		bounds.offsetTo(viewLocation[0] - location[0], viewLocation[1] - location[1]);
		Bitmap bitmap = createBitmapFromView(view);
		if (bitmap != null) {
			startExplosion(bitmap, bounds);
		}

		view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.removeOnAttachStateChangeListener(this);
				v.animate().cancel();
				v.setScaleX(1f);
				v.setScaleY(1f);
				v.setAlpha(1f);
				v.setVisibility(VISIBLE);
			}
		});
		view.animate().setDuration(SHRINK_DURATION).scaleX(0f).scaleY(0f).alpha(0f)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						view.animate().setListener(null);
						view.setVisibility(INVISIBLE);
					}
				}).start();
	}

	private Bitmap createBitmapFromView(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void startExplosion(Bitmap bitmap, Rect bounds) {
		final Explosion explosion = new Explosion(bitmap, bounds);
		bitmap.recycle();
		explosion.animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				explosions.remove(explosion);
				invalidate();
			}
		});
		explosions.add(explosion);
		explosion.animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Explosion explosion : explosions) {
			explosion.draw(canvas);
		}
	}

	/**
	 * One blast: GRID x GRID particles coloured from the picture, each starting where its colour
	 * was and moving along its own straight path with a pull downwards.
	 */
	private class Explosion {
		final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		final int count = GRID * GRID;
		final int[] colors = new int[count];
		final float[] startX = new float[count];
		final float[] startY = new float[count];
		final float[] speedX = new float[count];
		final float[] speedY = new float[count];
		final float[] radius = new float[count];
		final float gravity;

		Explosion(Bitmap bitmap, Rect bounds) {
			float density = getResources().getDisplayMetrics().density;
			// Each particle can travel up to about the size of the view.
			float spread = Math.max(bounds.width(), bounds.height()) * 0.6f;
			gravity = bounds.height() + 40 * density;
			float cx = bounds.centerX();
			float cy = bounds.centerY();
			for (int row = 0; row < GRID; row++) {
				for (int col = 0; col < GRID; col++) {
					int i = row * GRID + col;
					int px = (int) ((col + 0.5f) * bitmap.getWidth() / GRID);
					int py = (int) ((row + 0.5f) * bitmap.getHeight() / GRID);
					colors[i] = bitmap.getPixel(px, py);
					startX[i] = bounds.left + (col + 0.5f) * bounds.width() / GRID;
					startY[i] = bounds.top + (row + 0.5f) * bounds.height() / GRID;
					// Outwards from the centre of the view, with some randomness.
					float dx = startX[i] - cx + (random.nextFloat() - 0.5f) * 20 * density;
					float dy = startY[i] - cy + (random.nextFloat() - 0.5f) * 20 * density;
					float length = (float) Math.max(1, Math.hypot(dx, dy));
					float speed = spread * (0.3f + random.nextFloat());
					speedX[i] = dx / length * speed;
					speedY[i] = dy / length * speed - random.nextFloat() * spread * 0.5f;
					radius[i] = (1 + random.nextFloat() * 2) * density;
				}
			}
			animator.setDuration(EXPLODE_DURATION);
			animator.setInterpolator(new AccelerateInterpolator(0.6f));
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					invalidate();
				}
			});
		}

		void draw(Canvas canvas) {
			float t = (Float) animator.getAnimatedValue();
			int alpha = (int) (255 * (1 - t));
			for (int i = 0; i < count; i++) {
				if (colors[i] == 0) {
					// Fully transparent spots of the picture give no particle.
					continue;
				}
				paint.setColor(colors[i]);
				paint.setAlpha(Math.min(alpha, paint.getAlpha()));
				float x = startX[i] + speedX[i] * t;
				float y = startY[i] + speedY[i] * t + gravity * t * t;
				canvas.drawCircle(x, y, radius[i], paint);
			}
		}
	}
}
