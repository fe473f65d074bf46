/*
 * Three kinds of pile slot, with no behaviour of their own.
 */
package com.valnofen.arcade.spider;

/**
 * Kinds of pile slot: empty, stock or foundation.
 */
public enum SpotType {
	TYPE_EMPTY,
	TYPE_STOCK,
	TYPE_FOUNDATION
}
