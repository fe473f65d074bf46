/*
 * Runs the theme dialog, whose three tabs (card style, card back and game background) switch which
 * panel is visible. It can only be built through create, which makes the dialog and both
 * PicChoosers; show then displays it. Card-style buttons write settings and report index 0 to 3 to
 * the listener, and PicChooser callbacks are passed on as card-back or background events. The
 * card-back picker is laid out again on the first global layout, the background picker on the
 * first visit to its tab.
 */
package com.valnofen.arcade.spider;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.calvenex.game.util.DialogBuilder;
import com.calvenex.game.util.DisplayUtil;
import com.calvenex.game.util.FullscreenDialog;
import com.calvenex.game.util.ScrollViewWithMaxHeight;

public class ThemeDialog implements PicChangeListener
{
  private Activity activity;
  private Button tabLeft;
  private Button tabMiddle;
  private Button tabRight;
  private View cardPanel;
  private View cardbackPanel;
  private View gamebackPanel;
  private View bigCardButton;
  private View classicButton;	
  private View cardset3Button;
  private View cardset4Button;
  /**
   * Makes gamebackPicker.relayout run only on the first visit to the right tab.
   */
  private boolean backgroundLoaded = false;
  private SettingsStore settings;
  /**
   * Package-visible so ThemeDismissListener can clear it; once it is null, show does nothing.
   */
  FullscreenDialog dialog;
  PicChooser cardbackPicker;
  PicChooser gamebackPicker;
  /**
   * May be null; every callback checks it first.
   */
  private ThemeDialogListener listener;

  /**
   * Private so that instances come only from create, which calls initDialog.
   */
  private ThemeDialog()
  {
  }

  public static ThemeDialog create(Activity activity, SettingsStore settings, ThemeDialogListener listener)
  {
    ThemeDialog themeDialog = new ThemeDialog();
    themeDialog.initDialog(activity, settings, listener);
    return themeDialog;
  }

