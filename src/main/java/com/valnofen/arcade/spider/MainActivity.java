/*
 * Runs a Spider Solitaire board. The model in game holds five stock piles, ten tableau columns and
 * eight foundations, and each Card on screen is drawn by a CardImageView that is kept in cardViews
 * and added to cardParent. Input arrives through onCardDropped and through the undo, hint and
 * play-menu handlers. These change the model, record MoveAction lists for undo where a move is
 * made, and then call animateToPosition. That method recomputes target points for all piles from
 * the sizes set by computeLayout and animates the views there. The game and statistics are written
 * as Parcel bytes to private files in onStop and read back in onCreate.
 */
package com.valnofen.arcade.spider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.peldanex.compat.ViewPropertyCompat;
import com.calvenex.game.util.DialogBuilder;
import com.calvenex.game.util.DisplayUtil;
import com.calvenex.game.util.FullscreenDialog;
import com.calvenex.game.util.ScrollViewWithMaxHeight;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.photo.pick.bitmap.util.BitmapUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;

import org.apache.http.util.EncodingUtils;

public class MainActivity extends Activity implements ThemeDialogListener {
	/**
	 * Static, so card views can reach it without an activity reference; initViews replaces it on
	 * each activity creation.
	 */
	public static CardDragListener dragListener;
	public static String PREFS_NAME = "user_setting";
	/**
	 * Mode values for animateToPosition. Callers also pass 0 for a plain move and -1 after a drag,
	 * and both take the default animateCardsTo path.
	 */
	public static int MODE_CANCEL = 2;
	public static int MODE_DEAL = 3;
	public static int MODE_HINT = 4;
	/**
	 * Milliseconds. DELAY_SHORT is the fade length for the hint label, and DELAY_LONG is both the
	 * hold before a fade-out and the hint move duration.
	 */
	private static int DELAY_LONG = 700;
	private static int DELAY_SHORT = 100;
	/**
	 * Size of the hintViews pool. animateHintCards fills one view per hinted card, and the stock
	 * hint path indexes the pool by column number (0..9).
	 */
	private static int MAX_HINT_VIEWS = 13;
	public static String AD_BANNER_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	public static String AD_INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";
	GameStat stats;
	SpiderSolitaire game;
	/**
	 * Deal table parsed from the raw win resource in loadSettings, one int array per line. It is
	 * null when any token fails to parse, and it is passed as-is to the model when a game is
	 * created or started.
	 */
	private int[][] presetLayouts;
	private boolean undoing;
	/**
	 * Maps each Card to its view. animateToPosition and onCardDropped cast the lookups without
	 * null checks, so a card in any pile must have an entry before a layout pass.
	 */
	private HashMap cardViews;
	private boolean bottomBarShown;
	boolean hintActive;
	/**
	 * Cards whose views the next animateToPosition pass makes visible and raises to the front.
	 * That pass resets it to null.
	 */
	private ArrayList pendingCards;
	private SparseIntArray soundIds;
	private ImageView autoButton;
	private View bottomBar;
	private TextView settingButton;
	private TextView scoresButton;
	private TextView themeButton;
	TextView playButton;
	private TextView hintButton;
	private TextView undoButton;
	private TextView rulesButton;
	private TextView scoreLabel;
	private TextView timeLabel;
	private TextView moveLabel;
	private View statusView;
	private Button optionButton;
	private TextView winButton;
	private TextView hintLabel;
	FullscreenDialog dialog;
	private ThemeDialog themeDialog;
	private TextView winLabel;
	private float screenWidth;
	private float screenHeight;
	private float topMargin;
	private float leftMargin;
	private float foundationOffset;
	private float gap;
	private float sideMargin;
	private float iconSize;
	private float barWidth;
	private float maxTableauHeight;
	private CardImageView[] hintViews;
	SharedPreferences prefs;
	private SettingsStore settings;
	private int level;
	private BroadcastReceiver autoCompleteReceiver;
	InterstitialAd interstitialAd;
	Timer clockTimer;
	boolean paused;
	boolean initialized;
	FrameLayout cardParent;
	CardImageView[] emptySlots;
	/**
	 * Per-column spread flags. columnFlipped is toggled by taps, and columnOpen is copied from it
	 * at the start of each layout pass. A false entry means the compact layout, where face-up
	 * cards outside the movable run step by dimmedOffset.
	 */
	boolean[] columnOpen;
	boolean[] columnFlipped;
	float verticalGap;
	float cardWidth;
	float cardHeight;
	float horizontalGap;
	float faceDownOffset;
	float faceUpOffset;
	float dimmedOffset;
	private SoundPool soundPool = null;
	Handler uiHandler = null;
	Runnable delayedTask = null;
	/**
	 * Holds a Configuration orientation constant. initViews overwrites it with the current one,
	 * and onConfigurationChanged compares against it to detect a real rotation.
	 */
	private int orientation = 2;
	boolean animating = false;
	HintPlayer hintPlayer = null;
	private boolean isTablet = false;
	boolean showAds = false;
	private long lastTimestamp = 0L;
	private boolean hintShowing = false;
	private boolean bottomBarAnimating = false;
	private int tapCount = 0;
	/**
	 * Allows one interstitial per game at the win. showAd clears it once an ad is actually shown,
	 * and resetBoardView sets it again.
	 */
	boolean adPending = true;
	/**
	 * Lets shuffleIfNeeded reshuffle only once after a game ends. It is set again when a new game
	 * is started from the play menu.
	 */
	boolean needsShuffle = true;

	/**
	 * Shows an ad only when an unfinished game with at least one undoable move is being abandoned.
	 */
	private void showInterstitialIfNeeded() {
		if (!game.isGameOver() && game.canUndo()) {
			showAd();
		}
	}

	/**
	 * Reuses the existing views for the new deal instead of replacing the map, then clears the win
	 * indicators left from the previous game.
	 */
	private void resetBoardView() {
		adPending = true;
		rebuildCardViews();
		updateUndoButton();
		hideWinButton();
		winLabel.setVisibility(View.INVISIBLE);
	}

	/**
	 * Gathers all cards in stock, tableau, foundation order and checks whether any lacks a view.
	 * If none is missing, nothing is touched. Otherwise the parent is emptied and the ten empty
	 * slots are re-added first so they stay beneath the cards. Each card then gets its old view
	 * back by key, or a new one, and views for cards no longer in any pile fall out of the map.
	 */
	private void rebuildCardViews() {
		int index = 0;
		ArrayList allCards = new ArrayList<>();
		boolean needsRebuild = false;
		for (int pile = 0; pile < 5; pile++) {
			ArrayList cards = game.getStockPile(pile);
			allCards.addAll(cards);
			for (int i = 0; i < cards.size(); i++) {
				if (!cardViews.containsKey(cards.get(i))) {
					needsRebuild = true;
				}
			}
		}
		for (int pile = 0; pile < 10; pile++) {
			ArrayList cards = game.getTableau(pile);
			allCards.addAll(cards);
			for (int i = 0; i < cards.size(); i++) {
				if (!cardViews.containsKey(cards.get(i))) {
					needsRebuild = true;
				}
			}
		}
		for (int pile = 0; pile < 8; pile++) {
			ArrayList cards = game.getFoundation(pile);
			allCards.addAll(cards);
			for (int i = 0; i < cards.size(); i++) {
				if (!cardViews.containsKey(cards.get(i))) {
					needsRebuild = true;
				}
			}
		}
		if (needsRebuild) {
			cardParent.removeAllViews();
			for (int i = 0; i < 10; i++) {
				cardParent.addView(emptySlots[i]);
			}
			HashMap oldViews = new HashMap(cardViews);
			cardViews.clear();
			for (; index < allCards.size(); index++) {
				if (oldViews.containsKey(allCards.get(index))) {
					cardParent.addView((View) oldViews.get(allCards.get(index)));
					cardViews.put(allCards.get(index), oldViews.get(allCards.get(index)));
				} else {
					addCardView((Card) allCards.get(index));
				}
			}
		}
	}

	/**
	 * Parks each view centred horizontally with its bottom edge at y = 0, just above the screen.
	 * The MODE_DEAL pass then drops the views to their piles with per-card delays. Sound id 1 is
	 * the shuffle clip loaded in initSounds.
	 */
	private void dealCards() {
		for (Map.Entry entry : (Set<Map.Entry>) cardViews.entrySet()) {
			CardImageView cardImageView = (CardImageView) entry.getValue();
			cardImageView.layout((int) ((screenWidth - cardImageView.getWidth()) / 2.0F), 0 - cardImageView.getHeight(),
					(int) ((screenWidth + cardImageView.getWidth()) / 2.0F), 0);
			cardImageView.postInvalidate();
		}
		animateToPosition(800, PileType.POS_NONE, -1, MODE_DEAL);
		if (settings.isSoundOn() && soundPool != null) {
			soundPool.play(soundIds.get(1), 1.0F, 1.0F, 1, 0, 1.0F);
		}
	}

	private void doNothing() {
	}

	private void shuffleIfNeeded() {
		// Runs at most once per finished game. onGameWon calls it after setWon, and only a new
		// game from the play menu re-arms needsShuffle.
		if (game.isGameOver() && needsShuffle) {
			game.shuffle();
			needsShuffle = false;
		}
	}

	/**
	 * Hides any visible hint copies and stops their animations. It also sets the hint label's
	 * alpha to 0 at once rather than fading it.
	 */
	private void hideHintAnimations() {
		for (int i = 0; i < MAX_HINT_VIEWS; i++) {
			if (hintViews[i] != null && hintViews[i].getVisibility() == View.VISIBLE) {
				hintViews[i].clearAnimation();
				hintViews[i].setVisibility(View.GONE);
			}
		}
		ViewPropertyCompat.setAlpha(hintLabel, 0.0F);
	}

	/**
	 * Creates ten empty-slot views at the margin origin with the current card size, so
	 * computeLayout must have run first. animateSlotsToPositions moves them to their columns
	 * afterwards.
	 */
	private void createTableauSlots() {
		for (int i = 0; i < 10; i++) {
			emptySlots[i] = new CardImageView(SpotType.TYPE_EMPTY, leftMargin, topMargin, cardWidth, cardHeight, this);
			cardParent.addView(emptySlots[i]);
			emptySlots[i].layout((int) leftMargin, (int) topMargin, (int) (leftMargin + cardWidth), (int) (topMargin + cardHeight));
			emptySlots[i].postInvalidate();
		}
	}

	/**
	 * Creates views in the same stock, tableau, foundation order as rebuildCardViews. addCardView
	 * skips cards already mapped, so repeated calls add nothing twice.
	 */
	final void addAllCardViews() {
		for (int pile = 0; pile < 5; pile++) {
			ArrayList list = game.getStockPile(pile);
			for (int i = 0; i < list.size(); i++) {
				addCardView((Card) list.get(i));
			}
		}
		for (int pile = 0; pile < 10; pile++) {
			ArrayList list = game.getTableau(pile);
			for (int i = 0; i < list.size(); i++) {
				addCardView((Card) list.get(i));
			}
		}
		for (int pile = 0; pile < 8; pile++) {
			ArrayList list = game.getFoundation(pile);
			for (int i = 0; i < list.size(); i++) {
				addCardView((Card) list.get(i));
			}
		}
	}

	/**
	 * Uses the same x formula as the tableau points in animateToPosition, so each slot sits under
	 * its column. For example, with leftMargin 5, cardWidth 60 and horizontalGap 4, column 3 is at
	 * 5 + 180 + 12 = 197. In portrait the slots drop below the stock and foundation row by
	 * cardHeight plus verticalGap.
	 */
	private void animateSlotsToPositions() {
		int i = 0;
		if (screenWidth < screenHeight) {
			for (; i < 10; i++) {
				float x = leftMargin + i * cardWidth + i * horizontalGap;
				float y = topMargin + cardHeight + verticalGap;
				animateViewTo(200, emptySlots[i], new Point((int) x, (int) y));
			}
		} else {
			for (; i < 10; i++) {
				float x = leftMargin + i * cardWidth + i * horizontalGap;
				float y = topMargin;
				animateViewTo(200, emptySlots[i], new Point((int) x, (int) y));
			}
		}
	}

