/*
 * A SeekBar turned upright: width and height are swapped for measuring and sizing, and the canvas
 * is rotated for drawing. Its own touch handling maps the finger's height to progress and calls
 * the listener it keeps.
 */
package com.mellazo.vlcblackremote;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged upright, 0 at the bottom. A drag reports to its listener as a
 * SeekBar does.
 */
public class VerticalSeekBar extends SeekBar {

	/**
	 * Kept because the touch handling below replaces SeekBar's and must report the start and end
	 * of a drag itself.
	 */
	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
		super.setOnSeekBarChangeListener(listener);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured with the specs swapped and the result swapped back, so the bar is as tall as a
		// horizontal one would be wide.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating by -90 and then shifting by the height maps a drawing point (x, y) to (y,
		// height - x), so progress 0 at x 0 lands at the bottom.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	/**
	 * Sets the progress and moves the thumb to it.
	 */
	public void setProgressAndThumb(int progress) {
		setProgress(progress);
		// Re-runs the size handling, which hands SeekBar the swapped size, so that the thumb is
		// placed for the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN && listener != null)
			listener.onStartTrackingTouch(this);
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)
			setProgressAndThumb(getMax() - (int) (getMax() * event.getY() / getHeight()));
		if (action == MotionEvent.ACTION_UP && listener != null)
			listener.onStopTrackingTouch(this);
		// Every event is consumed while the bar is enabled; ACTION_CANCEL neither moves the thumb
		// nor calls onStopTrackingTouch.
		return true;
	}
}
