/*
 * Lookup table, filled once when the class loads, that turns a PileType into a small switch case
 * number.
 */
package com.valnofen.arcade.spider;

class PileTypeSwitchMap {
	/**
	 * Maps each PileType ordinal to a case number: POS_TABEAU 1, POS_FOUNDATION 2, others 0. A
	 * missing constant is skipped and stays 0.
	 */
	static final int[] cases = new int[PileType.values().length];

	static {
		try {
			cases[PileType.POS_TABEAU.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			cases[PileType.POS_FOUNDATION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
