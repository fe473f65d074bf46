/*
 * A ScrollView whose height can be capped. When the parent allows up to some height, onMeasure
 * lowers that limit to maxHeight; exact and unspecified height specs pass through unchanged.
 */
package com.calvenex.game.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewWithMaxHeight extends ScrollView {

	/**
	 * Means there is no cap. Any other value, 0 included, caps the height.
	 */
	public static int unsetHeight = -1;

	// 设置默认的最大高度
	private int maxHeight = unsetHeight;

	public ScrollViewWithMaxHeight(Context context) {
		super(context);
	}

	public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewWithMaxHeight(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * 重写该方法，用maxHeight限制AT_MOST模式下的高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		try {
			int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
			if (heightSpecMode == MeasureSpec.AT_MOST) {
				int layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
				// 根据maxHeight来确定高度
				// 如果maxHeight没有设置，或者maxHeight大于layoutHeight，则使用layoutHeight的值
				int height = (maxHeight == unsetHeight || layoutHeight <= maxHeight) ? layoutHeight
						: maxHeight;

				// With AT_MOST 800 and maxHeight 500 the new spec is AT_MOST 500. With maxHeight
				// 900 it stays at 800, the parent's smaller limit.
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
						MeasureSpec.AT_MOST);
			}
		} catch (Exception e) {
			return;
		} finally {
			// Runs even after the catch returns, so the view is always measured, with the incoming
			// spec if anything failed first.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/*
	 * 设置maxHeight
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

}
