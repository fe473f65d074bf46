/*
 * Names the two picture kinds; PicImageView picks its broadcast action from them.
 */
package com.valnofen.arcade.spider;

public enum PicType {
    PIC_BACKGROUND,
    PIC_CARDBACK
}
