/*
 * Shows a grid of card-back previews read from the cardback plist resource and lets the user
 * select one or import a gallery image into the last slot. onCreate parses the plist into the
 * static pictureMap and pictureNames. onStart reads the saved choice, builds one PicImageView per
 * name off screen and registers a receiver for the "cardbackpic" action. onResume attaches a
 * RelayoutListener so that layoutPics places the views once the container has a width. Each choice
 * is committed under "cardback" in the MainActivity.PREFS_NAME preferences, and onStop recycles
 * and removes the views that onStart builds again.
 */
package com.valnofen.arcade.spider;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calvenex.game.util.DisplayUtil;
import com.calvenex.game.util.PlistParser;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

public class CardBackActivity extends Activity {
	private ArrayList picViews;
	private int picWidth;
	private int picHeight;
	private int gapX;
	private int gapY;
	private boolean userPicChosen;
	private String selectedCardBack;
	private FrameLayout container;
	private BroadcastReceiver cardBackReceiver;
	private static HashMap pictureMap = null;
	private static ArrayList pictureNames = null;
	
	/**
	 * Reads the whole stream into memory because a stream can be consumed only once, while the
	 * byte array can be decoded twice: first for bounds only, then with the sample size from
	 * CardImageView.calculateSampleSize. The result is stretched to exactly width x height, so
	 * aspect ratio is not kept. Returns null on a read error or undecodable data.
	 */
	public static Bitmap decodeStream(InputStream is, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		try {
			byte[] b = readAll(is);
			// Just get image dimension
			BitmapFactory.decodeByteArray(b, 0, b.length, opt);
			opt.inSampleSize = CardImageView.calculateSampleSize(opt, width, height);			
			opt.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, opt);
			if (bitmap != null)
				return Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * Same two-pass decode as decodeStream, but the file at filepath is opened twice instead of
	 * being buffered. Returns null if the second decode fails.
	 */
	public static Bitmap decodeFile(String filepath, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// Just get image dimension
		BitmapFactory.decodeFile(filepath, opt);
		opt.inSampleSize = CardImageView.calculateSampleSize(opt, width, height);
		opt.inJustDecodeBounds = false;
		Bitmap bitmap =  BitmapFactory.decodeFile(filepath, opt);
		if (bitmap == null)
			return null;
		
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
	
	/**
	 * Resolves a content URI to a file path through the DATA column of a managed query. It expects
	 * at least one row, because getString on a cursor that is not on a valid row throws.
	 */
	static String getPathFromUri(Uri uri, Activity activity) {
		String [] proj={MediaStore.Images.Media.DATA};
		Cursor cursor = activity.managedQuery( uri,
		                proj, // Which columns to return
		                null,       // WHERE clause; which rows to return (all rows)
		                null,       // WHERE clause selection arguments (none)
		                null); // Order-by clause (ascending by name)
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(columnIndex);
	}
	
	/**
	 * Called on the first global layout pass through RelayoutListener, when the container width is
	 * known. The container must be at least one cell wide, or columns is 0 and the division
	 * throws.
	 */
	final void layoutPics() {

		int cellWidth = picWidth + gapX;
		int cellHeight = picHeight + gapY;
		// Worked example: a 400px container with 90px cells gives columns = 4. Each column is then
		// 100px wide and newGapX = 10.
		int columns = container.getWidth()/cellWidth;
		int newGapX = container.getWidth()/columns - cellWidth;
		
		ViewGroup.LayoutParams lp = container.getLayoutParams();
		// Integer division drops partial rows, and the +2 adds spare rows. For example, 10
		// pictures in 4 columns give (2 + 2) * cellHeight.
		lp.height = (picViews.size() / columns + 2) * (cellHeight); 
		container.setLayoutParams(lp);
		
		// selectedCardBack must be one of pictureNames, or indexOf returns -1 and get throws.
		int selIdx = pictureNames.indexOf(selectedCardBack);
		PicImageView pv = (PicImageView) picViews.get(selIdx);
		pv.setCheck(true);
		
		for (int i = 0; i < picViews.size(); i++) {
			PicImageView prev = (PicImageView) picViews.get(i);
			int idx = prev.getIdx();
			// Placement uses each view's own idx rather than its list position: the column is idx
			// % columns and the row is idx / columns. Within its column, a view is shifted right
			// by half of the original gap plus half of the extra gap.
			prev.layout(idx % columns * (container.getWidth()/columns) + (gapX/2 + newGapX/2),
					idx / columns * (cellHeight) + (gapY/2),
					idx % columns * (container.getWidth()/columns) + (gapX/2 + newGapX/2) + (picWidth),
					idx / columns * (cellHeight) + (gapY/2) + (picHeight)
				);
			prev.postInvalidate();
		}
		
		container.requestLayout();
	}

	void selectFromIntent(Intent intent) {
		// A missing "selectidx" extra means index 0. Only the view whose idx matches is checked,
		// and every other view is unchecked.
		int selIdx = intent.getIntExtra("selectidx", 0);
		
		for (int i = 0; i < picViews.size(); i++) {
			PicImageView prev = (PicImageView) picViews.get(i);
			
			if (prev.getIdx() == selIdx) {
				prev.setCheck(true);				
			} else {
				prev.setCheck(false);				
			}
			
			prev.postInvalidate();
		}
		
		selectedCardBack = pictureNames.get(selIdx).toString();
		
				
		SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);		
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("cardback", selectedCardBack);
		// commit writes synchronously, so the new choice is on disk before this method returns.
		editor.commit();
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. The stream is left open, so the caller
	 * still owns it.
	 */
	private static byte[] readAll(InputStream input) throws IOException {  
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024]; 
		int n = 0;
		while ((n=input.read(buffer, 0, 1024)) != -1) {
			output.write(buffer, 0, n);
			output.flush();
		}
		
		return output.toByteArray();
	}

	/**
	 * Writes the bitmap as PNG into an app-private file called name, replacing any earlier file.
	 * PNG is lossless, so the quality argument of 100 has no effect.
	 */
	public void saveBitmap(String name, Bitmap bmp) {
		try {
			FileOutputStream fos = this.openFileOutput(name, MODE_PRIVATE);
		
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used by onPickImage.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Uri filePath = data.getData();
			
			String fname = getPathFromUri(filePath, CardBackActivity.this);
			
			
			// The picked image is scaled to 104x145 and saved under the last plist name, which
			// makes the last entry the user's slot.
			Bitmap bm = decodeFile(fname, 104, 145);
			if (bm != null) {
				String cardback = (String) pictureNames.get(pictureNames.size() - 1);
				saveBitmap(cardback, bm);
				
				int idx = pictureNames.indexOf(this.selectedCardBack);
				PicImageView pv = (PicImageView) this.picViews.get(idx);
				// The previous selection is unchecked before selectedCardBack moves to the user
				// slot.
				pv.setCheck(false);
				pv.postInvalidate();
				
				this.selectedCardBack = cardback;
				SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);		
				SharedPreferences.Editor editor = settings.edit();
				// Both keys go into one commit, so the flag and the name are stored together.
				editor.putBoolean("userdefined-backcard", true);
				editor.putString("cardback", this.selectedCardBack);
				editor.commit();
				
				userPicChosen = true;
				
				cardback = this.selectedCardBack;
				
				PicImageView prev = (PicImageView) this.picViews.get(this.picViews.size() - 1);
				prev.setCheck(true);
				// The last view reloads the saved file with the flag set to true. It is made
				// visible because onStart hides it while no user image exists.
				prev.loadPic(cardback, true,
						pictureNames.size() - 1, PicType.PIC_CARDBACK);
				prev.setVisibility(View.VISIBLE);
				Log.i("debug", "l: " + prev.getLeft() + "t: " + prev.getTop() + "w: " + prev.getWidth() + " h: " + prev.getHeight());
				prev.postInvalidate();
				
				Log.i("INFO", filePath.toString());
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content, otherwise the
		// platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_back);
		
		// Created here, registered in onStart and unregistered in onStop.
		cardBackReceiver = new CardBackReceiver(this, this);
		container = findViewById(R.id.picparent);
		// The pictures must be loaded here, before onStart, because onStart iterates pictureMap.
		loadPictures();
		
		DisplayUtil.applyOrientation(this);
	}

	/**
	 * Fills pictureMap and pictureNames from the cardback plist, keyed "0", "1", ... as PicChooser
	 * reads it.
	 */
	private void loadPictures() {
		// The parsed map must hold keys "0" to size-1. A missing key makes get return null, and
		// toString then throws. On a parse failure the method returns early and leaves the static
		// fields as they were.
		PlistParser parser = new PlistParser();
		try (InputStream in = getResources().openRawResource(R.raw.cardback)) {
			SAXParserFactory.newInstance().newSAXParser().parse(in, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		pictureMap = parser.getDictionary();
		pictureNames = new ArrayList();
		for (int i = 0; i < pictureMap.size(); i++) {
			pictureNames.add(pictureMap.get(String.valueOf(i)).toString());
		}
	}

	
	@Override
	protected void onDestroy() {
		// Frees the preview bitmaps on the way out; null entries are skipped.
		for (int i = 0; i < picViews.size(); i++) {
			PicImageView prev = (PicImageView) picViews.get(i);
			if (prev != null)
				prev.recycleBitmap();
		}
		super.onDestroy();
	}

	public void onOKButton(View view) {
		this.finish();		
	}

	public void onPickImage(View view) {
		// The gallery result comes back in onActivityResult under request code 1.
		Intent i = new Intent(
				Intent.ACTION_PICK,
		android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 1);
	}
	
	@Override
	protected void onResume() {
		ViewTreeObserver observer = container.getViewTreeObserver(); 
		// A new listener is added on each resume. Each one runs layoutPics only on its first
		// layout pass.
		RelayoutListener listener = new RelayoutListener(this);
		observer.addOnGlobalLayoutListener(listener);
				         
		super.onResume();
	}

	@Override
	protected void onStop() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(cardBackReceiver);
		// onStart makes a new set of pictures.
		for (int i = 0; i < picViews.size(); i++) {
			((PicImageView) picViews.get(i)).recycleBitmap();
			// Views are removed as well as recycled, because onStart adds a fresh set.
			container.removeView((View) picViews.get(i));
		}
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();

		LocalBroadcastManager.getInstance(this).registerReceiver(cardBackReceiver, new IntentFilter("cardbackpic"));
		
		SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);		
		// With no saved choice, the default is the theme's entry in DisplayUtil.cardBackNames.
		selectedCardBack = settings.getString("cardback", DisplayUtil.cardBackNames[DisplayUtil.theme.ordinal()]);
		userPicChosen = settings.getBoolean("userdefined-backcard", false);
		
		if (DisplayUtil.isTablet(this)) {
			// Tablets get larger previews and gaps. All sizes are converted from dp to pixels.
			picWidth = DisplayUtil.dpToPx(this, 80);
			picHeight = DisplayUtil.dpToPx(this, 120);
			gapX = DisplayUtil.dpToPx(this, 60);
			gapY = DisplayUtil.dpToPx(this, 20);
		} else {
			picWidth = DisplayUtil.dpToPx(this, 60);
			picHeight = DisplayUtil.dpToPx(this, 80);
			gapX = DisplayUtil.dpToPx(this, 30);
			gapY = DisplayUtil.dpToPx(this, 10);
		}
		picViews = new ArrayList();

		for (int i = 0; i < pictureMap.size(); i++) {
			// The view starts at -900,-900, off screen, until layoutPics gives it its real
			// position.
			PicImageView prev = new PicImageView(this, new Rect(-900, 
					-900,
					picWidth - 900,
					picHeight - 900),
					0.0f);
			// The last entry is the user slot. It loads the saved user image only if one was
			// chosen, and otherwise stays empty.
			if (i + 1 == pictureNames.size()) { // The last one
				if (userPicChosen)
					prev.loadPic(pictureNames.get(pictureNames.size() - 1).toString(), true, i, PicType.PIC_CARDBACK);
			} else {
				prev.loadPic(pictureNames.get(i).toString(), false, i, PicType.PIC_CARDBACK);
			}
			
			prev.setCheck(false);
			picViews.add(prev);
			container.addView(prev);
		}		
		
		// The user slot is hidden until a user image exists.
		if (picViews.size() > 0)
			((PicImageView) picViews.get(picViews.size() - 1)).setVisibility(userPicChosen ? View.VISIBLE : View.INVISIBLE);
	}

}
