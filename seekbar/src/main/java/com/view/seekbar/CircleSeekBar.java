/*
 * A circular slider that draws only a pie-shaped wedge of an image and maps the wedge's angle onto
 * a numeric value. Center, radius and touch width are kept in image pixels in the original fields.
 * onMeasure fits the image into the view and records the scale and centering offsets, then reset
 * turns that geometry into view coordinates. Touches inside a ring around the circle become a
 * sweep angle through moved and setSweepAngle, which derives the value. setCurrentValue then
 * rederives the sweep, notifies the listener and redraws, and onDraw clips the image to the
 * current wedge.
 */
package com.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class CircleSeekBar extends View {

	/** 滚动条变化监听器 **/
	public interface OnCircleSeekBarChangedListener {

		/**
		 * 
		 * 进度变化时回调
		 * 
		 * @param progress
		 *            当前进度值
		 */
		void onProgressChanged(CircleSeekBar seekBar, float progress);
	}

	private static final String TAG = "CircleSeekBar";
	private static final boolean D = false;
	
	private Drawable mDrawable;
	private Context context;

	/** 感应View 水平方向偏移 **/
	private int offsetHorizontal = 0;
	/** 感应View 竖直方向偏移 **/
	private int offsetVertical = 0;
	/** 感应View 半径偏移 **/
	private int offsetRadious = 0;

	/** 圆半径 **/
	private float radious = 0;
	/** 圆心坐标X **/
	private float centerX = 0;
	/** 圆心坐标Y **/
	private float centerY = 0;
	/** 扫描初始角度 **/
	private float startAngle = 0f;
	/** 扫描当前所在角度 **/
	private float sweepAngle = 0f;
	/** 最大扫描跨越角度 **/
	private float maxSweepAngle = 360f;
	/** 用户可触摸角度偏移量 **/
	private float offsetAngle = 0f;
	/** 触摸宽度 **/
	private float touchWidth = 50f;
	/** 是否可触摸 **/
	private boolean touchable = true;
	/** 滚动条最小值 **/
	private float minValue = -Float.MAX_VALUE;
	/** 滚动条最大值 **/
	private float maxValue = Float.MAX_VALUE;
	/** 滚动条当前值 **/
	private float currentValue = 0f;

	/** 原始半径（用于控件大小变化时半径变化比例） **/
	private float originalRadious = 0;
	/** 原始 X方向坐标（用于控件大小变化时半径变化比例） **/
	private float originalCenterX = 0;
	/** 原始 Y方向坐标（用于控件大小变化时半径变化比例） **/
	private float originalCenterY = 0;
	/** 原始触摸宽度（用于控件大小变化时半径变化比例） **/
	private float originalTouchWidth = 50;
	/** 按钮 原始宽度（用于控件大小变化时半径变化比例） **/
	private int originalBmWidth;
	/** 按钮 原始高度（用于控件大小变化时半径变化比例） **/
	private int originalBmHeight;
	/** 按钮 宽度 **/
	private int bmWidth;
	/** 按钮 高度 **/
	private int bmHeight;

	/** 图片缩放比例 **/
	private double scaling = 1;

	/** 按钮原图ID **/
	private int resId = -1;

	/**
	 * Called from setCurrentValue on every value change, whether the change comes from a drag or
	 * from code.
	 */
	private OnCircleSeekBarChangedListener mOnCircleSeekBarChangedListener;

	public CircleSeekBar(Context context) {
		this(context, null);
	}

	public CircleSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	public CircleSeekBar(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		this.context = context;

		TypedArray mTypedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.ClipSector, style, 0);

		int n = mTypedArray.getIndexCount();

		// Each setter clamps against the values read so far. For example, currentValue is bounded
		// by whatever min and max are set when it is read, so the result depends on the order the
		// attributes come back in.
		for (int i = 0; i < n; i++) {

			int attr = mTypedArray.getIndex(i);

			if (attr == R.styleable.ClipSector_centerX) {
				centerX = mTypedArray.getFloat(attr, 0);
				originalCenterX = centerX;
			} else if (attr == R.styleable.ClipSector_centerY) {
				centerY = mTypedArray.getFloat(attr, 0);
				originalCenterY = centerY;
			} else if (attr == R.styleable.ClipSector_radious) {
				setRadious(mTypedArray.getFloat(attr, 0));
				originalRadious = radious;
			} else if (attr == R.styleable.ClipSector_src) {
				resId = mTypedArray.getResourceId(attr, -1);
			} else if (attr == R.styleable.ClipSector_startAngle) {
				setStartAngle(mTypedArray.getFloat(attr, 0f));
			} else if (attr == R.styleable.ClipSector_sweepAngle) {
				setSweepAngle(mTypedArray.getFloat(attr, 0f));
			} else if (attr == R.styleable.ClipSector_maxSweepAngle) {
				setMaxSweepAngle(mTypedArray.getFloat(attr, 360f));
			} else if (attr == R.styleable.ClipSector_touchWidth) {
				setTouchWidth(mTypedArray.getFloat(attr, 50));
			} else if (attr == R.styleable.ClipSector_touchable) {
				setTouchable(mTypedArray.getBoolean(attr, true));
			} else if (attr == R.styleable.ClipSector_minValue) {
				setMinValue(mTypedArray.getFloat(attr, -Float.MAX_VALUE));
			} else if (attr == R.styleable.ClipSector_maxValue) {
				setMaxValue(mTypedArray.getFloat(attr, Float.MAX_VALUE));
			} else if (attr == R.styleable.ClipSector_currentValue) {
				setCurrentValue(mTypedArray.getFloat(attr, 0f));
			} else if (attr == R.styleable.ClipSector_offsetRadious) {
				setOffsetRadious(mTypedArray.getInteger(attr, 0));
			} else if (attr == R.styleable.ClipSector_offsetAngle) {
				setOffsetAngle(mTypedArray.getFloat(attr, 0f));
			}

		}

		// The TypedArray must be returned to the framework once read. Every attribute has been
		// copied into fields by this point.
		mTypedArray.recycle();

		// This runs after all attributes are read, so the sweep clamp sees the final maxSweepAngle
		// and the image id from XML.
		init();
	}

	private void init() {
		/** 设置 sweepAngle */
		if (sweepAngle > maxSweepAngle) {
			sweepAngle = maxSweepAngle;
		}
		// The bitmap is decoded only for its pixel size; the original sizes are the base that
		// onMeasure scales from until the image changes.
		if (resId > 0) {
			mDrawable = context.getResources().getDrawable(resId);
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
					resId);

			bmWidth = bm.getWidth();
			bmHeight = bm.getHeight();

			originalBmWidth = bmWidth;
			originalBmHeight = bmHeight;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (resId > 0) {

			// The oval is the bounding square of the circle in view coordinates, already scaled
			// and offset by reset.
			RectF oval = new RectF(centerX - radious, centerY - radious,
					centerX + radious, centerY + radious);

			Path path = new Path();

			path.moveTo(centerX, centerY);

			// The path starts at the center, runs out along the start angle, follows the arc and
			// closes back to the center, forming a wedge. Canvas angles run clockwise from three
			// o'clock because y grows downward, which matches the atan2 in moved.
			path.arcTo(oval, startAngle, sweepAngle);

			path.close();

			// Only the part of the image inside the wedge is painted, so the visible sector grows
			// with sweepAngle.
			canvas.clipPath(path);

			// The image is drawn at the size chosen in onMeasure, shifted by the padding and by
			// the centering offsets.
			mDrawable.setBounds(offsetHorizontal + getPaddingLeft(),
					offsetVertical + getPaddingTop(),
					offsetHorizontal + bmWidth + getPaddingLeft(),
					offsetVertical + bmHeight + getPaddingTop());

			mDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (isTouchable()) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// This stops a scrolling parent from taking over the drag. The lock is released on
				// ACTION_UP.
				getParent().requestDisallowInterceptTouchEvent(true);
				moved(x, y, false);
				break;
			case MotionEvent.ACTION_MOVE:
				moved(x, y, false);
				break;
			case MotionEvent.ACTION_UP:
				// touchEnd is true here, so lifting the finger only redraws and leaves the angle
				// where the last move put it.
				moved(x, y, true);
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			// Every event is consumed while touchable, which keeps the rest of the gesture coming
			// to this view.
			handled = true;
		}
		return handled;
	}

	/**
	 * A touch only counts inside a ring around the edge. With radius 100, touchWidth 50 and
	 * offsetRadious 10, distances strictly between 40 and 110 from the center are accepted.
	 * touchAngle lies in 180..540 and startAngle in 0..360, so the sweep passed on always falls in
	 * 0..360.
	 */
	private void moved(float x, float y, boolean touchEnd) {
		// 计算触点到 远点距离
		float movedRadious = (float) Math.sqrt(Math.pow(x - centerX, 2)
				+ Math.pow(y - centerY, 2));

		/** 判定是否超出滑动范围 **/
		if ((!touchEnd)
				&& (movedRadious < (this.radious + offsetRadious) && movedRadious > (this.radious
						- touchWidth - offsetRadious))) {

			// atan2 gives -180..180 degrees, and adding 360 makes it positive. For startAngle 90
			// and a touch straight above the center, atan2 is -90, touchAngle 270 and the sweep
			// 180. Another 360 keeps the difference positive for start angles above 180.
			float touchAngle = (float) (360f + Math.toDegrees(Math.atan2(y
					- centerY, x - centerX)));

			// 计算偏移量
			float sweepAngle = (touchAngle - startAngle + 360) % 360;

			// An angle too far past maxSweepAngle is rejected here and the previous value stays.
			setSweepAngle(sweepAngle);
		}

		// The view redraws even when the touch fell outside the ring.
		invalidate();
	}

	public void setOnCircleSeekBarChangedListener(
			OnCircleSeekBarChangedListener listener) {
		this.mOnCircleSeekBarChangedListener = listener;
	}

	/**
	 * 
	 * @param progress
	 *            当前进度值
	 */
	void onProgressRefresh(float progress) {
		// There are no listener calls while none is set, including the setCurrentValue calls made
		// from the constructor.
		if (this.mOnCircleSeekBarChangedListener != null) {
			this.mOnCircleSeekBarChangedListener.onProgressChanged(this,
					progress);
		}
	}

	/**
	 * The image fills its natural size plus padding, capped by the parent's limits. It is then fit
	 * into the final content area with its aspect ratio kept and centered on the slack axis.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int paddingHorizontal = getPaddingLeft() + getPaddingRight();// 水平方向内边距
		int paddingVertical = getPaddingTop() + getPaddingBottom();// 竖直方向内边距
		int currentWidth = paddingHorizontal + bmWidth;
		int currentHeight = paddingVertical + bmHeight;

		// With no image decoded, the view takes only its padding.
		if (bmWidth == 0 || bmHeight == 0) {
			scaling = 0;
			this.setMeasuredDimension(paddingHorizontal, paddingVertical);
			return;
		}

		int setWidth = 0;
		int setHeight = 0;

		// 缩放宽高
		double heightScale = bmHeight * 1.0 / bmWidth;

		// An exact width is used as given. Otherwise the natural width is capped at the available
		// width.
		if (widthMode == MeasureSpec.EXACTLY) {
			setWidth = widthSize;
		} else if (currentWidth > widthSize) {
			setWidth = widthSize;
		} else {
			setWidth = currentWidth;
		}

		// When the image is too wide, its width shrinks to the space left after padding and its
		// height follows the aspect ratio.
		if (currentWidth > widthSize) {
			scaling = (widthSize - paddingHorizontal) * 1.0 / originalBmWidth;
			bmWidth = widthSize - paddingHorizontal;
		}
		bmHeight = (int) (bmWidth * heightScale);
		// Padding larger than the available width makes this negative, and the image collapses to
		// zero size.
		if (bmWidth < 0) {
			scaling = 0;
			bmWidth = 0;
			bmHeight = 0;
		}
		// 移除父控件允许的高宽后
		setHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : bmHeight + paddingVertical;

		// The same fit is repeated on an at-most height only if the width-fitted image is still too
		// tall; the width is then rederived.
		if (setHeight > heightSize && heightMode != MeasureSpec.UNSPECIFIED) {
			if (heightMode == MeasureSpec.EXACTLY) {
				setHeight = heightSize;
			} else if (currentHeight > heightSize) {
				setHeight = heightSize;
			} else {
				setHeight = currentHeight;
			}
			// This mirrors the width step: the image height shrinks to fit and the width is
			// rederived from the ratio.
			if (currentHeight > heightSize) {
				scaling = (heightSize - paddingVertical) * 1.0
						/ originalBmHeight;
				bmHeight = heightSize - paddingVertical;
			}
			bmWidth = (int) (bmHeight / heightScale);
			if (bmHeight < 0) {
				scaling = 0;
				bmWidth = 0;
				bmHeight = 0;
			}
			// 移除父控件允许的高宽后
			setWidth = bmWidth + paddingHorizontal;
		}
		/**
		 * xml文件中设置的   实际的降低图片大小显示*/
		int toDrawWidth = setWidth - paddingHorizontal;
		int toDrawHeight = setHeight - paddingVertical;
		double toDrawHeightScale = toDrawHeight * 1.0 / toDrawWidth;
		// Example: a 200×100 image with no padding and exact 300×300 gives a ratio of 0.5 against
		// an area of 1.0. The width-based branch then gives scaling 1.5, a 300×150 image and
		// offsetVertical 75.
		if(heightScale>toDrawHeightScale){//如果高缩放 的少的话    以高为准
			scaling = toDrawHeight * 1.0
					/ originalBmHeight;
			bmHeight = toDrawHeight;
			bmWidth = (int)(bmHeight / heightScale);
			offsetHorizontal = (toDrawWidth - bmWidth)/2;
			offsetVertical = 0;
		}else if(heightScale<toDrawHeightScale){//如果宽缩放 的多的话   以宽为准 并居中
			scaling = toDrawWidth * 1.0
					/ originalBmWidth;
			bmWidth = toDrawWidth;
			bmHeight = (int)(bmWidth * heightScale);
			offsetHorizontal = 0;
			offsetVertical = (toDrawHeight - bmHeight)/2;
		}else{
			scaling = toDrawWidth * 1.0
					/ originalBmWidth;
			bmWidth = toDrawWidth;
			bmHeight = toDrawHeight;
			offsetHorizontal = 0;
			offsetVertical = 0;
		}

		// This must follow the offsets, since reset adds them into the center.
		reset();

		this.setMeasuredDimension(setWidth, setHeight);

	}

	/**
	 * The original geometry is multiplied by the fitted scale and moved by padding and centering
	 * offsets. With scaling 1.5, an original radius of 100 becomes 150.
	 */
	@SuppressWarnings("deprecation")
	private void reset() {
		radious = (float) (originalRadious * scaling);
		centerX = (float) (originalCenterX * scaling + getPaddingLeft() + offsetHorizontal);
		centerY = (float) (originalCenterY * scaling + getPaddingTop() + offsetVertical);
		touchWidth = (float) (originalTouchWidth * scaling);
	}

	public boolean isTouchable() {
		return touchable;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public float getTouchWidth() {
		return touchWidth;
	}

	public void setTouchWidth(float touchWidth) {
		// A zero or negative width falls back to 20.
		if (touchWidth <= 0) {
			touchWidth = 20;
		}

		this.touchWidth = touchWidth;
		this.originalTouchWidth = touchWidth;

		invalidate();
	}

	public float getRadious() {
		return radious;
	}

	public void setRadious(float radious) {
		Log.d(TAG, "++ setRadious() ++");
		if (radious < 0) {
			radious = 0;
		}
		// Both the live and original radius are set. The live one is used until the next measure
		// rescales the original.
		this.radious = radious;
		this.originalRadious = radious;

		invalidate();
	}

	public float getCenterX() {
		return centerX;
	}

	public void setCenterX(float centerX) {
		// The value is taken in image pixels. It is drawn unscaled until the next measure pass
		// runs reset.
		this.centerX = centerX;
		this.originalCenterX = centerX;

		invalidate();
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
		this.originalCenterY = centerY;

		invalidate();
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float startAngle) {
		// 450 becomes 90, negatives become 0, and exactly 360 is kept.
		if (startAngle > 360) {
			this.startAngle = startAngle % 360;
		} else if (startAngle < 0) {
			this.startAngle = 0;
		} else {
			this.startAngle = startAngle;
		}

		invalidate();
	}

	public float getSweepAngle() {
		return sweepAngle;
	}

	public boolean setSweepAngle(float sweepAngle) {
		// offsetAngle snaps values slightly outside the range to the nearest end. With
		// maxSweepAngle 270 and offsetAngle 20, 280 becomes 270, while 300 returns false and
		// changes nothing.
		if (sweepAngle < 0 && sweepAngle >= (0 - offsetAngle)) {
			this.sweepAngle = 0;
		} else if (sweepAngle > maxSweepAngle
				&& sweepAngle <= (maxSweepAngle + offsetAngle)) {
			this.sweepAngle = maxSweepAngle;
		} else if (sweepAngle >= 0 && sweepAngle <= maxSweepAngle) {
			this.sweepAngle = sweepAngle;
		} else {
			return false;
		}

		if (maxSweepAngle != 0) {
			// The sweep is mapped linearly onto the value range. With min 0, max 100 and
			// maxSweepAngle 270, a sweep of 135 gives 50. The double keeps max minus min finite
			// for the default ±Float.MAX_VALUE bounds.
			setCurrentValue((float) (minValue + ((double) maxValue - minValue) * this.sweepAngle
					/ maxSweepAngle));
		} else {
			setCurrentValue(0);
		}
		return true;
	}

	public float getMaxSweepAngle() {
		return maxSweepAngle;
	}

	public void setMaxSweepAngle(float maxSweepAngle) {
		// Anything 360 or above, or below 0, becomes 360. Zero is allowed and takes the else
		// branch below.
		if (maxSweepAngle >= 360 || maxSweepAngle < 0) {
			this.maxSweepAngle = 360;
		} else {
			this.maxSweepAngle = maxSweepAngle;
		}

		if (this.maxSweepAngle != 0) {
			setCurrentValue((float) (minValue + ((double) maxValue - minValue) * sweepAngle
					/ this.maxSweepAngle));
		} else {
			setCurrentValue(0);
		}
	}

	public int getImageResource() {
		return resId;
	}

	@SuppressWarnings("deprecation")
	public void setImageResource(int resId) {
		// init reloads the drawable and resets the original image size. requestLayout makes
		// onMeasure refit the new image.
		this.resId = resId;
		mDrawable = context.getResources().getDrawable(resId);
		init();
		requestLayout();
		invalidate();
	}

	public float getMinValue() {
		return minValue;
	}

	public void setMinValue(float minValue) {
		// Min is kept at or below max. currentValue is not re-clamped until the next value or
		// sweep change.
		if (minValue > maxValue) {
			this.minValue = maxValue;
		} else {
			this.minValue = minValue;
		}

		invalidate();
	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(float maxValue) {
		if (maxValue < minValue) {
			this.maxValue = minValue;
		} else {
			this.maxValue = maxValue;
		}

		invalidate();
	}

	public double getScaling() {
		return scaling;
	}

	public float getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(float currentValue) {
		// The value is clamped to min..max, and then the sweep is derived back from it. With min
		// 0, max 100 and maxSweepAngle 270, a value of 50 gives 135.
		if (currentValue < minValue) {
			this.currentValue = minValue;
		} else if (currentValue > maxValue) {
			this.currentValue = maxValue;
		} else {
			this.currentValue = currentValue;
		}

		if (maxValue != minValue) {
			sweepAngle = (float) ((this.currentValue - (double) minValue) / ((double) maxValue - minValue)
					* maxSweepAngle);
		} else {
			// Equal min and max would divide by zero, so the wedge is emptied instead.
			sweepAngle = 0;
		}
		// The listener fires on every call, even when the value did not change.
		onProgressRefresh(this.currentValue);

		invalidate();
	}

	public float getOffsetAngle() {
		return offsetAngle;
	}

	public void setOffsetAngle(float offsetAngle) {
		// Negative offsets become 0.
		if (offsetAngle < 0) {
			this.offsetAngle = 0;
		} else {
			this.offsetAngle = offsetAngle;
		}
	}

	public int getOffsetRadious() {
		return offsetRadious;
	}

	public void setOffsetRadious(int offsetRadious) {
		// This widens the touch ring both outward and inward by the same amount.
		if (offsetRadious < 0) {
			this.offsetRadious = 0;
		} else {
			this.offsetRadious = offsetRadious;
		}
	}

	public int getBmWidth() {
		return bmWidth;
	}

	public int getBmHeight() {
		return bmHeight;
	}

}
