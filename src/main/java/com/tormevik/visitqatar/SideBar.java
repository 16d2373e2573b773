/*
 * Vertical index strip for a ListView. onDraw splits the view's height into one equal slot per
 * entry of l, and onTouchEvent maps a touch's y position onto the same slots and scrolls the list
 * to the first row of that letter's section. Touches do nothing until setListView has been called,
 * and the list's adapter must implement SectionIndexer. Subclasses change the letters by assigning
 * l.
 */
package com.tormevik.visitqatar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Index bar beside a list: draws its letters top to bottom, and a touch on a letter selects the
 * first row of that section through the list adapter's SectionIndexer (the section is the
 * letter's char value; '#' is the top).
 */
public class SideBar extends View {

	/**
	 * Drawing and touch read the array's length on every call, so a subclass may replace it after
	 * super() runs.
	 */
	char[] l = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private ListView list;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListView(ListView _list) {
		list = _list;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Example: 27 letters on a 540 px view, touch at y = 100 gives 100 / 540 * 27 = 5, the
		// sixth letter; a finger dragged above or below the view is clamped to the first or last
		// letter.
		int i = (int) (event.getY() / getHeight() * l.length);
		if (i >= l.length) {
			i = l.length - 1;
		} else if (i < 0) {
			i = 0;
		}
		if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) && list != null) {
			SectionIndexer sectionIndexer = (SectionIndexer) list.getAdapter();
			int position = sectionIndexer.getPositionForSection(l[i]);
			// -1: no row starts with that letter
			if (position != -1) {
				list.setSelection(position);
			}
		}
		// The event is always consumed, so the MOVE events of a drag keep arriving after DOWN.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		// Each slot is height / length tall and the text is slightly smaller (divided by 1.3).
		// Every baseline sits a quarter slot above the bottom of its slot: with 20 px slots the
		// first letter is drawn at y = 15.
		paint.setTextSize(getHeight() / (l.length * 1.3f));
		paint.setTextAlign(Paint.Align.CENTER);
		float height = getHeight() / (float) l.length;
		for (int i = 0; i < l.length; i++) {
			canvas.drawText(String.valueOf(l[i]), getWidth() / 2f, height * (i + 1) - height / 4, paint);
		}
		super.onDraw(canvas);
	}
}