	/**
	 * The undo button's text colour doubles as its state. applyStatusIcon rebuilds the icon only
	 * when the colour differs, so repeated calls with the same state are cheap.
	 */
	private void updateUndoButton() {
		if (game.canUndo()) {
			applyStatusIcon(R.drawable.undo, Color.argb(255, 255, 255, 255));
		} else {
			applyStatusIcon(R.drawable.undo_disable, Color.argb(255, 115, 115, 115));
		}
	}

	private void hideWinButton() {
		winButton.setVisibility(View.GONE);
	}

	/**
	 * Copies columnFlipped into columnOpen element by element.
	 */
	private void syncColumnOpen() {
		for (int i = 0; i < 10; i++) {
			columnOpen[i] = true;
			if (!columnFlipped[i]) {
				columnOpen[i] = false;
			}
		}
	}

	/**
	 * Raises tableau views one row at a time across all ten columns, so lower cards end on top and
	 * overlapping cards in a column stack correctly. The loop ends at the first row index that no
	 * column reaches.
	 */
	private void bringTableauToFront() {
		int row = 0;
		while (true) {
			boolean found = false;
			for (int column = 0; column < 10; column++) {
				ArrayList list = game.getTableau(column);
				if (row < list.size()) {
					((CardImageView) cardViews.get(list.get(row))).bringToFront();
					found = true;
				}
			}
			if (!found) {
				return;
			}
			row++;
		}
	}

	/**
	 * The isGameOver guard makes the win record, save, dialog and ad happen once. A repeat call
	 * only refreshes the move label and win label. Levels other than 0, 1 or 2 record no
	 * statistics but still mark the game won.
	 */
	final void onGameWon() {
		if (!game.isGameOver()) {
			if (game.getLevel() == 0) {
				stats.getEasyStat().recordWin(game.getTime(), game.getScore(), game.getMoves(), game.getUndoCount());
			} else if (game.getLevel() == 1) {
				stats.getMediumStat().recordWin(game.getTime(), game.getScore(), game.getMoves(), game.getUndoCount());
			} else if (game.getLevel() == 2) {
				stats.getHardStat().recordWin(game.getTime(), game.getScore(), game.getMoves(), game.getUndoCount());
			}
			game.setWon(true);
			saveStats();
			updateUndoButton();
			winButton.setVisibility(View.GONE);
			showWinDialog();
			shuffleIfNeeded();
			if (adPending) {
				showAd();
			}
		}
		moveLabel.setText(getResources().getString(R.string.move_label) + " " + game.getMoves());
		winLabel.setVisibility(View.VISIBLE);
	}

