/*
 * Holds a value starting at 0 that moves in steps of 3: decrease lowers it, increase raises it but
 * never above 0, and reset restores 0.
 */
package com.lorrorel.game.devilninja.engine;

public final class Gauge {
    private int value = 0;

    private void addClamped(int amount) {
        value += amount;
        if (value > 0) {
            value = 0;
        }
    }

    public final void decrease() {
        addClamped(-3);
    }

    public final void increase() {
        addClamped(3);
    }

    public final void reset() {
        value = 0;
    }

    public final int getValue() {
        return value;
    }
}
