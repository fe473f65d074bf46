/*
 * Receives the theme dialog's choices: a card style from 0 to 3, or a card back or background that
 * is either cleared or set to a path.
 */
package com.valnofen.arcade.spider;

public interface ThemeDialogListener
{
  void onCardBackSelected();

  void onCardStyleSelected(int value);	

  void onCardBackImageSelected(String path);

  void onGameBackSelected();

  void onGameBackImageSelected(String path);
}