  private void initDialog(Activity activity, SettingsStore settings, ThemeDialogListener listener)
  {
    this.activity = activity;
    this.settings = settings;
    this.listener = listener;

    // The dialog must be built before its child views can be found.
    dialog = (new DialogBuilder(activity))
    .setTitle(R.string.theme)
    .setNegativeButton(R.string.dialog_close, new ThemeDismissListener(this))
    .setCustomView(R.layout.dialog_theme_content)
    .build();

    tabLeft = dialog.findViewById(R.id.dialog_theme_tab_left);
    tabLeft.setSelected(true);

    cardPanel = dialog.findViewById(R.id.dialog_card_panel);
    
    bigCardButton = cardPanel.findViewById(R.id.dialog_card_btn_bigcard);	
    classicButton = cardPanel.findViewById(R.id.dialog_card_btn_classic);	
    cardset3Button = cardPanel.findViewById(R.id.dialog_card_btn_cardset3);	
    cardset4Button = cardPanel.findViewById(R.id.dialog_card_btn_cardset4);	
    // A card-file value from 0 to 3 selects the matching button. Otherwise the classic flag picks
    // between the first two buttons; for example, -1 with isClassic true selects classic, and the
    // cardset3 and cardset4 buttons keep their layout state.
    if (settings.getNewCardFile()>=0 && settings.getNewCardFile()<=3) {
    	switch (settings.getNewCardFile()) {
    	case 0:
        bigCardButton.setSelected(true);	
        classicButton.setSelected(false);
        cardset3Button.setSelected(false);
        cardset4Button.setSelected(false);
    		break;
    	case 1:
        bigCardButton.setSelected(false);	
        classicButton.setSelected(true);
        cardset3Button.setSelected(false);
        cardset4Button.setSelected(false);
    		break;
    	case 2:
        bigCardButton.setSelected(false);	
        classicButton.setSelected(false);
        cardset3Button.setSelected(true);
        cardset4Button.setSelected(false);
    		break;
    	case 3:
        bigCardButton.setSelected(false);	
        classicButton.setSelected(false);
        cardset3Button.setSelected(false);
        cardset4Button.setSelected(true);
    		break;
    	}
    }
    else if (settings.isClassic()) {
      bigCardButton.setSelected(false);	
      classicButton.setSelected(true);
    }
    else {
      bigCardButton.setSelected(true);	
      classicButton.setSelected(false);
    }
    // The dialog opens on the left tab, and the other two panels are set INVISIBLE below.
    cardPanel.setVisibility(View.VISIBLE);

    tabMiddle = dialog.findViewById(R.id.dialog_theme_tab_middle);
    tabMiddle.setSelected(false);
    cardbackPanel = dialog.findViewById(R.id.dialog_cardback_panel);
    FrameLayout containerFrame = cardbackPanel.findViewById(R.id.cardbackparent);
    // Both pickers report changes back through this dialog's PicChangeListener callbacks.
    cardbackPicker = new PicChooser(this.activity, containerFrame, PicType.PIC_CARDBACK, this.settings, this);
    cardbackPicker.populate();
    // INVISIBLE rather than GONE keeps the panel in layout, so it is still measured while hidden.
    cardbackPanel.setVisibility(View.INVISIBLE);
    ((ScrollViewWithMaxHeight)(cardbackPanel)).setMaxHeight(DisplayUtil.dpToPx(activity, 250));

    tabRight = dialog.findViewById(R.id.dialog_theme_tab_right);	
    tabRight.setSelected(false);
    gamebackPanel = dialog.findViewById(R.id.dialog_gameback_panel);
    containerFrame = gamebackPanel.findViewById(R.id.gamebackparent);
    gamebackPicker = new PicChooser(this.activity, containerFrame, PicType.PIC_BACKGROUND, this.settings, this);
    gamebackPicker.populate();
    gamebackPanel.setVisibility(View.INVISIBLE);
    ((ScrollViewWithMaxHeight)(gamebackPanel)).setMaxHeight(DisplayUtil.dpToPx(activity, 250));

    // On the first global layout, ThemeLayoutListener lays out the card-back picker again, once.
    cardbackPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ThemeLayoutListener(this));
  }

  public void show()
  {
    // After the close button has cleared dialog, this does nothing; a new ThemeDialog must be
    // created.
    if (dialog != null)
      dialog.show();
  }

  @Override
  public void onPicCleared(PicType type)
  {
    if (listener != null) {
      if (type == PicType.PIC_CARDBACK) {
        listener.onCardBackSelected();
      } else {
        listener.onGameBackSelected();
      }
    }
  }

  @Override
  public void onPicChanged(PicType type, String path)
  {
    if (listener != null) {
      if (type == PicType.PIC_CARDBACK) {
        listener.onCardBackImageSelected(path);
      } else {
        listener.onGameBackImageSelected(path);
      }
    }
  }

  public String getCardBackPath()
  {
    // Returns whatever name the card-back picker holds as its last one.
    return cardbackPicker.lastName();
  }

  public String getGameBackPath()
  {
    return gamebackPicker.lastName();
  }
  
  /**
   * Hands the reset to the card-back picker's chooseUserPic.
   */
  public void resetCardBack() {
  	cardbackPicker.chooseUserPic();
  }
  
  public void resetGameBack() {
  	gamebackPicker.chooseUserPic();
  }
  
  /**
   * Clicking a view that is already selected does nothing, so reselecting the active tab or style
   * neither rewrites settings nor notifies the listener. Each tab case sets all three tabs and
   * panels, so only one panel is visible.
   */
  public void onThemeDialogClick(View view)
  {
    if (view.isSelected())
      return;

    switch (view.getId()) {
    case R.id.dialog_theme_tab_left:
      tabLeft.setSelected(true);
      cardPanel.setVisibility(View.VISIBLE);
      tabMiddle.setSelected(false);
      cardbackPanel.setVisibility(View.INVISIBLE);
      tabRight.setSelected(false);
      gamebackPanel.setVisibility(View.INVISIBLE);
      break;

    case R.id.dialog_theme_tab_middle:
      tabLeft.setSelected(false);
      cardPanel.setVisibility(View.INVISIBLE);
      tabMiddle.setSelected(true);
      cardbackPanel.setVisibility(View.VISIBLE);
      tabRight.setSelected(false);
      gamebackPanel.setVisibility(View.INVISIBLE);
      break;

    case R.id.dialog_theme_tab_right:
      tabLeft.setSelected(false);
      cardPanel.setVisibility(View.INVISIBLE);
      tabMiddle.setSelected(false);
      cardbackPanel.setVisibility(View.INVISIBLE);
      tabRight.setSelected(true);
      gamebackPanel.setVisibility(View.VISIBLE);
      // Only the first visit lays out the background picker again.
      if (!backgroundLoaded) {
        backgroundLoaded = true;
        gamebackPicker.relayout();
      }
      break;

    case R.id.dialog_card_btn_bigcard:	
      // Big card is the only style that clears the classic flag; the other three set it and store
      // their own file index.
      settings.setClassic(false);	
      settings.setNewCardFile(0);
      bigCardButton.setSelected(true);	
      classicButton.setSelected(false);
      cardset3Button.setSelected(false);	
      cardset4Button.setSelected(false);
      if (listener != null) {
        listener.onCardStyleSelected(0);	
      }
      break;

    case R.id.dialog_card_btn_classic:	
      settings.setClassic(true);		
      settings.setNewCardFile(1);
      bigCardButton.setSelected(false);	
      classicButton.setSelected(true);
      cardset3Button.setSelected(false);	
      cardset4Button.setSelected(false);
      if (listener != null) {
        listener.onCardStyleSelected(1);
      }
      break;
    case R.id.dialog_card_btn_cardset3:	
      settings.setClassic(true);		
      settings.setNewCardFile(2);
      bigCardButton.setSelected(false);	
      classicButton.setSelected(false);
      cardset3Button.setSelected(true);	
      cardset4Button.setSelected(false);
      if (listener != null) {
        listener.onCardStyleSelected(2);
      }
      break;
    case R.id.dialog_card_btn_cardset4:	
      settings.setClassic(true);		
      settings.setNewCardFile(3);
      bigCardButton.setSelected(false);	
      classicButton.setSelected(false);
      cardset3Button.setSelected(false);	
      cardset4Button.setSelected(true);
      if (listener != null) {
        listener.onCardStyleSelected(3);
      }
      break;
    // Clicks from any other view id are ignored.
    default:
    	;
    }
  }
}
