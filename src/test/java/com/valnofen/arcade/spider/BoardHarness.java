/*
 * Gives the activity tests one way to start MainActivity, clear process-wide state between tests,
 * build boards by emptying and refilling piles, and touch card views. A test calls launch(), then
 * edits activity.game before settle() runs the looper past the splash, so the deal lays out the
 * hand-built piles. It then uses drag() or tap() and calls settle() again so the animations finish
 * before it asserts. Time only moves forward through idle(), which steps the paused main looper in
 * 10 ms slices.
 */
package com.valnofen.arcade.spider;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvenex.game.util.DisplayUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MainActivity in Robolectric as the app runs, builds boards by hand before the splash
 * ends (so the deal shows them), and touches cards as a finger would.
 */
abstract class BoardHarness {
    /**
     * Suit numbers passed to card() and put(); they use the same values as the suit constants in
     * SpiderSolitaireTest.
     */
    static final int H = 2, S = 3;
    /**
     * Kept so a test can drive later lifecycle steps, such as pause().stop() to make the activity
     * save, or destroy() before a second launch.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void resetProcessState() {
        // One app process per test: its settings cache and screen metrics start afresh.
        ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
        ReflectionHelpers.setStaticField(DisplayUtil.class, "inited", false);
    }

    /** Runs the main looper for that long, frame by frame as a display would. */
    static void idle(long millis) {
        // Steps in 10 ms slices rather than one jump, so each frame callback and delayed message
        // runs at its own time. The length is rounded up to a multiple of 10, so idle(5) still
        // runs one slice and idle(150) runs fifteen.
        for (long time = 0; time < millis; time += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE. This is the same preferences file that MainActivity
        // reads, so a test can seed settings before launch() and check them afterwards.
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS_NAME, 0);
    }

    /** Starts the activity; the board is left to the caller until settle(). */
    void launch() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out while the splash and deal still wait on the looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Lets the splash, the deal and any animation run to their end. */
    static void settle() {
        // Six seconds is assumed to cover the longest chain of splash, deal and move animations;
        // anything slower would leave the assertions looking at cards still in flight.
        idle(6000);
    }

    /** Empties every pile of the game, for a hand-built board. */
    static void clearBoard(SpiderSolitaire game) {
        // Ten tableau columns, five stock piles and eight foundations, which together are every
        // pile the game has.
        for (int i = 0; i < 10; i++) {
            game.getTableau(i).clear();
        }
        for (int i = 0; i < 5; i++) {
            game.getStockPile(i).clear();
        }
        for (int i = 0; i < 8; i++) {
            game.getFoundation(i).clear();
        }
    }

    static Card card(int rank, int suit, boolean faceUp) {
        Card card = new Card(rank, suit, 0);
        card.setFaceUp(faceUp);
        return card;
    }

    /** Adds face-up cards of one suit to a pile and returns the last. */
    static Card put(ArrayList pile, int suit, int... ranks) {
        // Stays null and is returned as null when no ranks are given.
        Card card = null;
        for (int rank : ranks) {
            card = card(rank, suit, true);
            pile.add(card);
        }
        return card;
    }

    static int[] kingToTwo() {
        return new int[]{13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
    }

    Card last(int col) {
        ArrayList column = activity.game.getTableau(col);
        // Throws on an empty column, so callers only ask for columns that hold cards.
        return (Card) column.get(column.size() - 1);
    }

    View view(Card card) {
        return activity.getCardView(card);
    }

    void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the final 0 is the meta state, so no
        // modifier keys are held.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // The coordinates are in cardParent's own space, which matches the card views' getLeft and
        // getTop because those views are its children.
        activity.cardParent.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags a card by its corner so that its top-left lands on the given point. */
    void drag(Card card, int toX, int toY) {
        View view = view(card);
        // The 5 px offset puts the touch inside the card rather than on its border. The same
        // offset is added to the target, so the card's top-left corner, not the finger, lands on
        // (toX, toY).
        int x = view.getLeft() + 5;
        int y = view.getTop() + 5;
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 20; step++) {
            // Moves in twenty equal steps by linear interpolation, with integer division
            // truncating each step. For example, from x 105 toward a target of 300, step 10 is at
            // 105 + (305 - 105) * 10 / 20 = 205.
            touch(MotionEvent.ACTION_MOVE, x + (toX + 5 - x) * step / 20, y + (toY + 5 - y) * step / 20);
        }
        touch(MotionEvent.ACTION_UP, toX + 5, toY + 5);
    }

    /** Taps a card at its top edge, which shows even under the cards of its column. */
    void tap(Card card) {
        View view = view(card);
        // DOWN and UP come at the same point with no MOVE between them, so the activity sees a tap
        // and not a drag.
        touch(MotionEvent.ACTION_DOWN, view.getLeft() + 5, view.getTop() + 1);
        touch(MotionEvent.ACTION_UP, view.getLeft() + 5, view.getTop() + 1);
    }

    TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    String string(int id) {
        return activity.getString(id);
    }
}
