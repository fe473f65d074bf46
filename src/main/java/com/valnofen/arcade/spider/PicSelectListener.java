/*
 * Callback that receives the picture kind and index of the thumbnail just touched.
 */
package com.valnofen.arcade.spider;

public interface PicSelectListener {

	void onPicSelected(PicType picType, int idx);

}
