/*
 * Keeps two lists of points that moveShots and moveQueued push 7 along x per call. fire adds to
 * the first list only while count, built up by setCharge, allows it, and queue adds to the second
 * list without limit. start opens a timed area only while the charge value is 0, and tickPhase
 * then closes it in two steps.
 */
package com.lorrorel.game.devilninja.engine;

import android.graphics.Point;

import java.util.Iterator;
import java.util.LinkedList;

public final class ShotTracker {
    private LinkedList<Point> shots;
    private LinkedList<Point> pendingShots;
    private int chargeValue = 0;
    private int active = 0;
    private int phase = 0;
    private int shotTimer;
    private int originX;
    private int originY;
    private int phaseTime;
    private int phaseLength;
    public int count;

    public ShotTracker() {
        shots = new LinkedList<>();
        pendingShots = new LinkedList<>();
    }

    public final void setCharge(int value, int delta) {
        chargeValue = value;
        // Any value other than 0 adds delta to count, so calls accumulate: setCharge(5, 3) twice
        // leaves count at 6.
        if (chargeValue == 0) {
            phase = 0;
            count = 0;
        } else {
            count += delta;
        }
    }

    public final boolean fire(int x, int y) {
        // With count 2, two calls add shots; the third drops count to -1, restores it to 0 and
        // returns false without adding.
        count--;
        if (count < 0) {
            count = 0;
            return false;
        }
        shots.add(new Point(x, y));
        return true;
    }

    public final boolean queue(int x, int y) {
        pendingShots.add(new Point(x, y));
        return true;
    }

    public final boolean start(int x, int y) {
        if (chargeValue == 0) {
            active = 1;
            phase = 1;
            shotTimer = 0;
            originX = x;
            originY = y;
            // The area starts 60 by 60 from the origin; getEndX widens to origin plus 110 once
            // tickPhase reaches phase 2.
            phaseTime = 60;
            phaseLength = 60;
            return true;
        }
        return false;
    }

    public final int isActive() {
        return active;
    }

    public final int tickPhase() {
        if (active != 0) {
            // Phase 1 becomes 2 on call 2, and call 4 returns 0 and clears active.
            shotTimer++;
            if (shotTimer >= 2) {
                shotTimer = 0;
                if (phase == 1) {
                    phase = 2;
                    phaseTime = 110;
                } else if (phase == 2) {
                    phase = 0;
                    active = 0;
                }
            }
        }
        return phase;
    }

    /**
     * Returns the live list; this class never removes points, so any removal has to act on the
     * returned list.
     */
    public final LinkedList<Point> getShots() {
        return shots;
    }

    public final LinkedList<Point> getPending() {
        return pendingShots;
    }

    public final int getOriginX() { return originX; }
    public final int getOriginY() { return originY; }
    public final int getCharge() { return chargeValue; }
    public final int getEndX() { return originX + phaseTime; }
    public final int getEndY() { return originY + phaseLength; }

    public final void moveShots() {
        Point pt;
        Iterator<Point> iterator = shots.iterator();
        while (iterator.hasNext()) {
            pt = iterator.next();
            pt.x = pt.x + 7;
        }
    }

    public final void moveQueued() {
        Point pt;
        Iterator<Point> iterator = pendingShots.iterator();
        while (iterator.hasNext()) {
            pt = iterator.next();
            pt.x = pt.x + 7;
        }
    }
}
