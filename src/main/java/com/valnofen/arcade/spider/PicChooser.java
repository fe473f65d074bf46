/*
 * Builds a grid of picture previews for either backgrounds or card backs, based on the background
 * or cardback plist. The constructor parses the list. populate creates one view per name plus a
 * trailing "custom_bg" view, and relayout positions them once the container width is known. Taps
 * arrive in onPicSelected, which saves the choice through SettingsStore and reports it to the
 * PicChangeListener. chooseUserPic switches the selection to the user image in the last named
 * slot.
 */
package com.valnofen.arcade.spider;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.calvenex.game.util.DisplayUtil;
import com.calvenex.game.util.PlistParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class PicChooser implements PicSelectListener {
	private ArrayList picViews;
	private PicType mode;
	private Activity activity;
	private FrameLayout container;
	private SettingsStore settings;
	private boolean userPicChosen;
	private int picWidth;
	private int picHeight;
	private int gapX;
	private int gapY;
	private String selectedPic;
	private PicChangeListener listener;
	private HashMap parsedPics = null;
	private ArrayList picNames = null;	

    public PicChooser(Activity activity, FrameLayout container, 
    		PicType type, SettingsStore settings, PicChangeListener listener)
	{
		this.container = container;
		this.activity = activity;
		this.settings = settings;
		mode = type;
		this.listener = listener;
		loadPicList();
	}
    
    private void loadPicList()
    {
		PlistParser parser = new PlistParser();

		SAXParserFactory fac = null;
		SAXParser sp = null;
		try {
			fac = SAXParserFactory.newInstance();
			sp = fac.newSAXParser();

			int id;
			// The mode chooses which raw plist is read.
			if (mode == PicType.PIC_BACKGROUND)
				id = R.raw.background;
			else
				id = R.raw.cardback;
			InputStream in = activity.getResources().openRawResource(id);
			if (in == null) {
				return;
			}
			try {
				sp.parse(in, parser);
			} finally {
				// The stream is closed in finally, so a parse error still releases it.
				in.close();
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			// On any failure parsedPics and picNames stay null.
			return ;
		} catch (SAXException e) {
			e.printStackTrace();
			return ;
		} catch (IOException e) {
			e.printStackTrace();
			return ;
		}   
		parsedPics = parser.getDictionary();
		
		picNames = new ArrayList();
		for (int i = 0; i < parsedPics.size(); i++) {
			picNames.add(parsedPics.get(String.valueOf(i)).toString());
		}
	
    }
    
	public void populate() {
		if (mode == PicType.PIC_CARDBACK) {
			selectedPic = settings.getCardBack();
			userPicChosen = settings.hasUserBackcard();
		} else {
			selectedPic = settings.getBackground();
			userPicChosen =settings.hasUserBackground();
		}
		
		if (DisplayUtil.isTablet(activity)) {
			picWidth = DisplayUtil.dpToPx(activity, 80);
			picHeight = DisplayUtil.dpToPx(activity, 120);
			gapX = DisplayUtil.dpToPx(activity, 60);
			gapY = DisplayUtil.dpToPx(activity, 20);
		} else {
			picWidth = DisplayUtil.dpToPx(activity, 60);
			picHeight = DisplayUtil.dpToPx(activity, 80);
			gapX = DisplayUtil.dpToPx(activity, 30);
			gapY = DisplayUtil.dpToPx(activity, 10);
		}
		
		picViews = new ArrayList();
		for (int i = 0; i < parsedPics.size(); i++) {
			PicImageView prev = new PicImageView(activity, new Rect(-900, 
					-900,
					picWidth - 900,
					picHeight - 900),
					0.0f);
			// The last plist entry is the user slot. It shows the saved user image if there is
			// one, and "custom_bg" otherwise.
			if (i + 1 == picNames.size()) { // The last one
				if (userPicChosen)
					prev.loadPic(picNames.get(picNames.size() - 1).toString(), true, i, this.mode);
				else
					prev.loadPic("custom_bg", false, i, this.mode);
			} else {				
				if (mode == PicType.PIC_BACKGROUND)
					prev.loadPic(picNames.get(i).toString()+"_small", false, i, this.mode);
				else
					prev.loadPic(picNames.get(i).toString(), false, i, this.mode);
			}
			
			prev.setCheck(false);
			prev.setPicViewSelectListener(this);
			picViews.add(prev);
			container.addView(prev);
		}
		// An extra "custom_bg" view is added with idx equal to picNames.size(), so picViews holds
		// one more entry than picNames. For example, 5 names give views with idx 0 to 5.
		PicImageView prev = new PicImageView(activity, new Rect(-900, 
					-900,
					picWidth - 900,
					picHeight - 900),
					0.0f);
		prev.loadPic("custom_bg", false, picNames.size(), this.mode);
		prev.setCheck(false);
		prev.setPicViewSelectListener(this);
		picViews.add(prev);
		container.addView(prev);
	
		if (userPicChosen == false) {
			// The extra view stays hidden until a user image has been chosen.
			prev.setVisibility(View.INVISIBLE);
		}
		
	}
	
	public void recycle() {
		for (int i = 0; i < picViews.size(); i++) {
			PicImageView prev = (PicImageView) picViews.get(i);
			if (prev != null)
				prev.recycleBitmap();
		}
		
	}
	
	@Override
	public void onPicSelected(PicType picMode, int selIdx) {
		// With 5 names, a tap on idx 4 while there is no user image, or a tap on idx 5, only calls
		// onPicCleared. The selection does not change.
		if ( (selIdx == picNames.size() - 1 && userPicChosen == false)
				|| selIdx == picNames.size()) { // Clear up custom user pic
			if (listener != null)
				listener.onPicCleared(picMode);
			return;
		}
		for (int i = 0; i < picViews.size(); i++) {
			PicImageView prev = (PicImageView) picViews.get(i);
			
			if (prev.getIdx() == selIdx) {
				prev.setCheck(true);				
			} else {
				prev.setCheck(false);				
			}
			
			prev.postInvalidate();
		}
		
		// Before it is reported, the new choice is saved as the card back or the background
		// depending on picMode.
		selectedPic = picNames.get(selIdx).toString();
		
		if (picMode == PicType.PIC_CARDBACK) {
			settings.setCardBack(selectedPic);			
		} else {
			settings.setBackground(selectedPic);			
		}
		
		if (listener != null) {
			listener.onPicChanged(picMode, selectedPic);
		}
		
	}
	
	/**
	 * Spreads the leftover width across columns. With a 500px container and 180px cells, columns =
	 * 2, each column is 250px, newGapX = 70, and each picture is shifted by gapX/2 + 35. The
	 * container must be at least one cell wide, or columns is 0 and the division throws.
	 */
	public void relayout() {
		int cellWidth = picWidth + gapX;
		int cellHeight = picHeight + gapY;
		int columns = container.getWidth()/cellWidth;
		int columnWidth = container.getWidth()/columns;
		int newGapX = columnWidth - cellWidth;
						
		// Rows are rounded up. For example, 6 views in 4 columns need (6 + 3) / 4 = 2 rows.
		container.setMinimumHeight((picViews.size() + columns - 1) / columns * (cellHeight)); 		
		
		int selIdx = this.picNames.indexOf(selectedPic);
		// This relies on the first picNames.size() views having the same positions as their name
		// indices. selectedPic must be in picNames, or get(-1) throws.
		PicImageView pv = (PicImageView) this.picViews.get(selIdx);
		pv.setCheck(true);
		
		for (int i = 0; i < this.picViews.size(); i++) {
			PicImageView prev = (PicImageView) this.picViews.get(i);
			int idx = prev.getIdx(); 
			prev.layout(idx % columns * (columnWidth) + (gapX/2 + newGapX/2),
					idx / columns * (cellHeight) + (gapY/2),
					idx % columns * (columnWidth) + (gapX/2 + newGapX/2) + (picWidth),
					idx / columns * (cellHeight) + (gapY/2) + (picHeight)
				);
			prev.postInvalidate();
		}
	}

	/**
	 * Returns the name of the last plist entry, which is the user slot.
	 */
	public String lastName() {
		return picNames.get(picNames.size() - 1).toString();
	}

	public void chooseUserPic() {
		int idx = this.picNames.indexOf(selectedPic);
		PicImageView pv = (PicImageView) this.picViews.get(idx);
		pv.setCheck(false);
		pv.postInvalidate();
		
		selectedPic = this.lastName();
		if (mode == PicType.PIC_CARDBACK) {
			settings.setCardBack(selectedPic);
			settings.markUserBackcard();
		} else {
			settings.setBackground(selectedPic);
			settings.markUserBackground();
		}
		
		userPicChosen = true;
		
		String cardback = selectedPic;
		// The view at picNames.size() - 1 is reloaded with the user image. The visibility change
		// below applies to the last view in picViews, which is the trailing extra view.
		PicImageView prev = (PicImageView) this.picViews.get(picNames.size() - 1);
		prev.setCheck(true);
		prev.loadPic(cardback, true, picNames.size() - 1, this.mode);
		Log.i("debug", "l: " + prev.getLeft() + "t: " + prev.getTop() + "w: " + prev.getWidth() + " h: " + prev.getHeight());
		prev.postInvalidate();
		((PicImageView) picViews.get(this.picViews.size() - 1)).setVisibility(View.VISIBLE);
		
		if (listener != null) {
			listener.onPicChanged(mode, selectedPic);
		}		
	}
}
