/*
 * After an animation ends, this listener makes the views' animated positions their real layout
 * positions. This happens once per start of the animation.
 */
package com.valnofen.arcade.spider;

import android.os.Build;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.peldanex.compat.ViewPropertyCompat;

import java.util.ArrayList;

public class LayoutAnimListener extends AnimatorListenerAdapter {
	private boolean restored;
	private ArrayList views;
	
	public LayoutAnimListener(ArrayList views) {
		this.views = views;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {
		
	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		// restored blocks a second run until onAnimationStart clears it again.
		if (restored)
			return;
		restored = true;
		
		// Before Honeycomb, the x and y values from ViewPropertyCompat become the new layout
		// bounds.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && views != null) {
			for (int i = 0; i < views.size(); i++) {
				View view = (View) views.get(i); 
				int l = (int) ViewPropertyCompat.getX(view);
				int t = (int)ViewPropertyCompat.getY(view);
				int r = (int)ViewPropertyCompat.getX(view) + view.getWidth();
				int b = (int)ViewPropertyCompat.getY(view) + view.getHeight();
				view.layout(l, t, r, b);
			
				view.clearAnimation();
			}
		} else {
			for (int i = 0; i < views.size(); i++) {
				View view = (View) views.get(i); 
				// Restore view pos.
				int l = (int) ViewPropertyCompat.getX(view);
				int t = (int)ViewPropertyCompat.getY(view);
				// Translation is reset to zero, and the view is then laid out at its former x and
				// y. Together these keep the view where the animation left it.
				ViewPropertyCompat.setTranslationX(view, 0.0f);
				ViewPropertyCompat.setTranslationY(view, 0.0f);
				view.layout(l, t, l + view.getWidth(), t + view.getHeight());
				
				view.clearAnimation();
			}
		}
		
	}

	@Override
	public void onAnimationStart(Animator arg0) {
		restored = false;
	}

	public void setViews(ArrayList views) {
		this.views = views;
	}

}
