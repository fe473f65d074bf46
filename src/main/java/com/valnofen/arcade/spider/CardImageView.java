/*
 * Draws one card (face, back, hint glow and gray overlay) or an empty pile spot. Card size is
 * static state set through setCardWidth and setCardHeight. Bitmaps are decoded by drawable name,
 * sampled first and then scaled to that size. The back, spot, glow and gray bitmaps are static
 * caches, loaded lazily and shared by all views, while each card view loads its own face. The card
 * size should be set before any bitmap loads, since at size zero loadScaledBitmap keeps the
 * unscaled sample.
 */
package com.valnofen.arcade.spider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvenex.game.util.DisplayUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class CardImageView
  extends ImageView
{
  /**
   * Zero until set; while either dimension is zero, bitmaps are not scaled and setCardBackImage
   * loads no back.
   */
  private static int cardWidth;

  private static int cardHeight;

  /**
   * A name starting with "userdefined" is read from an app-private file instead of a drawable.
   */
  private static String cardBackName = "cardback_bluegrid";

  private static String emptyImageName = "spottableaublack";

  private static String stockImageName = "spotstockblack";

  private static String foundationImageName = "spotfoundationblack";

  private static String grayImageName = "black_transparent";

  private static String hintGlowName = "hintglow";

  private static Bitmap cardBackBitmap = null;

  private static Bitmap emptyBitmap = null;

  private static Bitmap stockBitmap = null;

  private static Bitmap foundationBitmap = null;

  private static Bitmap hintGlowBitmap = null;

  private static Bitmap grayBitmap = null;

  /**
   * Card views load their own face and recycle it when it is replaced; spot views and card-less
   * views point it at a shared static bitmap instead.
   */
  private Bitmap faceBitmap;

  /**
   * Filled with the canvas clip bounds on each draw and used to size the marked-card clip.
   */
  private Rect clipRect;

  private boolean gray;

  Card card;

  /**
   * A null card shows the empty-spot bitmap and leaves card null. The view is laid out at once at
   * the given position and gets the shared drag listener.
   */
  public CardImageView(Card card, float xpos, float ypos, float cardWidth, float cardHeight, Context context) {
    super(context);
    if (card == null) {
      this.faceBitmap = getEmptyBitmap();
    }
    else {
      this.faceBitmap = loadBitmap(card.getImageName());
      this.card = card;
    }
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);
    layoutParams.gravity = 6;
    setLayoutParams(layoutParams);
    setScaleType(ScaleType.FIT_CENTER);
    layout((int) xpos, (int) ypos, (int) (xpos + cardWidth), (int) (ypos + cardHeight));
    this.clipRect = new Rect();
    setOnTouchListener(MainActivity.dragListener);
    this.gray = false;
  }
  
  /**
   * Only the stock spot gets the drag listener, so touching the stock reaches CardDragListener
   * with a null card. Unlike the card constructor, this one calls no layout.
   */
  public CardImageView(SpotType type, float xpos, float ypos, float cardWidth, float cardHeight, Context context) {
    super(context);
    if (type == SpotType.TYPE_EMPTY)
      this.faceBitmap = getEmptyBitmap();
    else if (type == SpotType.TYPE_STOCK) {
      this.faceBitmap = getStockBitmap();
      setOnTouchListener(MainActivity.dragListener);
    }
    else if (type == SpotType.TYPE_FOUNDATION)
      this.faceBitmap = getFoundationBitmap();
    else
      this.faceBitmap = getEmptyBitmap();
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);
    layoutParams.gravity = 6;
    setLayoutParams(layoutParams);
    setScaleType(ScaleType.FIT_CENTER);
    this.clipRect = new Rect();
    this.gray = false;
  }

  /**
   * Pixels of hint glow on each side of a card.
   */
  public static int getInset() {
    return 8;
  }

  /**
   * Returns the smaller of the rounded height and width ratios, or 1 when the image already fits.
   * For example, 600x900 against 200x200 gives a height ratio of round(4.5) = 5 and a width ratio
   * of 3, so the result is 3.
   */
  public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
  {
    int height = options.outHeight;
    int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {
      int heightRatio = Math.round((float)height / (float)reqHeight);
      int widthRatio = Math.round((float)width / (float)reqWidth);
      inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
    }

    return inSampleSize;
  }

  public static Bitmap getHintGlow(Context context)
  {
    if (hintGlowBitmap == null) {
      int inset = getInset();
      // The glow is one inset larger on every side; a 100x140 card gets a 116x156 glow.
      hintGlowBitmap = loadScaledBitmap(context, hintGlowName, cardWidth + inset * 2, inset * 2 + cardHeight);
    }

    return hintGlowBitmap;
  }

  public static Bitmap loadBitmapResource(Context context, String name)
  {
    return loadScaledBitmap(context, name, cardWidth, cardHeight);
  }

  public static Bitmap loadScaledBitmap(Context context, String name, int w, int h)
  {
    int identifier = context.getResources().getIdentifier(name, "drawable", context.getPackageName());

    // The image is first decoded with a sample size against a fixed 200x200 and only then scaled
    // to w by h.
    Bitmap src = decodeSampledResource(context.getResources(), identifier, 200, 200);
    Bitmap rval = src;

    // If either size is zero, the sampled bitmap is returned as is. If scaling throws, the
    // unscaled source is returned and is not recycled.
    if (w > 0 && h > 0) {
      try {
        Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
        src.recycle();
        rval = scaled;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return rval;
  }

  public static Bitmap decodeSampledResource(Resources res, int id, int reqWidth, int reqHeight)
  {
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // The first decode reads only the image bounds into opt, which calculateSampleSize needs.
    opt.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(res, id, opt);

    opt.inSampleSize = calculateSampleSize(opt, reqWidth, reqHeight);
    opt.inJustDecodeBounds = false;
    return BitmapFactory.decodeResource(res, id, opt);
  }

  public static void setCardBackImage(Context context, String name, InputStream inputStream) {
    // Names are compared by reference, and a user-defined name always reloads even when it equals
    // the current one.
    if (cardBackName != name || cardBackName.startsWith("userdefined")) {				// can explicitly reset a user-defined pic
      if (cardBackBitmap != null)
        cardBackBitmap.recycle();
      // Unless a new back is loaded below, getCardBackBitmap loads it when it is first drawn.
      cardBackBitmap = null;

      cardBackName = name;

      // With no card size yet nothing is loaded here. A user-defined back with a null stream also
      // stays null, and getCardBackBitmap then reads it from the file on first draw.
      if (cardWidth > 0 && cardHeight > 0) {
        if (cardBackName.startsWith("userdefined")) {
          if (inputStream != null) {
            cardBackBitmap = CardBackActivity.decodeStream(inputStream, cardWidth, cardHeight);
          }
        }
        else {
          cardBackBitmap = loadBitmapResource(context, name);
        }
      }
    }
  }

  public static Bitmap getGrayBitmap(Context context)
  {
    if (grayBitmap == null)
      grayBitmap = loadBitmapResource(context, grayImageName);

    return grayBitmap;
  }

  /**
   * Recycles and clears every shared cache so the getters reload them; face bitmaps held by views
   * are not touched.
   */
  public static void releaseBitmaps()
  {
    if (cardBackBitmap != null) {
      cardBackBitmap.recycle();
      cardBackBitmap = null;
    }
    if (emptyBitmap != null) {
      emptyBitmap.recycle();
      emptyBitmap = null;
    }
    if (stockBitmap != null) {
      stockBitmap.recycle();
      stockBitmap = null;
    }
    if (foundationBitmap != null) {
      foundationBitmap.recycle();
      foundationBitmap = null;
    }
    if (hintGlowBitmap != null) {
      hintGlowBitmap.recycle();
      hintGlowBitmap = null;
    }
    if (grayBitmap != null) {
      grayBitmap.recycle();
      grayBitmap = null;
    }
  }

  public static int getCardHeight() {
    return cardHeight;
  }

  public static int getCardWidth() {
    return cardWidth;
  }

  public static void setCardHeight(int h) {
    cardHeight = h;
  }

  public static void setCardWidth(int w) {
    cardWidth = w;
  }

  public Bitmap loadBitmap(String name) {
    return loadBitmapResource(this.getContext(), name);
  }

  /**
   * Replaces only the face bitmap; the card field keeps its old card, unlike setNewCard.
   */
  public void setCardFace(Card card)
  {
    if (this.faceBitmap != null) {
      this.faceBitmap.recycle();
    }
    this.faceBitmap = loadBitmap(card.getImageName());
  }

  /**
   * The result is cached in the static field, so every view draws the same back until it is reset.
   */
  public Bitmap getCardBackBitmap() {
    if (cardBackBitmap == null) {
      // A user-defined back is read from the app-private file with that name. If the file is
      // missing, the error is logged and the theme's default back is used.
      if (cardBackName.startsWith("userdefined")) {
        try {
          FileInputStream is = this.getContext().openFileInput(cardBackName);
          cardBackBitmap = CardBackActivity.decodeStream(is, cardWidth, cardHeight);
        }
        catch (FileNotFoundException e) {
          e.printStackTrace();
          // The fallback becomes the current name, so later draws load the theme back directly
          // instead of retrying the file.
          cardBackName = DisplayUtil.cardBackNames[DisplayUtil.theme.ordinal()];
          cardBackBitmap = loadBitmap(cardBackName);
        }
      }
      else {
        cardBackBitmap = loadBitmap(cardBackName);
      }
    }

    return cardBackBitmap;
  }

  public Bitmap getEmptyBitmap() {
    if (emptyBitmap == null)
      emptyBitmap = loadBitmap(emptyImageName);

    return emptyBitmap;
  }

  public Bitmap getStockBitmap() {
    if (stockBitmap == null)
      stockBitmap = loadBitmap(stockImageName);

    return stockBitmap;
  }

  public Bitmap getFoundationBitmap() {
    if (foundationBitmap == null)
      foundationBitmap = loadBitmap(foundationImageName);

    return foundationBitmap;
  }

  public void recycleFace()
  {
    if (this.faceBitmap != null) {
      this.faceBitmap.recycle();
      this.faceBitmap = null;
    }
  }

  public Card getCard() {
    return this.card;
  }

  public boolean isGray() {
    return this.gray;
  }
  
  /**
   * Runs scaleX from 1 to 0 and then from 0 to 1. CardFlipListener on the first half turns the
   * card face up at the midpoint. The set's duration applies to each half, so the whole flip lasts
   * twice flip_speed.
   */
  public void flip() {
    AnimatorSet flipAnim = new AnimatorSet();
    ValueAnimator shrinkAnim = ObjectAnimator.ofFloat(this, "scaleX", new float[]{1.0F, 0.0F});
    shrinkAnim.setInterpolator(new AccelerateInterpolator());
    shrinkAnim.addListener(new CardFlipListener(this));
    ValueAnimator growAnim = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.0F, 1.0F});
    growAnim.setInterpolator(new DecelerateInterpolator());
    flipAnim.playSequentially(shrinkAnim, growAnim);
    flipAnim.setDuration(this.getResources().getInteger(R.integer.flip_speed));
    flipAnim.start();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // Nothing is drawn while the face is missing or recycled.
    if (this.faceBitmap != null && !this.faceBitmap.isRecycled()) {
      canvas.getClipBounds(this.clipRect);
      // The glow is loaded even for unmarked cards, so the shared glow cache is created on the
      // first draw.
      Bitmap glowBitmap = getHintGlow(this.getContext());
      if (card != null && card.isMarked()) {
        canvas.drawBitmap(glowBitmap, 0.0F, 0.0F, null);		// glow behind the card
      }
            
      // A view without a card is a spot and always draws its face bitmap.
      if (card == null || card.isFaceUp()) {
        int priorState = canvas.getSaveCount();
        canvas.save();

        // For a marked card the face is shifted in by the inset so the glow frames it, then
        // clipped to the view size minus both insets.
        if (card != null && card.isMarked()) {
          int inset = getInset();
          canvas.translate(inset, inset);
          // 'hide' the right and bottom edge
          canvas.clipRect(0, 0, this.clipRect.right - this.clipRect.left - inset * 2, this.clipRect.bottom - this.clipRect.top - inset * 2);
        }

        canvas.drawBitmap(this.faceBitmap, 0.0F, 0.0F, null);

        // The gray overlay is drawn over face-up cards only.
        if (isGray()) {
          canvas.drawBitmap(getGrayBitmap(this.getContext()), 0.0F, 0.0F, null);
        }

        canvas.restoreToCount(priorState);															// remove clipping and translation
      }
      else {
        // A face-down card draws the shared back; isGray and the marked inset do not apply here.
        canvas.drawBitmap(getCardBackBitmap(), 0.0F, 0.0F, null);
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
  }

  /**
   * Replaces the shared empty-spot bitmap that spot views made from now on show. The old bitmap
   * is not recycled, since existing spot views still draw it. Names are compared by reference.
   */
  public void setEmptyImage(String image) {
    if (emptyImageName != image) {
      emptyImageName = image;
      emptyBitmap = loadBitmap(image);
    }
  }

  /**
   * Works like setEmptyImage: it compares by reference, loads the new bitmap and leaves the old
   * one unrecycled.
   */
  public void setFoundationImage(String image) {
    if (foundationImageName != image) {
      foundationImageName = image;
      foundationBitmap = loadBitmap(image);
    }
  }

  public void setGray(boolean value) {
    this.gray = value;
  }

  /**
   * Replaces both the face bitmap and the card; card must be non-null because its image name is
   * read.
   */
  public void setNewCard(Card card)
  {
    if (this.faceBitmap != null) {
      this.faceBitmap.recycle();
    }
    this.faceBitmap = loadBitmap(card.getImageName());
    this.card = card;
  }

  /**
   * Works like setEmptyImage, for the stock spot bitmap.
   */
  public void setStockImage(String image) {
    if (stockImageName != image) {
      stockImageName = image;
      stockBitmap = loadBitmap(image);
    }
  }
}
