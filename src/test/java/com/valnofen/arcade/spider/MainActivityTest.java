/*
 * Drives MainActivity end to end in Robolectric, using BoardHarness to launch it, build boards
 * before the deal and touch card views. Each test then checks both the SpiderSolitaire model and
 * what the views and dialogs show. Every test starts from fresh process state, because the harness
 * resets the settings singleton and display metrics before it runs. Most tests follow one order:
 * launch(), clear and refill piles, settle() so the deal lays them out, act through a touch or
 * button, settle() again, then assert. Real sleeps appear only where the game clock or the ad
 * retry must see wall time pass.
 */
package com.valnofen.arcade.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calvenex.game.util.DisplayUtil;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the board does, each from its button or touch to its result, through MainActivity as the
 * app joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BoardHarness {
    @Test
    public void launchDealsTheBoardAndTheClockTicks() throws Exception {
        launch();
        settle();
        int inColumns = 0;
        for (int col = 0; col < 10; col++) {
            inColumns += activity.game.getTableau(col).size();
            assertTrue(last(col).isFaceUp());
            assertNotNull(view(last(col)));
        }
        int inStock = 0;
        for (int pile = 0; pile < 5; pile++) {
            inStock += activity.game.getStockPile(pile).size();
        }
        // 54 + 50 = 104 cards: the ten columns hold 54 and the five stock piles hold ten each.
        assertEquals(54, inColumns);
        assertEquals(50, inStock);
        // The game clock follows real elapsed time, so the test sleeps past two seconds and then
        // idles once to let the timer's update run.
        Thread.sleep(2300);
        idle(10);
        assertTrue(activity.game.getTime() >= 2);
        // While the time is under a minute the label shows 00 minutes and getTime() seconds; for
        // example, 2 gives " 00:02".
        assertEquals(string(R.string.time_label) + String.format(" %02d:%02d", 0, activity.game.getTime()),
                text(R.id.time_label).getText().toString());
    }

    @Test
    public void launchesWithTheGameCenterAndHolidaySettingsOff() {
        // Both keys are committed synchronously before launch(), so the activity reads them when
        // it is created.
        prefs().edit().putBoolean("gamecenter", false).putBoolean("holiday", false).commit();
        launch();
        settle();
        assertTrue(last(9).isFaceUp());
    }

    /** Column 0: a face-down 9 under a 5; column 1: a 6 of the same suit; column 2: an 8. */
    Card dragBoard() {
        launch();
        clearBoard(activity.game);
        // A face-down card under the 5, so moving the 5 away must turn this card up.
        activity.game.getTableau(0).add(card(9, S, false));
        Card five = put(activity.game.getTableau(0), S, 5);
        put(activity.game.getTableau(1), S, 6);
        put(activity.game.getTableau(2), S, 8);
        // The piles are filled before settle(), so the deal that follows the splash lays out these
        // cards instead of the random deal.
        settle();
        return five;
    }

    @Test
    public void dragDropsARunAndTurnsTheUncoveredCardOrSpringsBack() {
        Card five = dragBoard();
        int homeLeft = view(five).getLeft();
        int homeTop = view(five).getTop();
        // A gesture that the system cancels springs the run back and leaves later drags free.
        touch(MotionEvent.ACTION_DOWN, homeLeft + 5, homeTop + 5);
        touch(MotionEvent.ACTION_MOVE, homeLeft + 60, homeTop + 60);
        touch(MotionEvent.ACTION_CANCEL, homeLeft + 60, homeTop + 60);
        settle();
        // The cancelled run returns to exactly its home position.
        assertEquals(homeLeft, view(five).getLeft());
        assertEquals(homeTop, view(five).getTop());
        View eight = view(last(2));
        // The drop on the 8 fails because 5 is not one rank below 8. The 5 springs back and no
        // undo entry is recorded.
        drag(five, eight.getLeft(), eight.getTop() + 20);
        settle();
        assertEquals(five, last(0));
        assertEquals(homeLeft, view(five).getLeft());
        assertEquals(homeTop, view(five).getTop());
        assertFalse(activity.game.canUndo());

        View six = view(last(1));
        // The 5 is one rank below the spade 6, so this drop lands. It is laid at the 6's x and
        // lower down the same column.
        drag(five, six.getLeft(), six.getTop() + 20);
        settle();
        assertEquals(five, last(1));
        assertEquals(six.getLeft(), view(five).getLeft());
        assertTrue(view(five).getTop() > six.getTop());
        assertTrue(last(0).isFaceUp());
        assertEquals(9, last(0).getRank());
        assertEquals(1, activity.game.getMoves());
        // The score starts at 500 and the one move costs a point, giving 499.
        assertEquals(499, activity.game.getScore());
    }

    @Test
    public void undoRevertsTheMoveWithItsTurnedCardAndGreysTheIcon() {
        Card five = dragBoard();
        View six = view(last(1));
        drag(five, six.getLeft(), six.getTop() + 20);
        settle();
        // White undo text means there is a move to undo.
        assertEquals(Color.WHITE, text(R.id.btn_undo).getCurrentTextColor());
        text(R.id.btn_undo).performClick();
        settle();
        assertEquals(five, last(0));
        // Undo also turns the 9 face down again, because its turn-up was recorded with the move.
        assertFalse(((Card) activity.game.getTableau(0).get(0)).isFaceUp());
        assertEquals(6, last(1).getRank());
        assertEquals(view((Card) activity.game.getTableau(0).get(0)).getLeft(), view(five).getLeft());
        // The grey colour, opaque RGB 115,115,115, shows that the undo stack is empty again.
        assertEquals(Color.argb(255, 115, 115, 115), text(R.id.btn_undo).getCurrentTextColor());
    }

    @Test
    public void tapMovesTheRunToTheBestColumn() {
        launch();
        clearBoard(activity.game);
        activity.game.getTableau(0).add(card(9, S, false));
        Card five = put(activity.game.getTableau(0), S, 5);
        put(activity.game.getTableau(1), H, 6);
        Card spadeSix = put(activity.game.getTableau(2), S, 6);
        settle();
        // Both sixes can take the 5, but a tap prefers the same-suit spade 6 in column 2 over the
        // hearts 6 in column 1.
        tap(five);
        settle();
        assertEquals(five, last(2));
        assertEquals(spadeSix, activity.game.getTableau(2).get(0));
        assertTrue(last(0).isFaceUp());
        // The moved 5 is drawn at the spade 6's x.
        assertEquals(view(spadeSix).getLeft(), view(five).getLeft());
        assertEquals(1, activity.game.getMoves());
    }

    /** Ten columns of one card, the last stock pile full. */
    Card stockBoard(boolean emptyColumn) {
        launch();
        clearBoard(activity.game);
        // With emptyColumn set, column 0 is skipped and left empty. Each other column holds one
        // spade of rank col + 2, from 2 up to 11.
        for (int col = emptyColumn ? 1 : 0; col < 10; col++) {
            put(activity.game.getTableau(col), S, col + 2);
        }
        Card top = null;
        for (int i = 0; i < 10; i++) {
            // Ten face-down hearts of ranks 1 to 10; the last one added is the top card that the
            // tests tap.
            top = card(i + 1, H, false);
            // Only stock pile 4 is filled; clearBoard leaves the other four empty.
            activity.game.getStockPile(4).add(top);
        }
        settle();
        return top;
    }

    @Test
    public void tappingTheStockDealsOneCardFaceUpOntoEachColumn() {
        Card top = stockBoard(false);
        tap(top);
        settle();
        assertTrue(activity.game.getStockPile(4).isEmpty());
        for (int col = 0; col < 10; col++) {
            assertEquals(2, activity.game.getTableau(col).size());
            assertTrue(last(col).isFaceUp());
            assertEquals(H, last(col).getSuit());
            // Each dealt card is laid lower than the column's first card, so it overlaps that card
            // rather than covering it.
            assertTrue(view(last(col)).getTop() > view((Card) activity.game.getTableau(col).get(0)).getTop());
        }
    }

    @Test
    public void theDealIsRefusedWithAMessageWhileAColumnIsEmpty() {
        Card top = stockBoard(true);
        tap(top);
        // Only 150 ms pass, so the message is checked while still showing; an alpha above one half
        // shows it has not yet faded.
        idle(150);
        assertEquals(string(R.string.empty_tab), text(R.id.hint_lable).getText().toString());
        assertTrue(text(R.id.hint_lable).getAlpha() > 0.5f);
        settle();
        // Once everything has settled, the refused deal has left all ten cards in the stock.
        assertEquals(10, activity.game.getStockPile(4).size());
        assertTrue(activity.game.getTableau(0).isEmpty());
    }

    @Test
    public void aCompleteRunGoesHomeByItself() {
        launch();
        clearBoard(activity.game);
        activity.game.getTableau(0).add(card(4, H, false));
        // Column 0 holds a face-down hearts 4 under a spade run from king to 2. Tapping the spade
        // ace onto the 2 completes the 13-card run.
        put(activity.game.getTableau(0), S, kingToTwo());
        Card ace = put(activity.game.getTableau(1), S, 1);
        // The hearts 7 is never moved, so cards remain on the board and the game is not over.
        put(activity.game.getTableau(2), H, 7);
        settle();
        tap(ace);
        settle();
        assertEquals(13, activity.game.getFoundation(0).size());
        assertEquals(ace, activity.game.getFoundation(0).get(12));
        assertEquals(1, activity.game.getTableau(0).size());
        assertTrue(last(0).isFaceUp());
        // 500, minus 1 for the move, plus 100 for the run sent home, gives 599.
        assertEquals(599, activity.game.getScore());
        // Cards in a foundation share one x: the king at the bottom lines up with the ace on top.
        assertEquals(view(ace).getLeft(), view((Card) activity.game.getFoundation(0).get(0)).getLeft());
        assertFalse(activity.game.isGameOver());
    }

    @Test
    public void theLastRunHomeWinsWithDialogAndStats() {
        launch();
        clearBoard(activity.game);
        // Seven foundations are already full of spades, so the run completed by the drag fills the
        // eighth and solves the game.
        for (int f = 0; f < 7; f++) {
            put(activity.game.getFoundation(f), S, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1);
        }
        put(activity.game.getTableau(0), S, kingToTwo());
        Card ace = put(activity.game.getTableau(1), S, 1);
        settle();
        // The drop point is 20 px below the top of column 0's last card, which is over the spade
        // 2.
        drag(ace, view(last(0)).getLeft(), view(last(0)).getTop() + 20);
        settle();
        assertTrue(activity.game.isSolved());
        assertTrue(activity.game.isGameOver());
        assertEquals(1, activity.stats.getEasyStat().getWins());
        // The win is recorded under the easy stats because the level is still 0.
        assertEquals(599, activity.stats.getEasyStat().getHighScore());
        assertNotNull(activity.dialog);
        assertTrue(activity.dialog.isShowing());
        assertEquals("599", ((TextView) activity.dialog.findViewById(R.id.dialog_text_score)).getText().toString());
        assertEquals(string(R.string.move_label) + " 1",
                ((TextView) activity.dialog.findViewById(R.id.dialog_text_move)).getText().toString());
        assertEquals(View.VISIBLE, text(R.id.win_label).getVisibility());
        // Closing the win dialog clears activity.dialog and opens a list with four entries, the
        // same count as the play button's menu.
        activity.dialog.findViewById(R.id.negativeButton).performClick();
        assertNull(activity.dialog);
        assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }

    @Test
    public void hintShowsEachMoveWithMarkedCopiesThenNoMoves() {
        launch();
        clearBoard(activity.game);
        activity.game.getTableau(0).add(card(9, S, false));
        Card five = put(activity.game.getTableau(0), S, 5);
        Card heartSix = put(activity.game.getTableau(1), H, 6);
        put(activity.game.getTableau(2), S, 6);
        settle();
        // Hints play one after another. Right after the click the first one is showing and
        // isHintActive() is true; after settle() both have played and hints are no longer active.
        text(R.id.btn_hint).performClick();
        assertTrue(activity.isHintActive());
        assertEquals(string(R.string.hintmove) + " 1 / 2", text(R.id.hint_lable).getText().toString());
        settle();
        assertEquals(string(R.string.hintmove) + " 2 / 2", text(R.id.hint_lable).getText().toString());
        assertFalse(activity.isHintActive());
        // The marked copy of the 5 flew under the hearts 6, the last target, and is hidden again.
        CardImageView copy = markedCopy();
        assertEquals(View.GONE, copy.getVisibility());
        assertEquals(5, copy.getCard().getRank());
        // The copy is offset left by getInset() from the hearts 6, and sits below it.
        assertEquals(view(heartSix).getLeft() - CardImageView.getInset(), copy.getLeft());
        assertTrue(copy.getTop() > view(heartSix).getTop());
        // Hints move marked copies only; the real 5 never leaves column 0.
        assertEquals(five, last(0));

        // With both sixes gone and the stock already emptied by clearBoard, no move is left, so
        // the label shows the no-moves text.
        activity.game.getTableau(1).clear();
        activity.game.getTableau(2).clear();
        text(R.id.btn_hint).performClick();
        assertEquals(string(R.string.nomoves), text(R.id.hint_lable).getText().toString());
    }

    CardImageView markedCopy() {
        for (int i = 0; i < activity.cardParent.getChildCount(); i++) {
            View child = activity.cardParent.getChildAt(i);
            // Every child is cast to CardImageView. The first one holding a marked card is the
            // hint copy, and null is returned if none is.
            if (((CardImageView) child).getCard() != null
                    && ((CardImageView) child).getCard().isMarked()) {
                return (CardImageView) child;
            }
        }
        return null;
    }

    @Test
    public void playMenuRestartsTheDealAndCountsTheUnfinishedGameAsALoss() {
        launch();
        settle();
        // A copy of column 3, so it can still be compared after restart rebuilds the piles.
        ArrayList before = new ArrayList(activity.game.getTableau(3));
        text(R.id.btn_play).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, menu.getListView().getAdapter().getCount());
        RoboMenu items = new RoboMenu();
        // A menu item with the play button's id and order 3 is passed to onContextItemSelected,
        // which takes it as the restart choice.
        MenuItem restart = items.add(0, R.id.btn_play, 3, "restart");
        activity.onContextItemSelected(restart);
        settle();
        // Abandoning an unfinished game records a loss for the easy level.
        assertEquals(1, activity.stats.getEasyStat().getLosses());
        assertEquals(0, activity.game.getMoves());
        assertEquals(before.size(), activity.game.getTableau(3).size());
        // The same ranks in column 3 show that restart deals the same layout again, not a new
        // shuffle.
        for (int i = 0; i < before.size(); i++) {
            assertEquals(((Card) before.get(i)).getRank(), ((Card) activity.game.getTableau(3).get(i)).getRank());
        }
        assertTrue(last(3).isFaceUp());
        assertFalse(activity.game.canUndo());
    }

    @Test
    public void settingsSwitchesAndDifficultyAreSaved() {
        launch();
        settle();
        text(R.id.btn_setting).performClick();
        // Each switch starts selected, and one click turns it off and writes the preference at
        // once, while the dialog is still open.
        for (int id : new int[]{R.id.dialog_autoon_switch, R.id.dialog_hint_switch, R.id.dialog_time_switch,
                R.id.dialog_sound_switch}) {
            assertTrue(inDialog(id).isSelected());
            inDialog(id).performClick();
        }
        inDialog(R.id.dialog_orient_switch).performClick();
        inDialog(R.id.dialog_mode_right).performClick();
        assertFalse(prefs().getBoolean("tapmove", true));
        assertFalse(prefs().getBoolean("hints", true));
        assertFalse(prefs().getBoolean("timemoves", true));
        // Sound is stored as the string "0" or "1", not as a boolean.
        assertEquals("0", prefs().getString("sound_value", "1"));
        assertEquals("1", prefs().getString("orientation", "0"));
        // Turning off hints and time hides the hint button and clock as INVISIBLE, so the layout
        // keeps their space.
        assertEquals(View.INVISIBLE, text(R.id.btn_hint).getVisibility());
        assertEquals(View.INVISIBLE, text(R.id.time_label).getVisibility());
        assertTrue(inDialog(R.id.dialog_mode_right).isSelected());
        assertFalse(inDialog(R.id.dialog_mode_left).isSelected());
        // The level picked in the dialog does not change the running game; getLevel() stays 0
        // until a new game starts.
        assertEquals(0, activity.game.getLevel());

        // Order 2 starts a new game from the play menu, and that game takes up level 2.
        activity.onContextItemSelected(new RoboMenu().add(0, R.id.btn_play, 2, "random"));
        settle();
        assertEquals(2, activity.game.getLevel());
        // The level key is only checked after pause and stop, when the activity saves it.
        controller.pause().stop();
        assertEquals("2", prefs().getString("level", "0"));
    }

    /** A view of the activity's current dialog. */
    View inDialog(int id) {
        return activity.dialog.findViewById(id);
    }

    @Test
    public void statisticsTablesShowEachLevelAndResetClearsAndSaves() throws Exception {
        launch();
        settle();
        // The arguments are time, score, moves and undos, as the DrawStat test shows, so this
        // records a 95-second win scoring 620 directly on the medium stats.
        activity.stats.getMediumStat().recordWin(95, 620, 40, 2);
        text(R.id.btn_scores).performClick();
        TableLayout medium = (TableLayout) activity.dialog.findViewById(R.id.med_table);
        assertEquals(9, medium.getChildCount());
        assertEquals(9, ((TableLayout) activity.dialog.findViewById(R.id.easy_table)).getChildCount());
        // Row 0 shows wins with their share, row 2 the time as minutes:seconds (95 s reads 1:35),
        // and row 8 the high score.
        assertEquals("1(100.00%)", cell(medium, 0));
        assertEquals("1:35", cell(medium, 2));
        assertEquals("620", cell(medium, 8));
        assertEquals("0(0.00%)", cell((TableLayout) activity.dialog.findViewById(R.id.hard_table), 0));
        // The positive button resets the stats, closes the dialog and clears activity.dialog.
        activity.dialog.findViewById(R.id.positiveButton).performClick();
        assertNull(activity.dialog);
        assertEquals(0, activity.stats.getMediumStat().getWins());
        Parcel parcel = Parcel.obtain();
        // The stats are kept as a marshalled Parcel in the private file stat.dat. Reading it back
        // proves the reset was saved to storage and not only applied in memory.
        try (FileInputStream in = activity.openFileInput("stat.dat")) {
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            assertEquals(0, ((GameStat) parcel.readValue(GameStat.class.getClassLoader())).getMediumStat().getWins());
        }
        parcel.recycle();
    }

    static String cell(TableLayout table, int row) {
        // Reads the text of the second cell in the given row.
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(1)).getText().toString();
    }

    @Test
    public void rulesDialogTellsTheRules() {
        launch();
        settle();
        text(R.id.btn_rules).performClick();
        assertTrue(activity.dialog.isShowing());
        assertEquals(string(R.string.game_rules),
                ((TextView) activity.dialog.findViewById(R.id.text_content)).getText().toString());
        activity.dialog.findViewById(R.id.negativeButton).performClick();
        assertNull(activity.dialog);
    }

    @Test
    public void bottomBarHidesAndShows() {
        launch();
        settle();
        View block = activity.findViewById(R.id.bottom_block);
        activity.findViewById(R.id.small_btn).performClick();
        // 600 ms lets the slide finish; the block ends at least the op bar's height below its
        // resting place.
        idle(600);
        assertTrue(block.getTranslationY() >= activity.findViewById(R.id.opBar).getHeight());
        // A click on the card area slides the bar back to zero translation.
        activity.cardParent.performClick();
        idle(600);
        assertEquals(0f, block.getTranslationY(), 0.01f);
    }

    @Test
    public void gameAndStatsAreRestoredInANewActivity() {
        Card five = dragBoard();
        tap(five);
        settle();
        activity.stats.getHardStat().recordWin(300, 700, 90, 0);
        // Destroying the activity and resetting process state acts like a killed app, so the new
        // activity must load the game and stats from storage.
        controller.pause().stop().destroy();
        resetProcessState();
        launch();
        settle();
        assertEquals(1, activity.stats.getHardStat().getWins());
        assertEquals(1, activity.game.getMoves());
        assertEquals(5, last(1).getRank());
        assertTrue(last(0).isFaceUp());
        // After the restore, the moved 5 is laid at column 1's x.
        assertEquals(view((Card) activity.game.getTableau(1).get(0)).getLeft(), view(last(1)).getLeft());
        // The undo history survives as well: undo returns the 5 and turns the 9 back face down.
        text(R.id.btn_undo).performClick();
        settle();
        assertEquals(5, last(0).getRank());
        assertFalse(((Card) activity.game.getTableau(0).get(0)).isFaceUp());
    }

    @Test
    public void rateThePromptOnTheThirdLaunchOpensTheMarketOrTheSupportMail() {
        // A stored launch count of 2 makes this the third launch, which brings up the rating
        // prompt.
        prefs().edit().putInt("launchcnt", 2).putLong("firstin", System.currentTimeMillis()).commit();
        launch();
        settle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertEquals(string(R.string.rt_title), shadowOf(prompt).getTitle().toString());
        // The negative button starts a view intent for this package's store listing and sets rted.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().endsWith("id=com.valnofen.arcade.spider"));
        assertTrue(prefs().getBoolean("rted", false));
        // Both buttons are clicked on the same prompt, and each leaves its intent in the
        // activity's queue of started activities.
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(10);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        // This launch raised launchcnt from 2 to 3.
        assertEquals(3, prefs().getInt("launchcnt", 0));
    }

    @Test
    public void rotationLaysTheBoardOutAgainForLandscape() {
        launch();
        settle();
        // A stock card is used because its view shows where the stock is laid out in each
        // orientation.
        Card stockCard = (Card) activity.game.getStockPile(0).get(0);
        int portraitWidth = CardImageView.getCardWidth();
        // In portrait the stock is above the columns.
        assertTrue(view(stockCard).getTop() < view(last(0)).getTop());
        // "+land" adds landscape to the current qualifiers, and configurationChange() delivers the
        // change to the running activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        settle();
        // Card size is worked out again for the new screen, and the stock moves to the right of
        // every column.
        assertNotEquals(portraitWidth, CardImageView.getCardWidth());
        View stockView = view((Card) activity.game.getStockPile(0).get(0));
        assertNotNull(stockView);
        for (int col = 0; col < 10; col++) {
            assertTrue(stockView.getLeft() > view(last(col)).getLeft());
        }
    }

    @Test
    public void soundsPlayOnDealMoveAndRefusalOnlyWhileSoundIsOn() {
        Card five = dragBoard();
        SoundPool pool = ReflectionHelpers.getField(activity, "soundPool");
        // The deal after the splash plays the shuffle sound.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.shuffle));
        // The spade 8 alone fills its column and no 9 is face up, so the tap is refused and plays
        // the error sound.
        tap(last(2));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.error));
        settle();
        tap(five);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));
        settle();
        controller.pause().stop().destroy();

        // A second run, with sound turned off in preferences before launch.
        resetProcessState();
        prefs().edit().putString("sound_value", "0").commit();
        five = dragBoard();
        pool = ReflectionHelpers.getField(activity, "soundPool");
        // The same refused tap and the same move are made; the move still happens, but no sound
        // plays.
        tap(last(2));
        tap(five);
        settle();
        assertEquals(five, last(1));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.shuffle));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.click));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.error));
    }

    @Test
    public void failedAdLoadsAreRetriedUntilAdsAreAskedForOnEveryNewGame() throws Exception {
        launch();
        settle();
        // At least one ad load has failed by the time the board has settled.
        AdRetryListener listener = ReflectionHelpers.getField(activity.interstitialAd, "listener");
        int failed = ReflectionHelpers.getField(listener, "failCount");
        assertTrue(failed >= 1);
        // After about five seconds of real time a retry has run and failed again.
        Thread.sleep(5300);
        idle(10);
        int retried = ReflectionHelpers.getField(listener, "failCount");
        assertTrue(retried > failed);
        // Failures are added by hand while showAds stays off. After the call that takes failCount
        // past 3, for example from 2 through two calls, showAds is on and failCount is back at 0.
        for (int failures = retried; failures <= 3; failures++) {
            assertFalse(activity.showAds);
            listener.onAdFailedToLoad(3);
        }
        assertTrue(activity.showAds);
        assertEquals(0, (int) ReflectionHelpers.getField(listener, "failCount"));
    }
}
