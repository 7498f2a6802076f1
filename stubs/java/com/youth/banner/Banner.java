// Stand-in for the youth Banner library 1.x (com.youth.banner, not served by any registry): an image carousel view.
package com.youth.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.listener.OnBannerClickListener;

/** One ImageView child per image, one shown at a time; dots drawn at the bottom (gravity 5 left, 6 centre, 7 right). */
public class Banner extends FrameLayout {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnBannerClickListener listener;
	private int delayTime = 2000, gravity = 6, current;
	private boolean autoPlay;
	/**
	 * Only this timer moves between images here. There is no touch handling, so a swipe does
	 * nothing, unlike the library's Banner, which is built on a ViewPager and also pages when
	 * swiped.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (getChildCount() > 1) {
				show(current + 1);
				handler.postDelayed(this, delayTime);
			}
		}
	};

	public Banner(Context context) {
		super(context);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Banner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public void setIndicatorGravity(int gravity) {
		this.gravity = gravity;
		invalidate();
	}

	public void setOnBannerClickListener(OnBannerClickListener listener) {
		this.listener = listener;
	}

	public void setImages(String[] urls) {
		handler.removeCallbacks(next);
		removeAllViews();
		ImageLoader loader = ImageLoader.getInstance();
		for (int i = 0; i < urls.length; i++) {
			final int position = i + 1;
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.OnBannerClick(position);
					}
				}
			});
			addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			if (loader.isInited()) {
				loader.displayImage(urls[i], image);
			}
		}
		show(0);
		isAutoPlay(autoPlay);
	}

	public void isAutoPlay(boolean isAutoPlay) {
		autoPlay = isAutoPlay;
		handler.removeCallbacks(next);
		if (autoPlay && getChildCount() > 1 && isAttachedToWindow()) {
			handler.postDelayed(next, delayTime);
		}
	}

	private void show(int index) {
		int n = getChildCount();
		if (n == 0) {
			return;
		}
		current = index % n;
		for (int i = 0; i < n; i++) {
			getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
		}
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAutoPlay(autoPlay);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int n = getChildCount();
		if (n < 2) {
			return;
		}
		float r = 3 * getResources().getDisplayMetrics().density, step = 4 * r, w = step * (n - 1);
		float x = gravity == 5 ? step : gravity == 7 ? getWidth() - step - w : (getWidth() - w) / 2;
		for (int i = 0; i < n; i++) {
			paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x + i * step, getHeight() - step, r, paint);
		}
	}
}
