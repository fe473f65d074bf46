/*
 * Holds a PileType and an index together as one value.
 */
package com.valnofen.arcade.spider;

public class PosIndex {
	PileType position;
	int index;
	
	public PosIndex(PileType pos, int idx) {
		position = pos;
		index = idx;
	}

}
