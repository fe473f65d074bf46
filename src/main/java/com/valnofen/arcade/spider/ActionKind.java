/*
 * Enumerates two action kinds, ACTION_MOVE and ACTION_FACEUP, in declaration order.
 */
package com.valnofen.arcade.spider;

public enum ActionKind {
    ACTION_MOVE,
    ACTION_FACEUP
}
