/*
 * Robolectric tests, drawing with native graphics, that drive the theme dialog and the card back
 * screen through clicks, touches, broadcasts and faked gallery results. They then check the stored
 * preferences, the picture files saved under the app's files and the static card back name in
 * CardImageView. The dialog tests open the dialog from the board's theme button and reach it
 * through a private field of the activity, while the card back screen is built on its own
 * controller. Gallery picks are faked in two ways: a content URI that serves PNG bytes for the
 * dialog, and a MediaStore cursor naming a PNG file for the screen. One test also parses a small
 * plist through PlistParser.
 */
package com.valnofen.arcade.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import com.calvenex.game.util.PlistParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The theme dialog and the card back screen, with real pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest extends BoardHarness {
    /**
     * Set by openTheme; it stays null in tests that never call it.
     */
    ThemeDialog theme;

    void openTheme() {
        launch();
        settle();
        text(R.id.btn_theme).performClick();
        // The dialog object is private to the activity, so it is read by field name, and renaming
        // that field breaks every test here that opens the theme.
        theme = ReflectionHelpers.getField(activity, "themeDialog");
        idle(100);
    }

    /**
     * Sends a down and an up at the child's own point (1,1) straight to that child, bypassing the
     * grid and the window, so only the child's own touch handling runs; compare touchOnScreen.
     */
    static void press(ViewGroup grid, int index) {
        long now = SystemClock.uptimeMillis();
        grid.getChildAt(index).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        grid.getChildAt(index).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static String cardBackShown() {
        // The back's name is a static field of CardImageView, so one value serves every card view
        // and is read here without going through any view.
        return ReflectionHelpers.getStaticField(CardImageView.class, "cardBackName");
    }

    @Test
    public void aFaceStyleChangesEveryCardsArt() {
        openTheme();
        Card king = new Card(13, H, 0);
        theme.dialog.findViewById(R.id.dialog_card_btn_cardset3).performClick();
        assertTrue(theme.dialog.findViewById(R.id.dialog_card_btn_cardset3).isSelected());
        // The third set's button stores 2, so the stored value counts from zero.
        assertEquals(2, prefs().getInt("new_card_file", -1));
        // The king was built before the click, so getImageName reads the current choice on each
        // call; the choice reaches the rank 13 name (_3) while the rank 5 name keeps _2.
        assertEquals("h13_104x145_sharp50_3", king.getImageName());
        assertEquals("h5_104x145_sharp50_2", new Card(5, H, 0).getImageName());
        theme.dialog.findViewById(R.id.dialog_card_btn_bigcard).performClick();
        assertEquals("h13_104x145_sharp50__new3b", king.getImageName());
        // With the big card style every card tested, including whatever last(0) returns, ends in
        // __new3b whatever its rank.
        assertEquals("s" + last(0).getRank() + "_104x145_sharp50__new3b", last(0).getImageName());
    }

    @Test
    public void aCardBackAndABackgroundPickedInTheGridsAreSavedAndShown() {
        openTheme();
        ViewGroup backs = (ViewGroup) theme.dialog.findViewById(R.id.cardbackparent);
        // Six back pictures: index 1 is the blue grid, and the gallery slot is second from the end
        // (index 4, see pickFromGallery).
        assertEquals(6, backs.getChildCount());
        press(backs, 1);
        assertEquals("cardback_bluegrid", prefs().getString("cardback", ""));
        assertEquals("cardback_bluegrid", cardBackShown());

        theme.dialog.findViewById(R.id.dialog_theme_tab_right).performClick();
        assertEquals(View.VISIBLE, theme.dialog.findViewById(R.id.dialog_gameback_panel).getVisibility());
        ViewGroup tables = (ViewGroup) theme.dialog.findViewById(R.id.gamebackparent);
        // Index 2 of the background grid gives both the bg2 name and the R.drawable.bg2 resource
        // behind the card area.
        press(tables, 2);
        assertEquals("bg2", prefs().getString("background", ""));
        assertEquals(R.drawable.bg2, shadowOf(activity.cardParent.getBackground()).getCreatedFromResId());
    }

    /** Serves a picture at a content URI, picks it from the gallery for the given slot. */
    void pickFromGallery(ViewGroup grid, String name) {
        // The gallery entry is second from the end of each grid, for example index 4 of the six
        // card backs.
        press(grid, grid.getChildCount() - 2);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The 300x200 source has neither saved shape, so the sizes checked afterwards come from
        // scaling: it becomes a 104x145 back without keeping its proportions.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://gallery/" + name);
        // The bytes are registered before the result goes in, since the checks right after expect
        // the pick to be handled by then.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    static BitmapFactory.Options saved(String name) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the size is decoded: decodeStream then returns null but fills outWidth and
        // outHeight, enough to check the saved dimensions.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().openFileInput(name), null, bounds);
        return bounds;
    }

    @Test
    public void galleryPicturesBecomeTheUserCardBackAndBackground() throws Exception {
        openTheme();
        pickFromGallery((ViewGroup) theme.dialog.findViewById(R.id.cardbackparent), "back");
        assertEquals("userdefined-cardback", prefs().getString("cardback", ""));
        assertTrue(prefs().getBoolean("userdefined-backcard", false));
        assertEquals(104, saved("userdefined-cardback").outWidth);
        assertEquals(145, saved("userdefined-cardback").outHeight);
        assertEquals("userdefined-cardback", cardBackShown());

        theme.dialog.findViewById(R.id.dialog_theme_tab_right).performClick();
        pickFromGallery((ViewGroup) theme.dialog.findViewById(R.id.gamebackparent), "table");
        assertEquals("userdefined-background", prefs().getString("background", ""));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(600, saved("userdefined-background").outWidth);
        // The background is saved 600 wide in the screen's proportions; on a 320x470 screen that
        // is 600*470/320 = 881.25, cut to 881 by integer division.
        assertEquals(600 * height / width, saved("userdefined-background").outHeight);

        // A full teardown and a fresh launch check that both user pictures come back from what was
        // saved, not from the old activity's state.
        controller.pause().stop().destroy();
        resetProcessState();
        launch();
        settle();
        assertEquals("userdefined-cardback", cardBackShown());
        assertEquals("userdefined-background", prefs().getString("background", ""));
    }

    @Test
    public void plistTextIsKeptWholeAroundCharacterReferences() throws Exception {
        // Each escaped character splits the text, since a SAX parser may report characters in
        // several pieces around a reference; the checks pass only if the parser joins them into
        // one key or value.
        String plist = "<plist><dict><key>a&amp;b</key><string>x&lt;y</string>"
                + "<key>list</key><array><string>p&#38;q</string></array></dict></plist>";
        PlistParser parser = new PlistParser();
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(plist.getBytes("UTF-8")), parser);
        assertEquals("x<y", parser.getDictionary().get("a&b"));
        // Inside an array the string comes back as a list element, joined the same way.
        assertEquals(Arrays.asList("p&q"), parser.getDictionary().get("list"));
    }

    /** The middle pixel of a card-sized picture of the view. */
    static int middlePixel(View view) {
        // A new ARGB_8888 bitmap starts with every pixel 0, fully transparent, so a nonzero middle
        // pixel means the view drew something there.
        Bitmap bitmap = Bitmap.createBitmap(CardImageView.getCardWidth(), CardImageView.getCardHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void faceDownCardsAndEmptySpotsStillDrawAfterTheirPicturesChange() {
        launch();
        settle();
        View faceDown = view((Card) activity.game.getTableau(0).get(0));
        int width = CardImageView.getCardWidth();
        // A back chosen before the card size is known shows once it is.
        CardImageView.setCardWidth(0);
        CardImageView.setCardBackImage(activity, "cardback22", null);
        CardImageView.setCardWidth(width);
        assertNotEquals(0, middlePixel(faceDown));
        // A user back whose file is gone gives way to the theme's back.
        CardImageView.setCardBackImage(activity, "userdefined-cardback", null);
        assertNotEquals(0, middlePixel(faceDown));

        // The empty spot is checked against the same card-sized picture, so its image must reach
        // the middle of a card's area.
        activity.emptySlots[0].setEmptyImage("spotstockblack");
        assertNotEquals(0, middlePixel(activity.emptySlots[0]));
        activity.emptySlots[0].setEmptyImage("spottableaublack");
    }

    /** A finger on the screen where the picture shows. */
    static void touchOnScreen(Activity screen, View picture) {
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Unlike press, the event enters at the decor view at window coordinates 5 pixels
            // inside the picture's top-left corner, so the window's hit testing picks the target
            // and the grid's parents see the touch too.
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 5, at[1] + 5, 0));
        }
    }

    @Test
    public void cardBackScreenSavesThePressedPictureAndCloses() throws Exception {
        // setup() runs the screen through to resumed and visible, so the grid exists before it is
        // read.
        ActivityController<CardBackActivity> screenController = Robolectric.buildActivity(CardBackActivity.class).setup();
        CardBackActivity screen = screenController.get();
        idle(100);
        ViewGroup grid = (ViewGroup) screen.findViewById(R.id.picparent);
        // Stopped, the screen takes no picture; started again, it shows one set of pictures.
        screenController.pause().stop();
        // The broadcast names index 3 while the screen is stopped; the still empty preference
        // afterwards shows it was not acted on.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("cardbackpic").putExtra("selectidx", 3));
        idle(100);
        assertEquals("", prefs().getString("cardback", ""));
        screenController.start().resume();
        idle(100);
        // Five pictures after the restart show that starting again added no second set; the
        // dialog's grid, by contrast, holds six.
        assertEquals(5, grid.getChildCount());
        touchOnScreen(screen, grid.getChildAt(3));
        idle(100);
        // Here index 3 gives cardback22 and index 1 the blue grid, the same name index 1 gives in
        // the dialog.
        assertEquals("cardback22", prefs().getString("cardback", ""));
        touchOnScreen(screen, grid.getChildAt(1));
        idle(100);
        assertEquals("cardback_bluegrid", prefs().getString("cardback", ""));

        // "Pick picture": the gallery answers with a content URI whose MediaStore row names a PNG file.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        File file = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 300x420 source, which is saved afterwards 104 wide like the dialog's user back.
            Bitmap.createBitmap(300, 420, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://gallery/picked");
        // This screen resolves the URI through the MediaStore DATA column: the fake cursor has one
        // row and returns the file's path for any column asked, while only DATA gets an index.
        shadowOf(screen.getContentResolver()).setCursor(uri, new BaseCursor() {
            public int getColumnIndexOrThrow(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
            public boolean moveToFirst() { return true; }
            public String getString(int column) { return file.getPath(); }
        });
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("userdefined-cardback", prefs().getString("cardback", ""));
        assertEquals(104, saved("userdefined-cardback").outWidth);
        // The last picture, index 4, turns visible once a user back exists.
        assertEquals(View.VISIBLE, grid.getChildAt(4).getVisibility());

        buttons.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
    }
}
