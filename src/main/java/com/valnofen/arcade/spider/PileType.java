/*
 * Enumerates pile locations from POS_NONE to POS_FOUNDATION; HintPlayer switches on POS_TABEAU and
 * POS_STOCK.
 */
package com.valnofen.arcade.spider;

public enum PileType {
    POS_NONE,
    POS_STOCK,
    POS_WASTE,
    POS_TABEAU,
    POS_FOUNDATION
}
