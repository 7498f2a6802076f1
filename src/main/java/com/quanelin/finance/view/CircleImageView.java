/*
 * onDraw turns the current drawable into a bitmap, wraps it in a clamped BitmapShader and fills a
 * circle with that shader. shaderDrawable and bitmap cache the last conversion, so redraws with
 * the same drawable skip it. The shader's local matrix is set again on every draw to scale and
 * centre the bitmap over the padded content box. super.onDraw is never called, so ImageView's own
 * drawing does not happen.
 */
package com.quanelin.finance.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image centre-cropped into the largest circle that fits its content
 * area. The shader is rebuilt whenever the drawable changes.
 */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();
	private Drawable shaderDrawable;
	private Bitmap bitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn before layout, or when padding leaves no content area.
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		// The cache is rebuilt only when getDrawable returns a different object or no bitmap is
		// cached.
		if (drawable != shaderDrawable || bitmap == null) {
			bitmap = toBitmap(drawable, w, h);
			shaderDrawable = drawable;
			paint.setShader(bitmap == null ? null
					: new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		if (bitmap == null) {
			return;
		}
		// Taking the larger ratio centre-crops. A 200x100 bitmap in a 100x100 box gives max(0.5,
		// 1.0) = 1.0, so it stays 200 wide and is shifted by (100 - 200) / 2 = -50 to centre it.
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2f,
				getPaddingTop() + (h - bitmap.getHeight() * scale) / 2f);
		paint.getShader().setLocalMatrix(matrix);
		// The radius is half the shorter side, so a 100x60 content area draws a circle of radius
		// 30 at its centre.
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, paint);
	}

	/**
	 * A BitmapDrawable returns its own bitmap. Any other drawable is rendered at its intrinsic
	 * size, or at the content size when it reports no positive intrinsic size.
	 */
	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		return bitmap;
	}
}
