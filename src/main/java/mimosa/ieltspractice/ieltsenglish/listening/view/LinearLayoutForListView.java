/*
 * A LinearLayout that fills itself with the views of a BaseAdapter, in the manner of a ListView
 * but without scrolling or recycling. setAdapter rebuilds every child, toggles an optional empty
 * view, and wires each row's click to OnItemClickListener with the row's item and position.
 */
package mimosa.ieltspractice.ieltsenglish.listening.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {
	/**
	 * No data-set observer is registered, so after the adapter's data changes setAdapter must be
	 * called again to redraw the rows.
	 */
	private BaseAdapter adapter;

	private OnItemClickListener onItemClickListener;
	private View emptyView;
	
	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		
	}

	public interface OnItemClickListener {
		void onItemClick(View view, Object item, int position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public LinearLayoutForListView(Context context) {
		super(context);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * With a null adapter nothing changes and the old children stay. Otherwise the empty view is
	 * shown for zero items and hidden when there are some, then all children are replaced: three
	 * items give three fresh rows at indices 0 to 2.
	 */
	private void rebuildItems() {
		if (adapter != null) {
			if (adapter.getCount() == 0) {
				if (emptyView != null) {
					emptyView.setVisibility(VISIBLE);
				}
			} else {
				if (emptyView != null) {
					emptyView.setVisibility(GONE);
				}
			}

			removeAllViews();
			for (int i = 0; i < adapter.getCount(); i++) {
				final int position = i;
				// Passing null for convertView and parent makes the adapter build a new view for
				// every row on each rebuild.
				View v = adapter.getView(i, null, null);
				final Object item = adapter.getItem(i);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener is read at click time, so one set after setAdapter still
						// receives clicks.
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(v, item, position);
						}
					}
				});
				addView(v, i);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		rebuildItems();
	}

}
