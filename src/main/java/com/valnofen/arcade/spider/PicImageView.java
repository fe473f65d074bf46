/*
 * Selectable thumbnail for choosing a background or card-back picture. The constructor sizes and
 * places the view from a rectangle and loads a shared check-mark bitmap. A touch sends a local
 * broadcast with the choice and notifies an optional listener. When the view is marked checked,
 * onDraw paints the check mark in the bottom-right corner.
 */
package com.valnofen.arcade.spider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PicImageView extends ImageView implements View.OnTouchListener {

    /**
     * Shared by all instances and sized from the most recently constructed view whose height
     * differed.
     */
    private static Bitmap checkBitmap = null;
    /**
     * Allocated once in the constructor and filled by onDraw on each draw.
     */
    private Rect clipBounds;
    private int index;
    private boolean checked;
    private PicSelectListener selectListener;
    private PicType picType;

    public PicImageView(Context context, Rect boundsRect, float scale) {
        super(context);
        // The rectangle's size becomes the view size, and its left and top become FrameLayout
        // margins.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                boundsRect.right - boundsRect.left,
                boundsRect.bottom - boundsRect.top);
        layoutParam.leftMargin = boundsRect.left;
        layoutParam.topMargin = boundsRect.top;

        setLayoutParams(layoutParam);
        setOnTouchListener(this);

        // The check mark is a square 1/2.5 of the view height, truncated: a 145 px tall view gets
        // a 58 px mark.
        int checkHeight = (int) ((boundsRect.bottom - boundsRect.top) / 2.5);
        // Reloaded only when missing or of a different height, so views of one size share a single
        // decode, and the previous bitmap is recycled first.
        if (checkBitmap == null || checkBitmap.getHeight() != checkHeight) {
            if (checkBitmap != null)
                checkBitmap.recycle();
            checkBitmap = CardImageView.loadScaledBitmap(getContext(), "gou",
                    checkHeight, checkHeight);
        }
        clipBounds = new Rect();

    }

    /**
     * Does nothing when there is no drawable or its bitmap is null or already recycled. The
     * drawable must be a BitmapDrawable, or the cast fails.
     */
    public void recycleBitmap() {

        BitmapDrawable currentDrawable = (BitmapDrawable) this.getDrawable();
        if (currentDrawable != null) {
            if (currentDrawable.getBitmap() != null) {
                if (currentDrawable.getBitmap().isRecycled() == false) {
                    currentDrawable.getBitmap().recycle();
                    this.setImageBitmap(null);
                }
            }
        }

    }

    /**
     * With fromFile, the bitmap is decoded from the app file named resName; otherwise it comes from
     * CardImageView.loadScaledBitmap. Both use the layout size. A missing file is only printed,
     * yet index and type still update.
     */
    public void loadPic(String resName, boolean fromFile, int idx,
                        PicType type) {

        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (fromFile) {
            try {
                FileInputStream fin = getContext().openFileInput(resName);
                setImageBitmap(CardBackActivity.decodeStream(fin, params.width,
                        params.height));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            setImageBitmap(CardImageView.loadScaledBitmap(getContext(), resName,
                    params.width, params.height));
        }

        index = idx;
        picType = type;
    }

    public int getIdx() {
        return index;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing extra is drawn unless the view is checked and the shared mark is loaded.
        if (checked == false || checkBitmap == null)
            return;

        // draw the check mark in the bottom-right corner
        canvas.getClipBounds(clipBounds);
        // Recording the count before save lets restoreToCount undo both the translate and the clip
        // in one step.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        // Moves the origin so the mark's bottom-right corner meets the clip's bottom-right corner:
        // with 104 by 145 bounds and a 58 px mark, the origin lands at 46, 87.
        canvas.translate(clipBounds.right - clipBounds.left
                        - checkBitmap.getWidth(),
                clipBounds.bottom - clipBounds.top - checkBitmap.getHeight());
        canvas.clipRect(0, 0, checkBitmap.getWidth(), checkBitmap.getHeight());

        canvas.drawBitmap(checkBitmap, 0, 0, null);
        canvas.restoreToCount(saveCount);

    }

    /**
     * Consumes every touch by returning true. On down, a local broadcast goes out with action
     * backgroundpic or cardbackpic, chosen by picType, carrying the index under selectidx. The
     * listener is then notified and the view fades to 0.8 alpha over 200 ms; on up it fades back.
     * A null picType sends no broadcast.
     */
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (picType == PicType.PIC_BACKGROUND) {
                    Intent intent = new Intent("backgroundpic");
                    intent.putExtra("selectidx", index);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                } else if (picType == PicType.PIC_CARDBACK) {
                    Intent intent = new Intent("cardbackpic");
                    intent.putExtra("selectidx", index);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
                if (selectListener != null)
                    selectListener.onPicSelected(picType, index);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
                alphaAnimation.setDuration(200);
                startAnimation(alphaAnimation);
                break;

            case MotionEvent.ACTION_UP:
                alphaAnimation = new AlphaAnimation(0.8f, 1f);
                alphaAnimation.setDuration(200);
                startAnimation(alphaAnimation);
                break;
        }
        return true;
    }

    /**
     * Only stores the flag; the mark appears or disappears on the next onDraw.
     */
    public void setCheck(boolean checked) {
        this.checked = checked;
    }

    /**
     * Null is allowed, and onTouch then skips the listener call.
     */
    public void setPicViewSelectListener(PicSelectListener listener) {
        this.selectListener = listener;
    }
}
