/*
 * Keeps SideBar's drawing and touch handling and only swaps the letter array. Every constructor
 * assigns it after the superclass constructor, so the letters are replaced before the view is
 * first drawn.
 */
package com.tormevik.visitqatar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SideBar with '#' and the Arabic alphabet (alef to yeh).
 */
public class SideBarArabic extends SideBar {

	/**
	 * Each char is passed to the adapter as a section number, so the adapter's SectionIndexer must
	 * answer to these same values.
	 */
	private static final String LETTERS = "#\u0627\u0628\u062A\u062B\u062C\u062D\u062E\u062F\u0630\u0631\u0632\u0633\u0634\u0635"
			+ "\u0636\u0637\u0638\u0639\u063A\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u064A";

	public SideBarArabic(Context context) {
		super(context);
		l = LETTERS.toCharArray();
	}

	public SideBarArabic(Context context, AttributeSet attrs) {
		super(context, attrs);
		l = LETTERS.toCharArray();
	}

	public SideBarArabic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		l = LETTERS.toCharArray();
	}
}
