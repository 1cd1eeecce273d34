/*
 * Draws a circular-arc progress bar whose arc spans the view's full width, sitting above a filled
 * bottom band. onMeasure derives the circle radius from the measured width, and onDraw uses that
 * radius for every shape it draws. It fills the segment and band, strokes the full arc, then
 * strokes the progress share and centres a thumb bitmap on its end.
 */
package com.iflytek.ggread.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.kuait.novel.R;

public class GuGuArcProgressBar extends View {

	private static final int DEFAULT_BOTTOM_HEIGHT = 80;
	private static final int DEFAULT_MAX = 100;

	private static final int DEFAULT_ARC_DEGREE = 30;
	private static final int DEFAULT_PROGRESS_THUMB = R.drawable.ic_arc_progress_dot;

	private static final int DEFAULT_PROGRESS_COLOR = R.color.arc_progress_color;
	private static final int DEFAULT_PROGRESS_BG_COLOR = R.color.arc_progress_background_color;
	private static final int DEFAULT_ARC_FILL_COLOR = R.color.arc_fill_color;

	private Paint mPaint = new Paint();

	private int mRadius;
	private RectF mRectF;
	private int mArcDegree;
	private float mProgress;
	private int mMax;

	private Bitmap mBitmap;

	private float mBottomHeight;

	private int mProgressColor;

	private int mProgressBackgorundColor;
	private int mArcFillColor;

	public GuGuArcProgressBar(Context context) {
		this(context, null);
	}

	public GuGuArcProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GuGuArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setStrokeWidth(2);

		mRectF = new RectF();

		// Each attribute falls back to the class default when absent, and the typed array is
		// recycled only after every value has been read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuGuArcProgressBar, 0, 0);
		mProgress = typedArray.getInt(R.styleable.GuGuArcProgressBar_arcProgress, 0);
		mMax = typedArray.getInt(R.styleable.GuGuArcProgressBar_arcMax, DEFAULT_MAX);
		mArcDegree = typedArray.getInt(R.styleable.GuGuArcProgressBar_arcDegree, DEFAULT_ARC_DEGREE);
		int thumbId = typedArray.getResourceId(R.styleable.GuGuArcProgressBar_arcThumb, DEFAULT_PROGRESS_THUMB);
		mBitmap = BitmapFactory.decodeResource(getResources(), thumbId);
		// The default of 80 is passed straight through as pixels, not converted from dp.
		mBottomHeight = typedArray.getDimension(R.styleable.GuGuArcProgressBar_arcBottomHeight, DEFAULT_BOTTOM_HEIGHT);

		mProgressColor = typedArray.getColor(R.styleable.GuGuArcProgressBar_arcProgressColor,
				getResources().getColor(DEFAULT_PROGRESS_COLOR));

		mProgressBackgorundColor = typedArray.getColor(R.styleable.GuGuArcProgressBar_arcProgressBackgroundColor,
				getResources().getColor(DEFAULT_PROGRESS_BG_COLOR));

		mArcFillColor = typedArray.getColor(R.styleable.GuGuArcProgressBar_arcFillColor,
				getResources().getColor(DEFAULT_ARC_FILL_COLOR));

		typedArray.recycle();

	}

	/**
	 * Chooses the radius whose chord at the arc angle equals the width, from half-width =
	 * R·sin(angle/2); a width of 600 at 30 degrees gives 300 / sin 15° ≈ 1159.
	 */
	private void calcRadius() {
		mRadius = (int) ((getMeasuredWidth() / 2) / Math.sin(Math.toRadians(mArcDegree) / 2));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mArcFillColor);

		// Canvas angles run clockwise from three o'clock, so subtracting 90 centres the sweep on
		// twelve o'clock; at 30 degrees the sweep runs from -105 to -75.
		int startAngle = -mArcDegree / 2 - 90;
		
		int arcX = getWidth() / 2 - mRadius;
		// (1 - cos(angle/2))·R is the arc's rise above its chord, about 39.5 for R 1159 at 30
		// degrees. Placing the bounding square from this point puts the chord ends on the top edge
		// of the bottom band.
		int arcY = (int) (getHeight() - (1- Math.cos(Math.toRadians(mArcDegree / 2)))*mRadius) ;

		mRectF.set(arcX, arcY - mBottomHeight, arcX + mRadius * 2, arcY - mBottomHeight + mRadius * 2);
		// With FILL style and no centre, this fills the segment between the arc and its chord.
		canvas.drawArc(mRectF, startAngle, mArcDegree, false, mPaint);

		// The band starts one pixel above the chord so that it overlaps the filled segment.
		canvas.drawRect(0, getHeight() - mBottomHeight - 1, getWidth(), getHeight(), mPaint);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mProgressBackgorundColor);
		canvas.drawArc(mRectF, startAngle, mArcDegree, false, mPaint);

		mPaint.setColor(mProgressColor);

		// Progress is drawn as its share of mMax.
		float progressSweep = mArcDegree * mProgress / mMax;
		// Progress 50 of 100 on a 30-degree arc sweeps 15 degrees. mMax must be nonzero, and
		// progress is not clamped to it.
		canvas.drawArc(mRectF, startAngle, progressSweep, false, mPaint);

		float thumbX = 0;
		// Angular distance of the progress end from the arc's top centre; it decides which side of
		// centre the thumb takes and how high it rises.
		double degree = Math.abs(mArcDegree / 2f - progressSweep);

		if (progressSweep < mArcDegree / 2) {
			thumbX = (float) ((getWidth() / 2) - mRadius * Math.sin(Math.toRadians(degree)));
		} else {
			thumbX = (float) ((getWidth() / 2) + mRadius * Math.sin(Math.toRadians(degree)));
		}

		// Height above the chord is R·(cos(degree) - cos(angle/2)). At zero progress, degree
		// equals half the angle, so the thumb sits at the left chord end: x = 0, y = height minus
		// band.
		float thumbY = (float) (getHeight() - (Math.cos(Math.toRadians(degree)) - Math.cos(Math.toRadians(mArcDegree/2))) * mRadius - mBottomHeight);

		mPaint.setStyle(Paint.Style.FILL);
		// Shifting by half the bitmap's size centres the thumb on the computed point.
		canvas.drawBitmap(mBitmap, thumbX - mBitmap.getWidth() / 2, thumbY - mBitmap.getHeight() / 2, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The radius must be recomputed after every measure, because it depends on the measured
		// width.
		calcRadius();
	}

	/**
	 * Does not invalidate the view, so the new height appears only on the next draw.
	 */
	public void setBottomHeight(float height) {
		this.mBottomHeight = height;
	}

	public void setProgress(float progress) {
		this.mProgress = progress;
		invalidate();
	}

}