	private void showWinDialog() {
		// Shows the final score, time as mm:ss and moves. For example, 125 seconds prints as
		// 02:05. Touches outside the dialog do not close it, so only the close button does.
		dialog = new DialogBuilder(this).setNegativeButton(R.string.dialog_close, new DialogContextMenuListener(this))
				.setCustomView(R.layout.dialog_winning_content).build();
		((TextView) dialog.findViewById(R.id.dialog_text_score)).setText("" + game.getScore());
		((TextView) dialog.findViewById(R.id.dialog_text_time))
				.setText(getResources().getString(R.string.time_label)
				+ String.format(" %02d:%02d", Integer.valueOf(game.getTime() / 60), Integer.valueOf(game.getTime() % 60)));
		((TextView) dialog.findViewById(R.id.dialog_text_move))
				.setText(getResources().getString(R.string.move_label) + " " + game.getMoves());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Only requests redraws, for when shared card art such as the back image changed.
	 * refreshCardFaces also re-binds each view to its card.
	 */
	private void invalidateCards() {
		if (cardViews != null) {
			for (Map.Entry entry : (Set<Map.Entry>) cardViews.entrySet()) {
				((CardImageView) entry.getValue()).postInvalidate();
			}
		}
	}

	private void refreshCardFaces() {
		if (cardViews != null) {
			for (Map.Entry entry : (Set<Map.Entry>) cardViews.entrySet()) {
				CardImageView cardImageView = (CardImageView) entry.getValue();
				cardImageView.setCardFace((Card) entry.getKey());
				cardImageView.postInvalidate();
			}
		}
	}

	/**
	 * Writes the GameStat object through Parcel.writeValue and stores the marshalled bytes in
	 * stat.dat, replacing the old file. It returns false if opening or writing fails. The parcel
	 * is recycled in the finally block on both paths.
	 */
	final boolean saveStats() {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeValue(stats);
			FileOutputStream stream = openFileOutput("stat.dat", MODE_PRIVATE);
			stream.write(parcel.marshall());
			stream.flush();
			stream.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Reads stat.dat into a buffer sized by available() and unmarshalls it from position 0. Any
	 * exception, including a missing file on first launch, yields null, and onCreate then starts
	 * with new statistics.
	 */
	private GameStat loadStats() {
		Parcel parcel = Parcel.obtain();
		try {
			FileInputStream stream = openFileInput("stat.dat");
			byte[] bytes = new byte[stream.available()];
			stream.read(bytes);
			stream.close();
			parcel.unmarshall(bytes, 0, bytes.length);
			parcel.setDataPosition(0);
			return (GameStat) parcel.readValue(GameStat.class.getClassLoader());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parcel.recycle();
		}
		return null;
	}

	/**
	 * Same read path as loadStats for game.dat. A null result makes onCreate build a fresh game
	 * from presetLayouts.
	 */
	private SpiderSolitaire loadGame() {
		Parcel parcel = Parcel.obtain();
		try {
			FileInputStream stream = openFileInput("game.dat");
			byte[] bytes = new byte[stream.available()];
			stream.read(bytes);
			stream.close();
			parcel.unmarshall(bytes, 0, bytes.length);
			parcel.setDataPosition(0);
			return (SpiderSolitaire) parcel.readValue(SpiderSolitaire.class.getClassLoader());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parcel.recycle();
		}
		return null;
	}

	/**
	 * Counterpart of loadGame. It is called from onStop, so the board is saved each time the
	 * activity leaves the screen.
	 */
	private boolean saveGame() {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeValue(game);
			FileOutputStream stream = openFileOutput("game.dat", MODE_PRIVATE);
			stream.write(parcel.marshall());
			stream.flush();
			stream.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Runs AnimateRunnable with the splash image and its alpha_out animation 1500 ms later.
	 * onResume calls this on each resume once the layout is set.
	 */
	private void showSplash() {
		ImageView imageView = findViewById(R.id.splash_image);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
		new Handler().postDelayed(new AnimateRunnable(this, imageView, animation), 1500L);
	}

	/**
	 * Counts launches under "launchcnt" and stores the first launch time under "firstin" only when
	 * none is stored. The rate dialog needs a stored first time and a previous count of 2 to 5,
	 * with "rted" unset. For example, a stored count of 2 is written as 3 and the dialog appears.
	 */
	final void trackLaunch() {
		SharedPreferences.Editor editor = prefs.edit();
		boolean rated = prefs.getBoolean("rted", false);
		long firstLaunch = prefs.getLong("firstin", 0L);
		int launchCount = prefs.getInt("launchcnt", 0);
		editor.putInt("launchcnt", launchCount + 1);
		if (firstLaunch == 0L) {
			editor.putLong("firstin", System.currentTimeMillis());
			editor.commit();
		} else {
			editor.commit();
			if (launchCount >= 2 && launchCount <= 5 && !rated) {
				showRateDialog();
			}
		}
	}

	/**
	 * The raw offset is divided to whole hours, so outsideZone is false only for offsets of -9 to
	 * -6 hours. For languages starting with "pt" or "es", askRateOnly follows outsideZone; for
	 * other languages it is true. Example: "es" at UTC-8 gives false, so the feedback variant is
	 * shown. The rate-only variant also needs 30 minutes (1800000 ms) since the first launch.
	 */
	private void showRateDialog() {
		int offsetHours = TimeZone.getDefault().getRawOffset() / 3600000;
		String language = Locale.getDefault().getLanguage();
		boolean outsideZone = !(offsetHours < -5 && offsetHours > -10);
		boolean askRateOnly = language.toLowerCase().indexOf("pt") != 0 && language.toLowerCase().indexOf("es") != 0
				? true : outsideZone;
		long firstLaunch = prefs.getLong("firstin", 0L);
		AlertDialog.Builder builder;
		if (System.currentTimeMillis() - firstLaunch >= 1800000L && askRateOnly) {
			builder = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.rt_title))
					.setMessage(getResources().getString(R.string.rt_message2));
			builder.setNegativeButton(getResources().getString(R.string.rt_rt), new AdBlockConfirmListener(this));
		} else {
			builder = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.rt_title))
					.setMessage(getResources().getString(R.string.rt_message));
			builder.setNeutralButton(getResources().getString(R.string.rt_fb), new FeedbackClickListener(this));
			builder.setNegativeButton(getResources().getString(R.string.rt_rt), new ConfirmClickListener(this));
		}
		// The positive button has no listener and only dismisses the dialog.
		builder.setPositiveButton(getResources().getString(R.string.rt_cancel), null);
		builder.show();
	}

	final void openMarketRating() {
		// Sets "rted" before leaving, so trackLaunch stops offering the dialog.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("rted", true);
		editor.commit();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		// The store app is targeted explicitly when it is installed; otherwise the web details page
		// opens.
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// Matches the resolved activities by package name and launches that exact activity, which
		// avoids an app chooser.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).activityInfo.packageName.equals("com.android.vending")) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getPackageName()));
				marketIntent.setClassName(list.get(i).activityInfo.packageName, list.get(i).activityInfo.name);
				startActivity(marketIntent);
				return;
			}
		}
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
	}

	/**
	 * Affects only the undo button: the drawable is scaled to an iconSize square and set as its
	 * top compound icon.
	 */
	private void applyStatusIcon(int drawableId, int color) {
		if (undoButton.getCurrentTextColor() != color) {
			Bitmap bitmap = scaleBitmap(((BitmapDrawable) getResources().getDrawable(drawableId, null)).getBitmap(),
					(int) iconSize, (int) iconSize);
			undoButton.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), bitmap), null, null);
			undoButton.setTextColor(color);
		}
	}

	/**
	 * Mode 0 takes the plain animateCardsTo path with no stagger.
	 */
	void animateToPosition(int duration, PileType pileType, int column) {
		animateToPosition(duration, pileType, column, 0);
	}

	private void animateToPosition(int duration, PileType pileType, int column, int mode) {
		// When no hint is shown, a cancel request only clears hint visuals and ends the animating
		// state, with no layout pass. With a hint active it falls through and lays the board out
		// again, hint copies included, but leaves animating as it was.
		if (mode == MODE_CANCEL && !hintActive) {
			hideHintAnimations();
			animating = false;
		} else {
			if (mode != MODE_CANCEL) {
				animating = true;
			}
			syncColumnOpen();
			ArrayList views = new ArrayList<>();
			ArrayList points = new ArrayList<>();
			ArrayList orders = new ArrayList<>();
			Point point = new Point();
			PointF[] stockPoints = new PointF[5];
			PointF[] tableauPoints = new PointF[10];
			PointF[] foundationPoints = new PointF[8];
			// Portrait layout. The stock fans right from three card widths left of the right
			// margin, each pile cardWidth/3 further right. Foundations step from one card width
			// in, by gap plus a quarter card width. Tableau columns sit one card height plus
			// verticalGap below the top margin.
			if (screenWidth < screenHeight) {
				float stockX = screenWidth - leftMargin - 3.0F * cardWidth;
				for (int i = 0; i < 5; i++) {
					stockPoints[i] = new PointF(i * cardWidth / 3.0F + stockX, topMargin);
				}
				float belowTop = topMargin + cardHeight;
				float tableauY = verticalGap + belowTop;
				for (int i = 0; i < 10; i++) {
					tableauPoints[i] = new PointF(leftMargin + i * cardWidth + i * horizontalGap, tableauY);
				}
				for (int i = 0; i < 8; i++) {
					foundationPoints[i] = new PointF(leftMargin + cardWidth + i * gap + i * cardWidth / 4.0F, topMargin);
				}
			} else {
				// Landscape layout. The stock and foundations share a right-hand column: the stock
				// fans down from mid-screen in cardWidth/3 steps, and the foundations step down
				// from foundationOffset by faceUpOffset.
				float stockX = screenWidth - cardWidth - sideMargin / 2.0F;
				float stockY = screenHeight / 2.0F;
				for (int i = 0; i < 5; i++) {
					stockPoints[i] = new PointF(stockX, i * cardWidth / 3.0F + stockY);
				}
				for (int i = 0; i < 10; i++) {
					tableauPoints[i] = new PointF(leftMargin + i * cardWidth + i * horizontalGap, topMargin);
				}
				float foundationX = screenWidth - sideMargin / 2.0F - cardWidth;
				for (int i = 0; i < 8; i++) {
					foundationPoints[i] = new PointF(foundationX, i * faceUpOffset + foundationOffset);
				}
			}
			int pile = 0;
			// Equals the pile index and ends at 5, so tableau delay orders below start after the
			// stock's.
			int stockOrder = 0;
			while (pile < 5) {
				ArrayList stock = game.getStockPile(pile);
				for (int i = 0; i < stock.size(); i++) {
					CardImageView cardImageView = (CardImageView) cardViews.get(stock.get(i));
					point.set((int) stockPoints[pile].x, (int) stockPoints[pile].y);
					cardImageView.bringToFront();
					views.add(cardImageView);
					points.add(new Point(point));
					orders.add(Integer.valueOf(stockOrder));
				}
				pile++;
				stockOrder++;
			}
			// Stock views were raised as they were listed. Tableau rows are raised next and
			// foundation cards after them, which sets the overlap order between the groups.
			bringTableauToFront();
			for (int col = 0; col < 10; col++) {
				ArrayList movable = game.getMovableRun(col);
				ArrayList tableau = game.getTableau(col);
				// First pass adds up the natural column height with the same step rules as the
				// placement pass, to decide whether the column must be squeezed.
				float columnHeight = 0.0F;
				int faceDownCount = 0;
				for (int i = 0; i < tableau.size(); i++) {
					Card card = (Card) tableau.get(i);
					if (!card.isFaceUp()) {
						columnHeight += faceDownOffset;
						faceDownCount++;
					} else if (!columnOpen[col]) {
						if (movable != null && movable.contains(card)) {
							columnHeight += faceUpOffset;
						} else {
							columnHeight += dimmedOffset;
						}
					} else {
						columnHeight += faceUpOffset;
					}
				}
				// squeeze face-up cards when the column would run past the available height
				int squeezedOffset;
				// Squeeze example: cardHeight 120, faceUpOffset 40, faceDownOffset 10,
				// maxTableauHeight 400, with 4 face-down and 8 face-up cards. The natural height
				// is 120 + 40 + 320 = 480, which exceeds 400. The squeezed step is (400 - 40 -
				// 120) / 7 = 34. -1 means no squeeze, and a step of 0 or less also falls back to
				// the normal offsets.
				if (cardHeight + columnHeight > maxTableauHeight) {
					squeezedOffset = (int) ((maxTableauHeight - faceDownCount * faceDownOffset - cardHeight) / (tableau.size() - faceDownCount - 1));
				} else {
					squeezedOffset = -1;
				}
				float offset = 0.0F;
				for (int i = 0; i < tableau.size(); i++) {
					Card card = (Card) tableau.get(i);
					// The card's y is read before its own step is added, so each top is the sum of
					// the steps above it. After the loop, offset points just past the last card,
					// where hint copies are placed.
					float y = tableauPoints[col].y + offset;
					if (card.isFaceUp()) {
						if (squeezedOffset > 0) {
							offset = squeezedOffset + offset;
						} else if (!columnOpen[col]) {
							if (movable != null && movable.contains(card)) {
								offset = faceUpOffset + offset;
							} else {
								offset = dimmedOffset + offset;
							}
						} else {
							offset = faceUpOffset + offset;
						}
					} else {
						offset = faceDownOffset + offset;
					}
					CardImageView cardImageView = (CardImageView) cardViews.get(card);
					boolean gray;
					// Cards outside the column's movable run are drawn gray. setGray and the
					// redraw run only when that state changes.
					if (movable != null && movable.contains(card)) {
						gray = false;
					} else {
						gray = true;
					}
					if (gray != cardImageView.isGray()) {
						cardImageView.setGray(gray);
						cardImageView.postInvalidate();
					}
					point.set((int) tableauPoints[col].x, (int) y);
					views.add(cardImageView);
					points.add(new Point(point));
					// Delay order is row * 10 + 5 + column, so the deal fills row by row across
					// the columns. Row 2, column 3 gets 28, which is a 560 ms start delay in
					// animateCards.
					orders.add(Integer.valueOf(i * 10 + stockOrder + col));
				}
				// Hint copies for a tableau target stack below the column's last card, one
				// faceUpOffset apart. They are shifted up and left by the inset because each hint
				// view is larger than a card by that inset on every side.
				if (pileType == PileType.POS_TABEAU && col == column) {
					for (int i = 0; i < MAX_HINT_VIEWS; i++) {
						if (hintViews[i].getVisibility() == View.VISIBLE) {
							float y = tableauPoints[col].y + offset;
							offset += faceUpOffset;
							Point hintPoint = new Point();
							hintPoint.x = (int) tableauPoints[col].x - CardImageView.getInset();
							hintPoint.y = (int) y - CardImageView.getInset();
							hintViews[i].bringToFront();
							views.add(hintViews[i]);
							points.add(hintPoint);
						}
					}
				}
				// A stock hint uses the pool slot matching the column index and places it below
				// that column's last card.
				if (pileType == PileType.POS_STOCK && hintViews[col].getVisibility() == View.VISIBLE) {
					float y = tableauPoints[col].y + offset;
					Point hintPoint = new Point();
					hintPoint.x = (int) tableauPoints[col].x - CardImageView.getInset();
					hintPoint.y = (int) y - CardImageView.getInset();
					hintViews[col].bringToFront();
					views.add(hintViews[col]);
					points.add(hintPoint);
				}
			}
			// Foundation and hint views add no delay order, and animateCards applies delays only
			// when the two lists have equal length.
			for (int foundation = 0; foundation < 8; foundation++) {
				ArrayList cards = game.getFoundation(foundation);
				for (int i = 0; i < cards.size(); i++) {
					CardImageView cardImageView = (CardImageView) cardViews.get(cards.get(i));
					point.set((int) foundationPoints[foundation].x, (int) foundationPoints[foundation].y);
					cardImageView.bringToFront();
					views.add(cardImageView);
					points.add(new Point(point));
				}
			}
			cardParent.postInvalidate();
			// Views of the cards just moved are shown and raised above the rest, so a dragged or
			// dealt run draws on top while it travels.
			if (pendingCards != null) {
				for (int i = 0; i < pendingCards.size(); i++) {
					CardImageView cardImageView = (CardImageView) cardViews.get(pendingCards.get(i));
					cardImageView.setVisibility(View.VISIBLE);
					cardImageView.bringToFront();
					cardImageView.postInvalidate();
				}
			}
			// pendingCards is used for one layout pass only.
			pendingCards = null;
			for (int i = 0; i < MAX_HINT_VIEWS; i++) {
				if (hintViews[i] != null && hintViews[i].getVisibility() == View.VISIBLE) {
					hintViews[i].bringToFront();
				}
			}
			moveLabel.setText(getResources().getString(R.string.move_label) + " " + game.getMoves());
			scoreLabel.setText(getResources().getString(R.string.score_label) + " " + game.getScore());
			// Raised last so no card view can cover the bottom bar.
			bottomBar.bringToFront();
			// A deal gives each card a quarter of the duration (800 becomes 200) with staggered
			// starts. After a stock deal with animation enabled, the top card of each column is
			// passed so those cards arrive one column after another, face down, and are flipped on
			// arrival.
			if (mode == MODE_DEAL) {
				animateCards(duration / 4, views, points, orders, new BoardAnimListener(this, null, pileType, mode));
			} else if (mode == MODE_HINT && settings.isAnimate()) {
				ArrayList topViews = new ArrayList<>();
				for (int col = 0; col < 10; col++) {
					Card card = (Card) game.getTableau(col).get(game.getTableau(col).size() - 1);
					topViews.add(cardViews.get(card));
				}
				animateCardsStaggered(duration, views, points, topViews, new BoardAnimListener(this, null, pileType, mode));
			} else {
				animateCardsTo(duration, views, points, new BoardAnimListener(this, null, pileType, mode));
			}
		}
	}

	private void applySettings(Intent intent) {
		// The intent is ignored; all values are reread from preferences after the settings screen
		// returns. The card art must be set before refreshCardFaces so the rebuilt faces use the
		// new style.
		settings.loadPrefs();
		loadCardBackground();
		invalidateCards();
		Card.setNewArt(settings.isClassic());
		Card.setArtStyle(settings.getNewCardFile());
		refreshCardFaces();
		loadTableBackground();
		String levelValue = prefs.getString("level", "0");
		try {
			level = Integer.parseInt(levelValue);
		} catch (NumberFormatException e) {
			level = 0;
		}
		hintButton.setVisibility(settings.isHints() ? View.VISIBLE : View.INVISIBLE);
		if (optionButton != null) {
			optionButton.setVisibility(settings.isGameCenter() ? View.VISIBLE : View.INVISIBLE);
		}
		if (autoButton != null) {
			autoButton.setVisibility(settings.isHoliday() ? View.VISIBLE : View.INVISIBLE);
		}
		boolean showTimeMoves = settings.isTimeMoves();
		timeLabel.setVisibility(showTimeMoves ? View.VISIBLE : View.INVISIBLE);
		moveLabel.setVisibility(showTimeMoves ? View.VISIBLE : View.INVISIBLE);
		DisplayUtil.applyOrientation(this);
		// "resetstat" works as a one-shot request: the statistics are cleared and saved, and the
		// key is removed so the reset does not repeat.
		if (prefs.getBoolean("resetstat", false)) {
			stats.reset();
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("resetstat");
			editor.commit();
			saveStats();
		}
	}

	/**
	 * Index 1 of getCompoundDrawables is the top drawable. Its bounds are forced to an iconSize
	 * square, and the text width is capped at a seventh of the screen width.
	 */
	private void setCompoundIconSize(TextView textView) {
		Drawable drawable = textView.getCompoundDrawables()[1];
		if (drawable != null) {
			Rect bounds = drawable.getBounds();
			bounds.left = 0;
			bounds.right = (int) iconSize;
			bounds.top = 0;
			bounds.bottom = (int) iconSize;
			drawable.setBounds(bounds);
		}
		textView.setCompoundDrawables(null, drawable, null, null);
		textView.setMaxWidth(DisplayUtil.getScreenWidth(this) / 7);
	}

	/**
	 * A layout for a hint or deal target hides the hint visuals. After a plain move, a solved
	 * board sends the "autoCompleteDone" local broadcast, which reaches the receiver registered
	 * for that action in onCreate once the final move animation has ended.
	 */
	void onAnimationFinished(PileType pileType) {
		if (pileType != PileType.POS_NONE) {
			if (hintActive) {
				hideHintAnimations();
			}
		} else {
			hideWinButton();
			if (game.isSolved()) {
				Intent intent = new Intent("autoCompleteDone");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
		}
	}

	/**
	 * Shows "hint i / n" and fades the label in. MoveEndListener receives the same arguments so
	 * the hint sequence can continue when the fade ends.
	 */
	void showHintText(ArrayList list, PileType pileType, int column, int hintIndex, int hintCount) {
		String text = getResources().getString(R.string.hintmove) + " " + hintIndex + " / " + hintCount;
		hintLabel.setText(text);
		ValueAnimator fadeIn = ObjectAnimator.ofFloat(hintLabel, "alpha", new float[]{0.0F, 1.0F});
		fadeIn.setDuration(DELAY_SHORT);
		fadeIn.addListener(new MoveEndListener(this, list, pileType, column, hintIndex, hintCount));
		fadeIn.start();
	}

	/**
	 * Tries findDropColumn with the flag true first and then false. Either success drops onto the
	 * requested column; the returned index is only tested for being non-negative. A false result
	 * comes with no dropCards call.
	 */
	private boolean moveCards(ArrayList cards, int column) {
		boolean moved = true;
		if (game.findDropColumn(cards, column, true) >= 0) {
			game.dropCards(cards, column);
		} else if (game.findDropColumn(cards, column, false) >= 0) {
			game.dropCards(cards, column);
		} else {
			moved = false;
		}
		return moved;
	}

	final void sendSupportEmail() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("rted", true);
		editor.commit();
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:support@spider.example"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Spider Solitaire Support");
		intent.putExtra(Intent.EXTRA_TEXT, "Edit My suggestion");
		startActivity(intent);
	}

	/**
	 * New views start at the margin origin; their real place is set by the next animateToPosition
	 * pass.
	 */
	private void addCardView(Card card) {
		if (!cardViews.containsKey(card)) {
			CardImageView cardImageView = new CardImageView(card, leftMargin, topMargin, cardWidth, cardHeight, this);
			cardViews.put(card, cardImageView);
			cardParent.addView(cardImageView);
		}
	}

	/**
	 * Each hinted card gets a marked, face-up copy drawn in a pool view laid out over the real
	 * card with an inset margin on each side. The view is attached to cardParent on first use
	 * only. The cancel-mode pass then moves the copies to the hint target, or just clears them if
	 * the hint was dismissed meanwhile.
	 */
	void animateHintCards(ArrayList cards, PileType pileType, int column, int hintIndex, int hintCount) {
		for (int i = 0; i < cards.size(); i++) {
			Card card = (Card) cards.get(i);
			Card copy = new Card(card.getRank(), card.getSuit(), card.getIndex());
			copy.setMarked(true);
			copy.setFaceUp(true);
			// Hint copies come from a fixed pool, so at most MAX_HINT_VIEWS (13) cards can be
			// marked at once.
			CardImageView cardImageView = hintViews[i];
			cardImageView.setNewCard(copy);
			cardImageView.setVisibility(View.VISIBLE);
			CardImageView source = (CardImageView) cardViews.get(card);
			cardImageView.layout(source.getLeft() - CardImageView.getInset(), source.getTop() - CardImageView.getInset(),
					source.getRight() + CardImageView.getInset(), source.getBottom() + CardImageView.getInset());
			if (cardImageView.getParent() == null) {
				cardParent.addView(cardImageView);
			}
			cardImageView.postInvalidate();
		}
		animateToPosition(DELAY_LONG, pileType, column, MODE_CANCEL);
	}

	private void initViews() {
		// Allocates the per-column arrays and the hint pool and binds the views. It must run
		// before applyTextSizes and loadSettings, which use these views. barWidth stays -1 until
		// computeLayout sets it.
		emptySlots = new CardImageView[10];
		columnOpen = new boolean[10];
		columnFlipped = new boolean[10];
		hintViews = new CardImageView[MAX_HINT_VIEWS];
		scoreLabel = findViewById(R.id.score_label);
		moveLabel = findViewById(R.id.move_label);
		timeLabel = findViewById(R.id.time_label);
		statusView = findViewById(R.id.status_view);
		bottomBar = findViewById(R.id.opBar);
		undoButton = findViewById(R.id.btn_undo);
		playButton = findViewById(R.id.btn_play);
		settingButton = findViewById(R.id.btn_setting);
		scoresButton = findViewById(R.id.btn_scores);
		themeButton = findViewById(R.id.btn_theme);
		hintButton = findViewById(R.id.btn_hint);
		winButton = findViewById(R.id.btn_win);
		rulesButton = findViewById(R.id.btn_rules);
		winLabel = findViewById(R.id.win_label);
		hintLabel = findViewById(R.id.hint_lable);
		dragListener = new CardDragListener(this);
		orientation = getResources().getConfiguration().orientation;
		hintPlayer = new HintPlayer(this);
		barWidth = -1.0F;
		isTablet = DisplayUtil.isTablet(this);
	}

	/**
	 * Turns the last card of each tableau column face up after a saved game is loaded, and again
	 * after a rotation rebuild. A finished game is left unchanged.
	 */
	private void faceUpTopCards() {
		if (!game.isGameOver()) {
			for (int i = 0; i < 10; i++) {
				ArrayList list = game.getTableau(i);
				if (list != null && list.size() > 0) {
					Card card = (Card) list.get(list.size() - 1);
					if (!card.isFaceUp()) {
						card.setFaceUp(true);
					}
				}
			}
		}
	}

	private void initSounds() {
		// Created in onResume and released in onPause, so sounds play only in the foreground and
		// callers check for null. Keys 1 to 4 are shuffle, click, quick click and error; the pool
		// plays up to 4 streams at once.
		if (soundPool == null) {
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
			soundIds = new SparseIntArray();
			soundIds.put(1, soundPool.load(this, R.raw.shuffle, 1));
			soundIds.put(2, soundPool.load(this, R.raw.click, 1));
			soundIds.put(3, soundPool.load(this, R.raw.click_quick, 1));
			soundIds.put(4, soundPool.load(this, R.raw.error, 1));
		}
	}

	/**
	 * A plain click on the play button is passed to ContextMenuClickListener; onCreateContextMenu
	 * builds the items for this view.
	 */
	private void registerPlayMenu() {
		registerForContextMenu(playButton);
		playButton.setOnClickListener(new ContextMenuClickListener(this));
	}

	/**
	 * A "userdefined" prefix names an image file in private storage. Any other name must be a
	 * drawable resource. A missing file or unknown name falls back to the theme's default back and
	 * stores that default in the settings.
	 */
	private void loadCardBackground() {
		String defaultBack = DisplayUtil.cardBackNames[DisplayUtil.theme.ordinal()];
		String cardBack = settings.getCardBack();
		if (cardBack.startsWith("userdefined")) {
			try {
				InputStream stream = openFileInput(cardBack);
				CardImageView.setCardBackImage(this, cardBack, stream);
				stream.close();
			} catch (FileNotFoundException e) {
				CardImageView.setCardBackImage(this, defaultBack, null);
				settings.setCardBack(defaultBack);
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (getResources().getIdentifier(cardBack, "drawable", getPackageName()) != 0) {
			CardImageView.setCardBackImage(this, cardBack, null);
		} else {
			CardImageView.setCardBackImage(this, defaultBack, null);
			settings.setCardBack(defaultBack);
		}
	}

	/**
	 * With at least one undoable move the board is laid out in place; otherwise the cards are
	 * dealt in from the top edge.
	 */
	final void playUndoOrDeal() {
		if (game.canUndo()) {
			animateToPosition(800, PileType.POS_NONE, -1);
		} else {
			dealCards();
		}
	}

	/**
	 * Recomputes the layout from the current display first, so the pool matches the card size.
	 * Each view is two insets larger than a card on each axis and holds a placeholder card until
	 * animateHintCards sets a real one.
	 */
	private void createHintViews() {
		computeLayout(true);
		for (int i = 0; i < MAX_HINT_VIEWS; i++) {
			hintViews[i] = new CardImageView(new Card(1, 1, 0), 0.0F, 0.0F, CardImageView.getInset() * 2 + cardWidth,
					CardImageView.getInset() * 2 + cardHeight, this);
			hintViews[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A user image is decoded to the screen size, which computeLayout must have measured. Named
	 * backgrounds resolve as drawables, and an unknown name falls back to the theme default and is
	 * written back. A missing user file leaves the current background.
	 */
	private void loadTableBackground() {
		String defaultBackground = DisplayUtil.bgNames[DisplayUtil.theme.ordinal()];
		String background = settings.getBackground();
		if (background.startsWith("userdefined")) {
			try {
				InputStream stream = openFileInput(background);
				Bitmap bitmap = CardBackActivity.decodeStream(stream, (int) screenWidth, (int) screenHeight);
				BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
				drawable.setDither(true);
				cardParent.setBackgroundDrawable(drawable);
				stream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			int identifier = getResources().getIdentifier(background, "drawable", getPackageName());
			if (identifier != 0) {
				BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(identifier);
				drawable.setDither(true);
				cardParent.setBackgroundDrawable(drawable);
			} else {
				int defaultIdentifier = getResources().getIdentifier(defaultBackground, "drawable", getPackageName());
				BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(defaultIdentifier);
				drawable.setDither(true);
				cardParent.setBackgroundDrawable(drawable);
				settings.setBackground(defaultBackground);
			}
		}
	}

	/**
	 * adPending clears only when an ad is actually shown. A new ad load is requested only when
	 * showAds is set.
	 */
	private void showAd() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
			adPending = false;
		}
		if (showAds) {
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	public void OnDialogModeClick(View view) {
		// Tapping the current choice does nothing. The chosen level is held in level, which onStop
		// writes to preferences and the play menu copies into the game when a new game starts.
		if (!view.isSelected()) {
			dialog.findViewById(R.id.dialog_mode_left).setSelected(false);
			dialog.findViewById(R.id.dialog_mode_middle).setSelected(false);
			dialog.findViewById(R.id.dialog_mode_right).setSelected(false);
			view.setSelected(true);
			SharedPreferences.Editor editor = prefs.edit();
			if (view.getId() == R.id.dialog_mode_left) {
				editor.putString("level", "0");
				level = 0;
			} else if (view.getId() == R.id.dialog_mode_middle) {
				editor.putString("level", "1");
				level = 1;
			} else {
				editor.putString("level", "2");
				level = 2;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.mode_title));
			builder.setMessage(getResources().getString(R.string.mode_message));
			builder.setPositiveButton(getResources().getString(R.string.setting_ok), null);
			builder.show();
		}
	}

	public void OnDialogSwitchClick(View view) {
		// Selection is toggled first, then read as the new value of the matching setting.
		view.setSelected(!view.isSelected());
		switch (view.getId()) {
			case R.id.dialog_sound_switch:
				settings.setSoundOn(view.isSelected());
				break;
			case R.id.dialog_time_switch:
				settings.setTimeMoves(view.isSelected());
				timeLabel.setVisibility(settings.isTimeMoves() ? View.VISIBLE : View.INVISIBLE);
				moveLabel.setVisibility(!settings.isTimeMoves() ? View.INVISIBLE : View.VISIBLE);
				break;
			case R.id.dialog_orient_switch:
				if (view.isSelected()) {
					// Stored "2" pairs with landscape and "1" with portrait, the same pairing
					// loadSettings applies. "0" leaves the orientation unspecified.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						settings.setOrientation("2");
						DisplayUtil.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						settings.setOrientation("1");
						DisplayUtil.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else {
					settings.setOrientation("0");
					DisplayUtil.setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
				DisplayUtil.applyOrientation(this);
				break;
			case R.id.dialog_autoon_switch:
				settings.setTapMove(view.isSelected());
				break;
			case R.id.dialog_hint_switch:
				settings.setHints(view.isSelected());
				hintButton.setVisibility(!settings.isHints() ? View.INVISIBLE : View.VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * Scales about the centre of the target, so the source drawn centred lands exactly on the
	 * target bounds; aspect ratio is not kept. Example: a 96x96 source into 48x48 uses scale 0.5
	 * around (24, 24), and the source drawn at (-24, -24) maps to (0, 0)..(48, 48).
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		float scaleX = (float) width / bitmap.getWidth();
		float scaleY = (float) height / bitmap.getHeight();
		float pivotX = width / 2.0F;
		float pivotY = height / 2.0F;
		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(bitmap, pivotX - bitmap.getWidth() / 2, pivotY - bitmap.getHeight() / 2,
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

	/**
	 * Returns null for a card with no view.
	 */
	public CardImageView getCardView(Card card) {
		return (CardImageView) cardViews.get(card);
	}

	@Override
	public void onCardBackSelected() {
		// Request code 1 is handled in onActivityResult as a card-back image.
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}

	@Override
	public void onCardStyleSelected(int artStyle) {
		// Sets the art before refreshCardFaces, which rebuilds each view's face from its card.
		Card.setNewArt(settings.isClassic());
		Card.setArtStyle(artStyle);
		refreshCardFaces();
	}

	public void animateViewTo(int delay, View view, Point position) {
		animateViewTo(delay, view, position, null);
	}

	public void animateViewTo(int delay, View view, Point position, LayoutAnimListener callback) {
		ArrayList views = new ArrayList<>();
		ArrayList points = new ArrayList<>();
		views.add(view);
		points.add(position);
		animateCardsTo(delay, views, points, callback);
	}

	/**
	 * Skips views already at their target; getX and getY include translation. Views not yet
	 * measured (zero width or height) are placed with layout at once. Others animate translation
	 * relative to their current left and top. With nothing to animate, the callback's
	 * onAnimationEnd runs at once with null, so completion logic still runs.
	 */
	public void animateCardsTo(int delay, ArrayList views, ArrayList points, LayoutAnimListener callback) {
		AnimatorSet animatorGroup = new AnimatorSet();
		ArrayList animations = new ArrayList<>();
		ArrayList movedViews = new ArrayList<>();
		for (int i = 0; i < views.size(); i++) {
			if (((Point) points.get(i)).x != ViewPropertyCompat.getX((View) views.get(i))
					|| ((Point) points.get(i)).y != ViewPropertyCompat.getY((View) views.get(i))) {
				int width = ((View) views.get(i)).getWidth();
				int height = ((View) views.get(i)).getHeight();
				if (width != 0 && height != 0) {
					if (ViewPropertyCompat.getTranslationX((View) views.get(i)) != ((Point) points.get(i)).x - ((View) views.get(i)).getLeft()) {
						animations.add(ObjectAnimator.ofFloat(views.get(i), "translationX",
								new float[]{ViewPropertyCompat.getTranslationX((View) views.get(i)),
								((Point) points.get(i)).x - ((View) views.get(i)).getLeft()}));
					}
					if (ViewPropertyCompat.getTranslationY((View) views.get(i)) != ((Point) points.get(i)).y - ((View) views.get(i)).getTop()) {
						animations.add(ObjectAnimator.ofFloat(views.get(i), "translationY",
								new float[]{ViewPropertyCompat.getTranslationY((View) views.get(i)),
								((Point) points.get(i)).y - ((View) views.get(i)).getTop()}));
					}
					movedViews.add(views.get(i));
				} else {
					((View) views.get(i)).layout(((Point) points.get(i)).x, ((Point) points.get(i)).y,
							width + ((Point) points.get(i)).x, ((Point) points.get(i)).y + height);
				}
			}
		}
		if (animations.size() > 0) {
			animatorGroup.playTogether(animations);
			if (callback != null) {
				// Only the views that actually animate are handed to the listener.
				callback.setViews(movedViews);
				animatorGroup.addListener(callback);
			} else {
				animatorGroup.addListener(new LayoutAnimListener(movedViews));
			}
			animatorGroup.setDuration(delay);
			animatorGroup.start();
		} else if (callback != null) {
			callback.onAnimationEnd(null);
		}
	}

	/**
	 * Unlike animateCardsTo, this animates each view even if it is already in place. Start delays
	 * are order * 20 ms, used only when one order exists per view. Face-up cards are turned face
	 * down for the flight, and FlipBackListener on the Y animator handles them.
	 */
	public void animateCards(int duration, ArrayList cardViews, ArrayList targetPositions, ArrayList viewOrders,
			LayoutAnimListener callback) {
		ArrayList animations = new ArrayList<>();
		for (int i = 0; i < cardViews.size(); i++) {
			ValueAnimator translateX = ObjectAnimator.ofFloat(cardViews.get(i), "translationX",
					new float[]{ViewPropertyCompat.getTranslationX((View) cardViews.get(i)),
					((Point) targetPositions.get(i)).x - ((View) cardViews.get(i)).getLeft()});
			ValueAnimator translateY = ObjectAnimator.ofFloat(cardViews.get(i), "translationY",
					new float[]{ViewPropertyCompat.getTranslationY((View) cardViews.get(i)),
					((Point) targetPositions.get(i)).y - ((View) cardViews.get(i)).getTop()});
			translateX.setDuration(duration);
			translateY.setDuration(duration);
			int delayMultiplier = 0;
			if (viewOrders.size() == cardViews.size()) {
				delayMultiplier = (Integer) viewOrders.get(i);
			}
			translateX.setStartDelay(delayMultiplier * 20);
			translateY.setStartDelay(delayMultiplier * 20);
			animations.add(translateX);
			animations.add(translateY);
			CardImageView cardView = (CardImageView) cardViews.get(i);
			if (cardView.getCard().isFaceUp()) {
				cardView.getCard().setFaceUp(false);
				translateY.addListener(new FlipBackListener(this, cardView));
			}
		}
		AnimatorSet animatorGroup = new AnimatorSet();
		animatorGroup.playTogether(animations);
		if (callback != null) {
			callback.setViews(cardViews);
			animatorGroup.addListener(callback);
		} else {
			animatorGroup.addListener(new LayoutAnimListener(cardViews));
		}
		animatorGroup.start();
	}

	public void setGame(SpiderSolitaire solitaire) {
		// Starts a fresh view map and empties the parent, so no view from the previous game
		// survives. Slots are added before cards so they sit beneath them.
		game = solitaire;
		cardViews = new HashMap<>();
		cardParent.removeAllViews();
		createTableauSlots();
		addAllCardViews();
		animateSlotsToPositions();
		updateUndoButton();
		hideWinButton();
		winLabel.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCardBackImageSelected(String imagePath) {
		loadCardBackground();
		invalidateCards();
	}

	/**
	 * With measure false, the stored screen size is reused; onConfigurationChanged sets that size
	 * itself before calling.
	 */
	public void computeLayout(boolean measure) {
		if (measure) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}
		float width = screenWidth;
		float height = screenHeight;
		topMargin = DisplayUtil.dpToPx(this, 25);
		if (DisplayUtil.isTablet(this)) {
			topMargin = DisplayUtil.dpToPx(this, 30);
		}
		// Landscape fits 11 card widths per row: ten columns plus the right-hand stock and
		// foundation column. If the resulting card height would exceed the limit derived from the
		// screen height, the card is sized from that height instead (0.73737 is the inverse of the
		// 1.35616 ratio). The row is then centred with a new leftMargin.
		if (width > height) {
			gap = DisplayUtil.dpToPx(this, 5);
			leftMargin = DisplayUtil.dpToPx(this, 5);
			cardWidth = (width - leftMargin * 2.0F) / 11.0F - gap;
			cardHeight = (float) (cardWidth * 1.35616);
			float maxCardHeight = (float) ((height - 35.0F - (height / 10.0F + DisplayUtil.dpToPx(this, 15)) - topMargin) / 3.5);
			if (cardHeight > maxCardHeight) {
				cardHeight = maxCardHeight;
				cardWidth = (float) (cardHeight * 0.73737);
				leftMargin = (width - (cardWidth + gap) * 11.0F) / 2.0F;
			}
			foundationOffset = 10.0F;
			iconSize = height / 10.0F;
			barWidth = Math.max(4.0F * width / 10.0F, width - (cardWidth + gap) * 2.0F);
			horizontalGap = (width - leftMargin * 2.0F - cardWidth * 11.0F) / 10.0F;
			sideMargin = DisplayUtil.dpToPx(this, 10);
			faceUpOffset = (float) (cardHeight / 3.0);
			dimmedOffset = (float) (cardHeight / 6.0);
		} else {
			gap = DisplayUtil.dpToPx(this, 2);
			leftMargin = DisplayUtil.dpToPx(this, 2);
			// Portrait fits ten columns per row.
			cardWidth = (width - leftMargin * 2.0F) / 10.0F - gap;
			cardHeight = (float) (cardWidth * 1.35616);
			iconSize = screenWidth / 10.0F;
			barWidth = -1.0F;
			horizontalGap = (width - leftMargin * 2.0F - cardWidth * 10.0F) / 9.0F;
			sideMargin = 3.0F * gap;
			faceUpOffset = (float) (cardHeight / 3.0);
			dimmedOffset = (float) (cardHeight / 4.0);
		}
		// Overrides the iconSize set in either branch above: tablets use a fifteenth of the width,
		// phones a tenth of the height, and both are capped at 45 dp.
		if (DisplayUtil.isTablet(this)) {
			iconSize = screenWidth / 15.0F;
		} else {
			iconSize = screenHeight / 10.0F;
		}
		iconSize = Math.min(DisplayUtil.dpToPx(this, 45), iconSize);
		verticalGap = (float) (cardHeight / 3.0);
		faceDownOffset = (float) (cardHeight / 12.0);
		CardImageView.setCardWidth((int) cardWidth);
		CardImageView.setCardHeight((int) cardHeight);
		// Height a tableau column may use before animateToPosition squeezes its face-up cards.
		maxTableauHeight = height - DisplayUtil.dpToPx(this, 45) - topMargin;
	}

	public boolean onCardDropped(CardImageView cardImageView, Point oldPosition, Point newPosition, boolean isMoved) {
		// A tap that did not move the card first dismisses any visible hint and stops there. With
		// tap-to-move on, the model picks a destination, and cards it reports as exposed are
		// revealed. A successful auto move costs one point and counts one move. If nothing moved,
		// handling falls through to the column toggle, stock deal or drop logic below.
		if (!isMoved) {
			if (hintActive) {
				clearHint();
				return false;
			}
			if (settings.isTapMove()) {
				ArrayList flipped = new ArrayList<>();
				pendingCards = game.autoMoveCard(cardImageView.getCard(), flipped);
				for (int i = 0; i < flipped.size(); i++) {
					Card card = (Card) flipped.get(i);
					if (settings.isAnimate()) {
						((CardImageView) cardViews.get(card)).flip();
					} else {
						card.setFaceUp(true);
						((CardImageView) cardViews.get(card)).postInvalidate();
					}
				}
				if (pendingCards != null && pendingCards.size() > 0) {
					if (settings.isSoundOn() && soundPool != null) {
						soundPool.play(soundIds.get(2), 1.0F, 1.0F, 1, 0, 1.0F);
					}
					game.setMoves(game.getMoves() + 1);
					game.setScore(game.getScore() - 1);
					updateUndoButton();
					animateToPosition(200, PileType.POS_NONE, -1);
					return true;
				}
			}
		}
		Card card = cardImageView.getCard();
		// Cards already on a foundation are ignored, and the method returns true with no change.
		if (game.indexInFoundation(card) < 0) {
			int col = 0;
			boolean toggled;
			// Finds the card's column. A tap on a card outside the movable run, in a column whose
			// face-up cards are not all in that run, toggles the column between spread and
			// compact.
			while (true) {
				if (col >= 10) {
					toggled = false;
					break;
				}
				ArrayList tableau = game.getTableau(col);
				if (tableau.contains(card)) {
					int faceUpCount = 0;
					for (int i = 0; i < tableau.size(); i++) {
						if (((Card) tableau.get(i)).isFaceUp()) {
							faceUpCount++;
						}
					}
					ArrayList movable = game.getMovableRun(col);
					int movableCount = movable != null ? movable.size() : 0;
					// tapping a card outside the movable run toggles the column between spread and compact
					if ((movable == null || !movable.contains(card)) && faceUpCount != movableCount) {
						columnFlipped[col] = !columnFlipped[col];
						toggled = true;
						break;
					}
				}
				col++;
			}
			ArrayList actions = new ArrayList<>();
			// Any stock card stands for the next pile due to be dealt, so dealRow always takes
			// that pile.
			int stockIndex = game.findStockIndex(card);
			if (stockIndex >= 0 && stockIndex != game.getDealIndex()) {
				stockIndex = game.getDealIndex();
			}
			boolean moved;
			int mode;
			if (stockIndex >= 0) {
				// When the model refuses to deal, the empty_tab message fades in for 100 ms, holds
				// 700 ms and fades out; no state changes.
				if (!game.canDeal()) {
					hintLabel.setText(getResources().getString(R.string.empty_tab));
					AnimatorSet animatorGroup = new AnimatorSet();
					ValueAnimator fadeIn = ObjectAnimator.ofFloat(hintLabel, "alpha", new float[]{0.0F, 1.0F});
					fadeIn.setDuration(DELAY_SHORT);
					ValueAnimator fadeOut = ObjectAnimator.ofFloat(hintLabel, "alpha", new float[]{1.0F, 0.0F});
					fadeOut.setDuration(DELAY_SHORT);
					fadeOut.setStartDelay(DELAY_LONG);
					animatorGroup.playSequentially(fadeIn, fadeOut);
					animatorGroup.start();
					return true;
				}
				// The recorded count is the size the pile has after dealRow. MODE_HINT gives the
				// staggered per-column landing in animateToPosition.
				pendingCards = game.dealRow();
				actions.add(new MoveAction(ActionKind.ACTION_MOVE, PileType.POS_STOCK, PileType.POS_TABEAU,
						game.getStockPile(stockIndex).size(), stockIndex, -1));
				mode = MODE_HINT;
				moved = true;
			} else {
				ArrayList dragRun = game.getDragRun(card);
				// The drag area starts at the view's current left and top, spans one card width
				// and covers the whole run at faceUpOffset spacing. Example: a run of 3 with
				// cardHeight 140 and faceUpOffset 46 spans 140 + 92 = 232 px.
				float runHeight = dragRun != null && dragRun.size() > 0 ? cardHeight + (dragRun.size() - 1) * faceUpOffset : cardHeight;
				Rect rect = new Rect(cardImageView.getLeft(), cardImageView.getTop(), (int) (cardImageView.getLeft() + cardWidth),
						(int) (runHeight + cardImageView.getTop()));
				boolean dropped = false;
				PosIndex posIndex = game.positionOf(cardImageView.getCard());
				PileType fromPile = posIndex.position;
				int fromIndex = posIndex.index;
				if (dragRun != null) {
					// Tests each column's top view, or its empty slot, against the drag area. The
					// source column is skipped because its top view is the run's own last card.
					// The first overlapping column that accepts the run wins.
					if (screenWidth < screenHeight) {
						dropped = false;
						for (int target = 0; target < 10; target++) {
							ArrayList tableau = game.getTableau(target);
							CardImageView targetView;
							if (tableau.size() > 0) {
								targetView = (CardImageView) cardViews.get(tableau.get(tableau.size() - 1));
							} else {
								targetView = null;
							}
							if (targetView != cardViews.get(dragRun.get(dragRun.size() - 1))) {
								if (tableau.size() == 0) {
									targetView = emptySlots[target];
								}
								if (Rect.intersects(new Rect(targetView.getLeft(), targetView.getTop(), (int) (targetView.getLeft() + cardWidth),
										(int) (targetView.getTop() + cardHeight)), rect)) {
									dropped = moveCards(dragRun, target);
									if (dropped) {
										actions.add(new MoveAction(ActionKind.ACTION_MOVE, fromPile, PileType.POS_TABEAU, dragRun.size(), fromIndex, target));
										break;
									}
								}
							}
						}
					} else {
						dropped = false;
						for (int target = 0; target < 10; target++) {
							ArrayList tableau = game.getTableau(target);
							CardImageView targetView;
							if (tableau.size() > 0) {
								targetView = (CardImageView) cardViews.get(tableau.get(tableau.size() - 1));
							} else {
								targetView = null;
							}
							if (targetView != cardViews.get(dragRun.get(dragRun.size() - 1))) {
								if (tableau.size() == 0) {
									targetView = emptySlots[target];
								}
								if (Rect.intersects(new Rect(targetView.getLeft(), targetView.getTop(), (int) (targetView.getLeft() + cardWidth),
										(int) (targetView.getTop() + cardHeight)), rect)) {
									dropped = moveCards(dragRun, target);
									if (dropped) {
										actions.add(new MoveAction(ActionKind.ACTION_MOVE, fromPile, PileType.POS_TABEAU, dragRun.size(), fromIndex, target));
										break;
									}
								}
							}
						}
					}
				}
				if (dropped) {
					moved = true;
					// After a drop, the first column whose top card is face down has it revealed,
					// and a FACEUP action is recorded against the source pile.
					for (int target = 0; target < 10; target++) {
						ArrayList tableau = game.getTableau(target);
						Card topCard;
						if (tableau.size() > 0) {
							topCard = (Card) tableau.get(tableau.size() - 1);
						} else {
							topCard = null;
						}
						if (topCard != null && !topCard.isFaceUp()) {
							if (settings.isAnimate()) {
								((CardImageView) cardViews.get(topCard)).flip();
							} else {
								topCard.setFaceUp(true);
								((CardImageView) cardViews.get(topCard)).postInvalidate();
							}
							actions.add(new MoveAction(ActionKind.ACTION_FACEUP, fromPile, fromPile, 1, fromIndex, fromIndex));
							break;
						}
					}
				} else {
					moved = false;
				}
				// Set even when the drop failed, so the dragged views are raised and animated back
				// to their pile.
				pendingCards = dragRun;
				mode = -1;
			}
			// A move plays the click and costs one point. A failed tap with tap-to-move on, which
			// toggled no column, plays the error clip instead.
			if (moved) {
				if (settings.isSoundOn() && soundPool != null) {
					soundPool.play(soundIds.get(2), 1.0F, 1.0F, 1, 0, 1.0F);
				}
				game.setMoves(game.getMoves() + 1);
				game.setScore(game.getScore() - 1);
			} else if (!toggled && !isMoved && settings.isTapMove() && settings.isSoundOn() && soundPool != null) {
				soundPool.play(soundIds.get(4), 1.0F, 1.0F, 1, 0, 1.0F);
			}
			if (actions.size() > 0) {
				// Saves the actions only when there are any, so taps that toggle a column or miss
				// create no undo step.
				game.saveMoves(actions);
			}
			updateUndoButton();
			animateToPosition(200, PileType.POS_NONE, 0, mode);
			return true;
		}
		return true;
	}

	@Override
	public void onGameBackSelected() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
	}

	/**
	 * Views listed in stackOrders are turned face down and start after index * duration. For
	 * example, with duration 200, the fifth listed view starts at 800 ms. One FlipViewListener is
	 * attached per such view, to the X animator if there is one, otherwise to Y. Other views move
	 * at once. Unmeasured views are placed with layout, as in animateCardsTo.
	 */
	public void animateCardsStaggered(int duration, ArrayList cardViews, ArrayList targetPositions, ArrayList stackOrders,
			LayoutAnimListener callback) {
		AnimatorSet animatorGroup = new AnimatorSet();
		ArrayList animations = new ArrayList<>();
		ArrayList animatedViews = new ArrayList<>();
		for (int i = 0; i < cardViews.size(); i++) {
			View view = (View) cardViews.get(i);
			if (((Point) targetPositions.get(i)).x != ViewPropertyCompat.getX(view) || ((Point) targetPositions.get(i)).y != ViewPropertyCompat.getY(view)) {
				int width = view.getWidth();
				int height = view.getHeight();
				if (width != 0 && height != 0) {
					boolean listenerAdded = false;
					int deltaFactor = stackOrders.indexOf(view);
					FlipViewListener flipViewListener = new FlipViewListener(this, view);
					if (deltaFactor >= 0) {
						((CardImageView) view).getCard().setFaceUp(false);
					}
					if (ViewPropertyCompat.getTranslationX(view) != ((Point) targetPositions.get(i)).x - ((View) cardViews.get(i)).getLeft()) {
						ValueAnimator translateX = ObjectAnimator.ofFloat(view, "translationX",
								new float[]{ViewPropertyCompat.getTranslationX(view), ((Point) targetPositions.get(i)).x - ((View) cardViews.get(i)).getLeft()});
						if (deltaFactor >= 0) {
							translateX.setStartDelay(deltaFactor * duration);
							translateX.addListener(flipViewListener);
							listenerAdded = true;
						} else {
							listenerAdded = false;
						}
						translateX.setDuration(duration);
						animations.add(translateX);
					}
					if (ViewPropertyCompat.getTranslationY((View) cardViews.get(i)) != ((Point) targetPositions.get(i)).y - ((View) cardViews.get(i)).getTop()) {
						ValueAnimator translateY = ObjectAnimator.ofFloat(view, "translationY",
								new float[]{ViewPropertyCompat.getTranslationY(view), ((Point) targetPositions.get(i)).y - ((View) cardViews.get(i)).getTop()});
						if (deltaFactor >= 0) {
							translateY.setStartDelay(deltaFactor * duration);
							if (!listenerAdded) {
								translateY.addListener(flipViewListener);
							}
						}
						translateY.setDuration(duration);
						animations.add(translateY);
					}
					animatedViews.add(view);
				} else {
					view.layout(((Point) targetPositions.get(i)).x, ((Point) targetPositions.get(i)).y,
							width + ((Point) targetPositions.get(i)).x, ((Point) targetPositions.get(i)).y + height);
				}
			}
		}
		if (animations.size() > 0) {
			animatorGroup.playTogether(animations);
			if (callback != null) {
				callback.setViews(animatedViews);
				animatorGroup.addListener(callback);
			} else {
				animatorGroup.addListener(new LayoutAnimListener(animatedViews));
			}
			animatorGroup.start();
		} else if (callback != null) {
			callback.onAnimationEnd(null);
		}
	}

	@Override
	public void onGameBackImageSelected(String imagePath) {
		loadTableBackground();
	}

	void createAds() {
		// The listener is attached after the first load request; showAd requests later loads.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_INTERSTITIAL_UNIT_ID);
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new AdRetryListener(this));
	}

	/**
	 * Starts the hint label fading to transparent. Tablets get 20 sp text on the labels and
	 * buttons; other devices keep the layout sizes.
	 */
	public void applyTextSizes() {
		fadeOutHint();
		if (DisplayUtil.isTablet(this)) {
			scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			moveLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			settingButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			themeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			rulesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			scoresButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			winButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			playButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			hintButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			undoButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			hintLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
		}
	}

	public void loadSettings() {
		// Only hides views for disabled features; enabled ones keep the visibility the layout
		// gives them. Orientation codes "0", "1" and "2" map to unspecified, portrait and
		// landscape; any other value leaves the orientation untouched.
		settings = SettingsStore.getInstance(prefs, isTablet);
		loadCardBackground();
		String orientationSetting = settings.getOrientation();
		if (orientationSetting.equals("0")) {
			DisplayUtil.setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else if (orientationSetting.equals("1")) {
			DisplayUtil.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (orientationSetting.equals("2")) {
			DisplayUtil.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		DisplayUtil.applyOrientation(this);
		if (!settings.isTimeMoves()) {
			timeLabel.setVisibility(View.INVISIBLE);
			moveLabel.setVisibility(View.INVISIBLE);
		}
		if (!settings.isHints()) {
			hintButton.setVisibility(View.INVISIBLE);
		}
		if (!settings.isGameCenter() && optionButton != null) {
			optionButton.setVisibility(View.INVISIBLE);
		}
		if (!settings.isHoliday() && autoButton != null) {
			autoButton.setVisibility(View.INVISIBLE);
		}
		Card.setNewArt(settings.isClassic());
		Card.setArtStyle(settings.getNewCardFile());
		String winData = "";
		try {
			InputStream stream = getResources().openRawResource(R.raw.win);
			byte[] bytes = new byte[stream.available()];
			stream.read(bytes);
			winData = EncodingUtils.getString(bytes, "UTF-8");
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each line becomes one int array split on single spaces. A token that is not an integer,
		// such as from an empty interior line or a carriage return, makes the whole table null.
		String[] lines = winData.split("\n");
		try {
			presetLayouts = new int[lines.length][];
			for (int i = 0; i < lines.length; i++) {
				String[] values = lines[i].split(" ");
				int[] layout = new int[values.length];
				for (int j = 0; j < values.length; j++) {
					layout[j] = Integer.parseInt(values[j]);
				}
				presetLayouts[i] = layout;
			}
		} catch (NumberFormatException e) {
			presetLayouts = null;
		}
	}

	/**
	 * statusView receives barWidth directly, which in portrait is -1, the MATCH_PARENT value.
	 * Icons are resized only once the content view exists.
	 */
	public void updateLayoutWidths() {
		// In portrait barWidth is -1, MATCH_PARENT, so both bars fill the width.
		int width = barWidth > 0.0F ? (int) barWidth : ViewGroup.LayoutParams.MATCH_PARENT;
		ViewGroup.LayoutParams layoutParams = bottomBar.getLayoutParams();
		layoutParams.width = width;
		bottomBar.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams statusParams = statusView.getLayoutParams();
		statusParams.width = (int) barWidth;
		statusView.setLayoutParams(statusParams);
		if (initialized) {
			setCompoundIconSize(settingButton);
			setCompoundIconSize(scoresButton);
			setCompoundIconSize(themeButton);
			setCompoundIconSize(winButton);
			setCompoundIconSize(playButton);
			setCompoundIconSize(hintButton);
			setCompoundIconSize(undoButton);
			setCompoundIconSize(rulesButton);
		}
	}

	public void clearHint() {
		hideHintAnimations();
		hintActive = false;
	}

	/**
	 * Sets all ten columns to the spread layout.
	 */
	public void resetColumnFlags() {
		for (int i = 0; i < 10; i++) {
			columnOpen[i] = true;
			columnFlipped[i] = true;
		}
	}

	/**
	 * Keeps taking the model's automatic moves. Each move with both indices non-negative sends a
	 * 13-card run to a foundation for 100 points and reveals a newly exposed face-down card. The
	 * revealed card goes to the front of pendingCards, followed by any earlier pending cards and
	 * the foundation contents, so they are raised. The board is laid out only if something moved.
	 */
	public void autoFoundation() {
		ArrayList completed = null;
		ArrayList actions = new ArrayList<>();
		while (game.hasAutoMove()) {
			int[] move = game.nextAutoMove();
			if (move[0] >= 0 && move[1] >= 0) {
				if (completed == null) {
					completed = new ArrayList<>();
					if (pendingCards != null) {
						completed.addAll(pendingCards);
					}
				}
				completed.addAll(game.getFoundation(move[1]));
				actions.add(new MoveAction(ActionKind.ACTION_MOVE, PileType.POS_TABEAU, PileType.POS_FOUNDATION, 13, move[0], move[1]));
				game.setScore(game.getScore() + 100);
				if (game.getTableau(move[0]).size() > 0
						&& !((Card) game.getTableau(move[0]).get(game.getTableau(move[0]).size() - 1)).isFaceUp()) {
					Card card = (Card) game.getTableau(move[0]).get(game.getTableau(move[0]).size() - 1);
					if (settings.isAnimate()) {
						((CardImageView) cardViews.get(card)).flip();
					} else {
						card.setFaceUp(true);
						((CardImageView) cardViews.get(card)).postInvalidate();
					}
					actions.add(new MoveAction(ActionKind.ACTION_FACEUP, PileType.POS_TABEAU, PileType.POS_TABEAU, 1, move[0], move[0]));
					completed.add(0, card);
				}
			}
		}
		if (completed != null) {
			pendingCards = completed;
		}
		if (actions.size() > 0) {
			game.recordMoves(actions);
			animateToPosition(200, PileType.POS_NONE, -1);
		}
	}

	/**
	 * Called once a second from the clock timer. A running, unpaused game gains one second and
	 * shows it as mm:ss, with minutes not wrapped: 3725 s prints 62:05. After the game ends, the
	 * time is written only if the label holds just its prefix.
	 */
	public void updateTimer() {
		if (game.isGameOver()) {
			if (timeLabel.getText().length() == getResources().getString(R.string.time_label).length()) {
				timeLabel.setText(getResources().getString(R.string.time_label)
						+ String.format(" %02d:%02d", Integer.valueOf(game.getTime() / 60), Integer.valueOf(game.getTime() % 60)));
			}
		} else if (!paused) {
			game.setTime(game.getTime() + 1);
			timeLabel.setText(getResources().getString(R.string.time_label)
					+ String.format(" %02d:%02d", Integer.valueOf(game.getTime() / 60), Integer.valueOf(game.getTime() % 60)));
		}
	}

	/**
	 * When bottomBarShown is true the block slides from the hidden offset (bar height plus 5 dp)
	 * back to 0; otherwise it slides down by that offset. The flag flips on each call, and the
	 * small button starts a repeating rotation from a different animation resource for each
	 * direction.
	 */
	public void toggleBottomBar() {
		View view = findViewById(R.id.bottom_block);
		if (view != null) {
			Animator animator;
			if (bottomBarShown) {
				animator = ObjectAnimator.ofFloat(view, "translationY",
						new float[]{bottomBar.getHeight() + DisplayUtil.dpToPx(this, 5), 0.0F});
				View smallButton = findViewById(R.id.small_btn);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotation2);
				animation.setRepeatCount(Animation.INFINITE);
				smallButton.startAnimation(animation);
			} else {
				animator = ObjectAnimator.ofFloat(view, "translationY",
						new float[]{0.0F, bottomBar.getHeight() + DisplayUtil.dpToPx(this, 5)});
				View smallButton = findViewById(R.id.small_btn);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotation);
				animation.setRepeatCount(Animation.INFINITE);
				smallButton.startAnimation(animation);
			}
			bottomBarShown = !bottomBarShown;
			animator.setDuration(500L);
			animator.start();
		}
	}

	void fadeOutHint() {
		ValueAnimator fadeOut = ObjectAnimator.ofFloat(hintLabel, "alpha", new float[]{1.0F, 0.0F});
		fadeOut.setDuration(DELAY_SHORT);
		fadeOut.start();
	}

	/**
	 * A missing game counts as over.
	 */
	public boolean isGameOver() {
		return game == null || game.isGameOver();
	}

	public boolean isHintActive() {
		return hintActive;
	}

	public SpiderSolitaire getGame() {
		return game;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 returns from settings. Requests 1 and 2 are image picks and need RESULT_OK. A
		// card back is resized to 104x145. A background is 600 wide with the screen's aspect
		// ratio, so a 1080x1920 screen gives 600 * 1920 / 1080 = 1066 px high. The file is saved
		// to the path the theme dialog supplies, and the dialog is told to reload.
		int width = 600;
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			applySettings(data);
		} else if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			int height = 145;
			if (requestCode == 2) {
				height = 600 * DisplayUtil.getScreenHeight(this) / DisplayUtil.getScreenWidth(this);
			} else {
				width = 104;
			}
			Bitmap scaledBitmap = BitmapUtil.resize(BitmapUtil.decodeUri(uri, this), width, height);
			if (scaledBitmap != null && themeDialog != null) {
				BitmapUtil.save(scaledBitmap, requestCode == 1 ? themeDialog.getCardBackPath() : themeDialog.getGameBackPath(), this);
				if (requestCode == 1) {
					themeDialog.resetCardBack();
				} else {
					themeDialog.resetGameBack();
				}
			}
		}
	}

	public void onCancelAction(View view) {
	}

	public void onComplete(View view) {
		if (!isAnimating()) {
			doNothing();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Acts only on a real orientation change. The rebuild runs only when the stored size's
		// aspect disagrees with the new metrics, so a duplicate callback does nothing.
		if (newConfig.orientation != orientation) {
			ValueAnimator rotation = ObjectAnimator.ofFloat(findViewById(android.R.id.content), "rotate", new float[]{0.0F, 180.0F});
			rotation.setDuration(3000L);
			rotation.start();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if (screenWidth > screenHeight && metrics.widthPixels < metrics.heightPixels
					|| screenWidth < screenHeight && metrics.widthPixels > metrics.heightPixels) {
				screenWidth = metrics.widthPixels;
				screenHeight = metrics.heightPixels;
				int oldWidth = CardImageView.getCardWidth();
				int oldHeight = CardImageView.getCardHeight();
				// Shared card bitmaps are released and all views removed, then the slots are
				// recreated for the new size. If the card size changed, each face is recycled and
				// the map emptied. RefreshRunnable then runs after 230 ms, and DelayedMoveRunnable
				// also runs 230 ms later in either case.
				computeLayout(false);
				cardParent.removeAllViews();
				CardImageView.releaseBitmaps();
				createTableauSlots();
				if (oldWidth != CardImageView.getCardWidth() || oldHeight != CardImageView.getCardHeight()) {
					if (cardViews != null) {
						for (Map.Entry entry : (Set<Map.Entry>) cardViews.entrySet()) {
							((CardImageView) entry.getValue()).recycleFace();
						}
						cardViews.clear();
					} else {
						cardViews = new HashMap<>();
					}
					faceUpTopCards();
					uiHandler.postDelayed(new RefreshRunnable(this), 230L);
				}
				animateSlotsToPositions();
				updateLayoutWidths();
				hideHintAnimations();
				uiHandler.postDelayed(new DelayedMoveRunnable(this), 230L);
			}
			orientation = newConfig.orientation;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Orders 1 to 3 start a new game: 1 and 2 apply the chosen level with setPresetDeal true
		// or false, and 3 restarts the same deal. Leaving an unfinished game counts as a loss for
		// its level before the ad check. Order 4 changes nothing.
		if (item.getItemId() == playButton.getId()) {
			if (item.getOrder() == 1 || item.getOrder() == 2 || item.getOrder() == 3) {
				if (!game.isGameOver()) {
					if (game.getLevel() == 0) {
						stats.getEasyStat().setLosses(stats.getEasyStat().getLosses() + 1);
					} else if (game.getLevel() == 1) {
						stats.getMediumStat().setLosses(stats.getMediumStat().getLosses() + 1);
					} else if (game.getLevel() == 2) {
						stats.getHardStat().setLosses(stats.getHardStat().getLosses() + 1);
					}
				}
				showInterstitialIfNeeded();
				if (item.getOrder() == 1) {
					if (level != game.getLevel()) {
						game.setLevel(level);
					}
					game.setPresetDeal(true);
					needsShuffle = true;
					game.startGame(presetLayouts);
				} else if (item.getOrder() == 2) {
					if (level != game.getLevel()) {
						game.setLevel(level);
					}
					game.setPresetDeal(false);
					needsShuffle = true;
					game.startGame(presetLayouts);
				} else if (item.getOrder() == 3) {
					needsShuffle = true;
					game.restart();
				}
				// Column flags are reset before the views are rebuilt, and the views are rebuilt
				// before dealing, because the deal animation reads both.
				resetColumnFlags();
				resetBoardView();
				dealCards();
			}
		} else if (item.getItemId() == cardParent.getId() && item.getOrder() == 1) {
			doNothing();
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences are opened first because loadSettings and the level parse read them.
		prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// FEATURE_NO_TITLE must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		initialized = true;
		// The same stream the SoundPool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The receiver is registered near the end of this method for the "autoCompleteDone" action
		// that onAnimationFinished broadcasts, and onDestroy unregisters it.
		autoCompleteReceiver = new AutoCompleteReceiver(this, this);
		initViews();
		hintActive = false;
		pendingCards = null;
		applyTextSizes();
		cardParent = findViewById(R.id.card_parent);
		cardParent.setOnClickListener(new MainClickListener(this));
		bottomBarShown = false;
		bottomBar.bringToFront();
		statusView.bringToFront();
		// Must run before the game is created, because a new game is built from presetLayouts,
		// which loadSettings fills.
		loadSettings();
		stats = loadStats();
		if (stats == null) {
			stats = new GameStat();
		}
		game = loadGame();
		if (game == null) {
			game = new SpiderSolitaire(presetLayouts);
		} else {
			faceUpTopCards();
		}
		String levelValue = prefs.getString("level", "0");
		try {
			level = Integer.parseInt(levelValue);
		} catch (NumberFormatException e) {
			level = 0;
		}
		uiHandler = new Handler();
		delayedTask = new UpdateRunnable(this);
		clockTimer = new Timer();
		// Ticks every second, starting one second in. DelayedPostTask receives this activity, and
		// onDestroy cancels the timer.
		clockTimer.schedule(new DelayedPostTask(this), 1000L, 1000L);
		paused = false;
		LocalBroadcastManager.getInstance(this).registerReceiver(autoCompleteReceiver, new IntentFilter("autoCompleteDone"));
		undoing = false;
		createAds();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The play menu is built only when no undo or animation is running; an open hint is
		// cleared either way. Its item orders 1 to 4 are what onContextItemSelected switches on.
		if (v == playButton) {
			if (isHintActive()) {
				clearHint();
			}
			if (undoing || animating) {
				return;
			}
			String[] actionItems = getResources().getStringArray(R.array.play_action_array);
			menu.setHeaderTitle(actionItems[0]);
			menu.add(0, v.getId(), 1, actionItems[1]);
			menu.add(0, v.getId(), 2, actionItems[2]);
			menu.add(0, v.getId(), 3, actionItems[3]);
			menu.add(0, v.getId(), 4, actionItems[4]);
		}
		// The board offers an auto-complete menu only when the model allows it.
		if (v == cardParent && game.canAutoComplete()) {
			menu.setHeaderTitle(getResources().getString(R.string.auto_complete_title));
			menu.add(0, v.getId(), 1, getResources().getString(R.string.auto_complete));
			menu.add(0, v.getId(), 2, getResources().getString(R.string.cancel_btn));
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelled first so no clock tick posts work after teardown. Card bitmaps and faces are
		// released afterwards.
		clockTimer.cancel();
		CardImageView.releaseBitmaps();
		if (cardViews != null) {
			for (Map.Entry entry : (Set<Map.Entry>) cardViews.entrySet()) {
				((CardImageView) entry.getValue()).recycleFace();
			}
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(autoCompleteReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing the pool frees audio resources in the background; initSounds rebuilds it on
		// resume. paused stops the clock from counting.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initSounds();
		// Layout and hint views are rebuilt once the content view exists. The table background
		// loads after that because a user image is decoded to the measured screen size.
		if (initialized) {
			createHintViews();
			updateLayoutWidths();
			showSplash();
		}
		loadTableBackground();
		paused = false;
	}

	public void onRules(View view) {
		// The scroll area is capped at 300 dp so long rules text scrolls inside the dialog.
		dialog = new DialogBuilder(this).setTitle(R.string.help_rules)
				.setNegativeButton(R.string.dialog_close, new DialogDismissListener(this))
				.setCustomView(R.layout.dialog_rules_content).build();
		((TextView) dialog.findViewById(R.id.text_content)).setText(getResources().getString(R.string.game_rules));
		((ScrollViewWithMaxHeight) dialog.findViewById(R.id.max_height_scroll))
				.setMaxHeight(DisplayUtil.dpToPx(this, 300));
		dialog.show();
	}

	@Override
	public boolean onSearchRequested() {
		return true;
	}

	public void onSetting(View view) {
		// Ignored while a hint is shown or cards are moving. Each switch and mode button is
		// preselected from the stored settings and the current level.
		if (!isHintActive() && !animating) {
			dialog = new DialogBuilder(this).setTitle(R.string.setting_title)
					.setNegativeButton(R.string.dialog_close, new DismissDialogListener(this))
					.setCustomView(R.layout.dialog_setting_content).build();
			ImageView autoSwitch = dialog.findViewById(R.id.dialog_autoon_switch);
			if (settings.isTapMove()) {
				autoSwitch.setSelected(true);
			}
			ImageView hintSwitch = dialog.findViewById(R.id.dialog_hint_switch);
			if (settings.isHints()) {
				hintSwitch.setSelected(true);
			}
			ImageView timeSwitch = dialog.findViewById(R.id.dialog_time_switch);
			if (settings.isTimeMoves()) {
				timeSwitch.setSelected(true);
			}
			ImageView soundSwitch = dialog.findViewById(R.id.dialog_sound_switch);
			if (settings.isSoundOn()) {
				soundSwitch.setSelected(true);
			}
			ImageView orientSwitch = dialog.findViewById(R.id.dialog_orient_switch);
			if (!settings.getOrientation().equals("0")) {
				orientSwitch.setSelected(true);
			}
			Button leftButton = dialog.findViewById(R.id.dialog_mode_left);
			if (level == 0) {
				leftButton.setSelected(true);
			} else {
				leftButton.setSelected(false);
			}
			Button middleButton = dialog.findViewById(R.id.dialog_mode_middle);
			if (level == 1) {
				middleButton.setSelected(true);
			} else {
				middleButton.setSelected(false);
			}
			Button rightButton = dialog.findViewById(R.id.dialog_mode_right);
			if (level == 2) {
				rightButton.setSelected(true);
			} else {
				rightButton.setSelected(false);
			}
			dialog.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		paused = false;
		registerPlayMenu();
	}

	public void onStatistcs(View view) {
		// Builds nine rows per level from the matching statistics.
		dialog = new DialogBuilder(this).setTitle(R.string.statistics)
				.setPositiveButton(R.string.reset_stat, new ResetStatsListener(this))
				.setNegativeButton(R.string.dialog_close, new CloseDialogListener(this))
				.setCustomView(R.layout.dialog_statistics_content).build();
		((ScrollViewWithMaxHeight) dialog.findViewById(R.id.max_height_scroll))
				.setMaxHeight(DisplayUtil.dpToPx(this, 300));
		TableLayout easyTable = dialog.findViewById(R.id.easy_table);
		TableLayout mediumTable = dialog.findViewById(R.id.med_table);
		TableLayout hardTable = dialog.findViewById(R.id.hard_table);
		DrawStat drawStat = null;
		for (int table = 0; table < 3; table++) {
			if (table == 0) {
				drawStat = stats.getEasyStat();
			} else if (table == 1) {
				drawStat = stats.getMediumStat();
			} else if (table == 2) {
				drawStat = stats.getHardStat();
			}
			for (int row = 0; row < 9; row++) {
				TableRow tableRow = new TableRow(this);
				String label = "";
				String value = "";
				switch (row) {
					case 0:
						label = getResources().getString(R.string.stat_won);
						// The 1e-6 keeps the division finite when no games were played: 0 wins and
						// 0 losses print 0(0.00%), and 3 wins with 1 loss print 3(75.00%).
						value = String.format(Locale.getDefault(), "%d(%.2f%%)", Integer.valueOf(drawStat.getWins()),
								Double.valueOf(100.0 * drawStat.getWins() / (drawStat.getWins() + drawStat.getLosses() + 1e-06)));
						break;
					case 1:
						label = getResources().getString(R.string.stat_lose);
						value = String.valueOf(drawStat.getLosses());
						break;
					case 2:
						label = getResources().getString(R.string.stat_swtime);
						// Times are seconds shown as m:ss; 95 prints 1:35.
						value = String.format(Locale.getDefault(), "%d:%02d", Integer.valueOf(drawStat.getShortestWin() / 60),
								Integer.valueOf(drawStat.getShortestWin() % 60));
						break;
					case 3:
						label = getResources().getString(R.string.stat_lwtime);
						value = String.format(Locale.getDefault(), "%d:%02d", Integer.valueOf(drawStat.getLongestWin() / 60),
								Integer.valueOf(drawStat.getLongestWin() % 60));
						break;
					case 4:
						label = getResources().getString(R.string.stat_awtime);
						value = String.format(Locale.getDefault(), "%d:%02d", Integer.valueOf(drawStat.getAverageWin() / 60),
								Integer.valueOf(drawStat.getAverageWin() % 60));
						break;
					case 5:
						label = getResources().getString(R.string.stat_fwmove);
						value = String.valueOf(drawStat.getFewestWinMoves());
						break;
					case 6:
						label = getResources().getString(R.string.stat_mwmove);
						value = String.valueOf(drawStat.getMostWinMoves());
						break;
					case 7:
						label = getResources().getString(R.string.stat_nundo);
						value = String.valueOf(drawStat.getUndoCount());
						break;
					case 8:
						label = getResources().getString(R.string.stat_hscroe);
						value = String.valueOf(drawStat.getHighScore());
						break;
					default:
						break;
				}
				TextView labelView = new TextView(this);
				labelView.setTextColor(Color.WHITE);
				labelView.setText(label);
				// With zero width, the 3:1 weights split the row between label and value.
				TableRow.LayoutParams labelParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
				labelParams.weight = 3.0F;
				labelView.setLayoutParams(labelParams);
				TextView valueView = new TextView(this);
				valueView.setTextColor(Color.WHITE);
				valueView.setText(value);
				valueView.setGravity(Gravity.RIGHT);
				TableRow.LayoutParams valueParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
				valueParams.weight = 1.0F;
				valueView.setLayoutParams(valueParams);
				tableRow.addView(labelView);
				tableRow.addView(valueView);
				if (table == 0) {
					easyTable.addView(tableRow);
				} else if (table == 1) {
					mediumTable.addView(tableRow);
				} else if (table == 2) {
					hardTable.addView(tableRow);
				}
			}
		}
		dialog.show();
	}

	@Override
	protected void onStop() {
		// Any open hint is cleared first so the saved board holds no hint state. The game,
		// statistics, chosen level and settings are then persisted on each stop.
		paused = true;
		if (hintActive) {
			clearHint();
		}
		saveGame();
		saveStats();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("level", String.valueOf(level));
		editor.commit();
		settings.savePrefs();
		super.onStop();
	}

	public void onTheme(View view) {
		// Kept in a field so onActivityResult and onThemeDialogClick can reach the open dialog.
		themeDialog = ThemeDialog.create(this, settings, this);
		themeDialog.show();
	}

	public void onThemeDialogClick(View view) {
		if (themeDialog != null) {
			themeDialog.onThemeDialogClick(view);
		}
	}

	public void onToggleBottomBar(View view) {
		toggleBottomBar();
	}

	/**
	 * Does nothing unless a move can be undone. With a hint showing, the tap only dismisses the
	 * hint. The undoing flag blocks the play menu, hints and a nested undo while the undo is
	 * applied, and the board is laid out again only if the undo returned cards.
	 */
	public void onUndo(View view) {
		if (game.canUndo()) {
			if (isHintActive()) {
				clearHint();
			} else if (!animating && !undoing) {
				undoing = true;
				pendingCards = game.popUndo();
				if (pendingCards != null && pendingCards.size() > 0) {
					animateToPosition(200, PileType.POS_NONE, -1);
				}
				updateUndoButton();
				undoing = false;
			}
		}
	}

	/**
	 * Truncated to whole pixels for callers.
	 */
	public int getFaceUpOffset() {
		return (int) faceUpOffset;
	}

	public boolean isAnimating() {
		return animating;
	}

	/**
	 * Runs only on an unfinished game with no hint, undo or animation in progress. With no hints
	 * available, the nomoves message flashes with the same timing as the empty-deal message;
	 * otherwise HintPlayer plays the list.
	 */
	public void showHint(View view) {
		if (!game.isGameOver() && !isHintActive() && !undoing && !animating) {
			ArrayList hints = game.getHints();
			if (hints.size() == 0) {
				hintLabel.setText(getResources().getString(R.string.nomoves));
				AnimatorSet animatorGroup = new AnimatorSet();
				ValueAnimator fadeIn = ObjectAnimator.ofFloat(hintLabel, "alpha", new float[]{0.0F, 1.0F});
				fadeIn.setDuration(DELAY_SHORT);
				ValueAnimator fadeOut = ObjectAnimator.ofFloat(hintLabel, "alpha", new float[]{1.0F, 0.0F});
				fadeOut.setDuration(DELAY_SHORT);
				fadeOut.setStartDelay(DELAY_LONG);
				animatorGroup.playSequentially(fadeIn, fadeOut);
				animatorGroup.start();
			} else {
				hintPlayer.setHintMoves(hints);
				hintPlayer.showHint();
			}
		}
	}
}
