/*
 * Holds a mutable static switch that the handler checks before every block.
 */
package com.Dalnetra.lockforbadoo.badoolocker;

public class Constant {

    // When false, no activity gets blocked
    public static boolean lockEnabled = true;

}
