/*
 * Feeds every touch event to a GestureDetector whose listener measures each fling and calls one of
 * the four abstract swipe methods, which subclasses supply. The axis with the larger travel picks
 * the pair of directions, and both distance and speed on that axis must pass the thresholds.
 */
package com.brimetia.DailyQuran;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a fling into a call of onSwipeLeft, onSwipeRight, onSwipeTop or onSwipeBottom, by the
 * direction it mostly took.
 */
public abstract class OnSwipeTouchListener implements View.OnTouchListener {
	/**
	 * Distance in pixels, and below it velocity in pixels per second, that a fling must exceed on
	 * its dominant axis.
	 */
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	private final GestureDetector m_GestureDetector;

	public OnSwipeTouchListener(Context context)
	{
		m_GestureDetector = new GestureDetector(context, new GestureListener());
	}

	public GestureDetector getGestureDetector()
	{
		return m_GestureDetector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return m_GestureDetector.onTouchEvent(event);
	}

	public abstract void onSwipeRight();
	public abstract void onSwipeLeft();
	public abstract void onSwipeTop();
	public abstract void onSwipeBottom();

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			// The down event must be claimed; if onDown returned false, the detector would ignore
			// the rest of the gesture and onFling would never run.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			// Equal distances go to the vertical branch. For example, diffX -150, diffY 40 and
			// velocityX -800 pass both checks and call onSwipeLeft.
			if (Math.abs(diffX) > Math.abs(diffY))
			{
				if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
				{
					if (diffX > 0) onSwipeRight();
					else onSwipeLeft();
					return true;
				}
			}
			else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD)
			{
				if (diffY > 0) onSwipeBottom();
				else onSwipeTop();
				return true;
			}
			return false;
		}
	}
}
