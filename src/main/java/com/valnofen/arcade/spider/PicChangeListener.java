/*
 * Receives picture changes, told per PicType when a picture is set or removed.
 */
package com.valnofen.arcade.spider;

/**
 * Callbacks from PicChooser when a picture is saved or the user picture is cleared.
 */
public interface PicChangeListener {
	public void onPicChanged(PicType type, String pic);
	public void onPicCleared(PicType type);
}
