/*
 * Lets the player drag a card, together with the run that moves with it, by moving the card views
 * directly under the finger. A down event records where the card was grabbed and where the gesture
 * started. Move events lay out every card of the drag run at that offset. An up event decides
 * whether the gesture was a tap or a drag and passes it to activity.onCardDropped. The fields
 * carry one gesture's state from down to up, and a new drag starts only when none is active, no
 * animation runs and the card is not marked.
 */
package com.valnofen.arcade.spider;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class CardDragListener implements View.OnTouchListener
{
  /**
   * The X offset is the view-local touch X; the Y offset is the raw screen Y minus the view's top.
   */
  private int[] grabOffset = {0, 0};					// grab offset within the touched card
  private boolean moved = false;
  private boolean dragging = false;
  private float downX = 0;
  private float downY = 0;
  private int moveCount;
  private MainActivity activity;

  public CardDragListener(MainActivity activity) {
    this.activity = activity;
  }

  private boolean onTouchDown(View view, MotionEvent event) {
    // Returning false on down means Android sends the rest of this gesture to no view here, so a
    // rejected press never drags.
    boolean rval = false;

    if (!dragging) {
      if (activity.isHintActive())
        activity.clearHint();

      if (!activity.isAnimating()) {
        CardImageView card = (CardImageView)view;
        // Marked cards, the ones drawn with the hint glow, cannot start a drag.
        if (!card.getCard().isMarked()) {
          // grab offset for the whole stack
          int eventY = (int)event.getRawY();
          grabOffset[0] = (int)event.getX();
          grabOffset[1] = eventY - view.getTop();

          moved = false;
          dragging = true;
          moveCount = 0;

          downX = event.getRawX();
          downY = event.getRawY();
          rval = true;
        }
      }
    }

    return rval;
  }

  private boolean onTouchMove(View view, MotionEvent event) {
    boolean rval = false;

    if (!activity.isGameOver()) {
      // While a hint is shown, a move only clears it and returns false.
      if (activity.isHintActive()) {
        activity.clearHint();
      }
      else {
        CardImageView card = (CardImageView)view;

        int eventX = (int)event.getRawX();
        int eventY = (int)event.getRawY();
        int adjustedX = eventX - grabOffset[0];
        int adjustedY = eventY - grabOffset[1];

        Card moveCard = card.getCard();
        // The stock spot view has no card, so its moves are consumed without moving anything.
        if ((moveCard) == null) {
          return true;
        }
        // When getDragRun returns null nothing is moved, but the gesture still counts as moved.
        ArrayList<Card> group = activity.getGame().getDragRun(moveCard);

        if (group != null) {
          for (int i = 0; i < group.size(); ++i) {
            CardImageView cardView = activity.getCardView(group.get(i));
            // Card i sits faceUpOffset * i below the first; with an offset of 30 the third card (i
            // = 2) is 60 px lower.
            cardView.layout(adjustedX, adjustedY + activity.getFaceUpOffset() * i, adjustedX + cardView.getWidth(), adjustedY + cardView.getHeight() + activity.getFaceUpOffset() * i);
            // Bringing each card to the front in run order keeps later cards drawn on top.
            cardView.bringToFront();
            cardView.postInvalidate();
          }
        }

        moved = true;
        rval = true;
        ++moveCount;
      }
    }

    return rval;
  }

  private boolean onTouchUp(View view, MotionEvent event) {
    boolean rval = false;

    if (!activity.isGameOver()) {
      // A gesture of at most 15 moves ending under 5 px from the down point in both axes counts as
      // a tap; for example, 3 moves ending 4 px to the right give moved = false.
      if (moveCount <= 15 && Math.abs(event.getRawX() - downX) < 5 && Math.abs(event.getRawY() - downY) < 5)
        moved = false;

      rval = activity.onCardDropped((CardImageView)view, new Point(grabOffset[0], grabOffset[1]), new Point((int)event.getRawX(), (int)event.getRawY()), moved);

      dragging = false;
    }

    return rval;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    boolean rval = false;

    // Non-card views and every event after the game is over return false.
    if ((view instanceof CardImageView) && !activity.isGameOver()) {
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        rval = onTouchDown(view, event);
        break;

      case MotionEvent.ACTION_MOVE:
        rval = onTouchMove(view, event);
        break;

      case MotionEvent.ACTION_UP:
        rval = onTouchUp(view, event);
        break;

      // A cancelled gesture ends the drag and springs the run back.
      case MotionEvent.ACTION_CANCEL:
        dragging = false;
        activity.animateToPosition(200, PileType.POS_NONE, -1);
        rval = true;
        break;

      // Other actions are consumed without effect.
      default:
        rval = true;
        break;
      }
    }

    return rval;
  }
}
