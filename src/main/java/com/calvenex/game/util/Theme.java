/*
 * Seven named themes. DisplayUtil keeps the current one, starting at original.
 */
package com.calvenex.game.util;

public enum Theme {

    original,
    zbnetwork,
    lelenetwork,
    tigerllc,
    wolfllc,
    eagleinc,
    amber_moore
}
