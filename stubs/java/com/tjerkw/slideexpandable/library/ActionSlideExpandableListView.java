// Stand-in for ActionSlideExpandableListView of the SlideExpandableListView library (not served):
// a ListView whose row header (id expandable_toggle_button) opens and closes the row's panel
// (id expandable), and whose listed button ids report clicks to an OnActionClickListener.
package com.tjerkw.slideexpandable.library;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {

	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}

	private OnActionClickListener listener;
	private int[] buttonIds = new int[0];
	private final Set<Integer> open = new HashSet<Integer>();

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		this.listener = listener;
		this.buttonIds = buttonIds;
	}

	// The library cannot see the app's R, so the two ids are looked up by name.
	private int id(String name) {
		return getResources().getIdentifier(name, "id", getContext().getPackageName());
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new BaseAdapter() {
			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			public View getView(final int position, View convertView, ViewGroup parent) {
				final View row = adapter.getView(position, convertView, parent);
				final View panel = row.findViewById(id("expandable"));
				panel.setVisibility(open.contains(position) ? VISIBLE : GONE);
				row.findViewById(id("expandable_toggle_button")).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Each row opens and closes on its own and nothing animates; the library's
						// adapter collapses the previously open row when another opens.
						if (!open.remove(position))
							open.add(position);
						panel.setVisibility(open.contains(position) ? VISIBLE : GONE);
					}
				});
				for (int buttonId : buttonIds) {
					View button = row.findViewById(buttonId);
					if (button != null)
						button.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								listener.onClick(row, v, position);
							}
						});
				}
				return row;
			}
		});
	}
}
