/*
 * Tracks per-step state for several timed visual effects: screen shake, a sliding flash offset,
 * blinking visibility, an invincibility countdown, a thrown point's path and fade, charge and
 * animation frame cycles, and staged hint and pending values. It also holds the boxes and the
 * 1-or-2 action states of numbered button slots. Each effect is begun by a start or set method and
 * then advanced one step per call of its tick, update or get method. advanceTimer feeds the timer
 * that updatePhase reads, and the public static fields hold layout numbers shared by all
 * instances.
 */
package com.lorrorel.game.devilninja.engine;

import android.graphics.Point;

public final class HeroState {
    /**
     * Public, static and mutable, so a change here reaches every instance; the constructor reads
     * groundLevel, bottomMargin, startLevel, rightMargin and topMargin only when it builds its
     * start and throw positions.
     */
    public static int baseX = 50;
    public static int baseY = 25;
    public static int spanY = 25;
    public static int spanX = 25;
    public static int bladeSize = 32;
    public static int groundLevel = 127;
    public static int startLevel = 5;
    public static int bottomMargin = 10;
    public static int hitSize = 22;
    public static int maxSpeed = 220;
    public static int digitWidth = 22;
    public static int digitHeight = 22;
    public static int stepSize = 20;
    public static int rightMargin = 23;
    public static int topMargin = 40;
    private int pendingFrame;
    private int pendingState;
    private int pendingValue;
    private int invincibleFlag;
    private int invincibleStep;
    private int throwDeltaX;
    private int throwDeltaY;
    private int throwTick;
    private int throwStep;
    private int chargeFrame;
    private int chargeTick;
    private boolean shaking;
    private float shakeOffset;
    private int shakeMode;
    private int shakeTick;
    private int shakeInterval;
    private int shakeCount;
    private int powerState;
    private int powerTick;
    private boolean hasPowerUp = false;
    private int powerUpCount = 0;
    public final int lives;
    private int blinkInterval;
    private boolean invincible;
    private int invincibleTime;
    private final int maxLevel;
    private final int maxStep;
    public boolean charging;
    private int flashTick;
    private boolean flashing;
    private int flashDuration;
    private long timer;
    private int jumpX;
    private int jumpY;
    private int fireX;
    private int fireY;
    private int slotX;
    private int slotY;
    private int slotRightX;
    private int slotRightY;
    private int slotLowX;
    private int slotLowY;
    private int slotFarX;
    private int slotFarY;
    private int slot1Action;
    private int slot2Action;
    private int slot3Action;
    private int slot5Action;
    private int slot6Action;
    private int hintTick;
    private int hintState;
    private int startX;
    private int startY;
    private int throwType;
    private Point throwPoint;
    private Point throwOrigin;
    private Point throwOriginRight;
    private Point throwPoint2;
    private int animFrame;
    private int animInterval;
    private int animTick;
    private int blinkCount;
    private int blinkTick;
    private boolean visible;

    public HeroState() {
        lives = 4;
        blinkInterval = 3;
        invincible = false;
        invincibleTime = 0;
        maxLevel = 8;
        maxStep = 3;
        charging = false;
        flashTick = 0;
        flashing = false;
        flashDuration = 0;
        timer = 0L;
        jumpX = Screen.rawX + 40;
        jumpY = 250;
        fireX = 469;
        fireY = 250;
        slotX = Screen.rawX + 10;
        slotY = Screen.rawY + 5;
        slotRightX = Screen.rawX + 80;
        slotRightY = Screen.rawY + 5;
        slotLowX = 399;
        slotLowY = 220;
        slotFarX = 184;
        slotFarY = 80;
        slot1Action = 1;
        slot2Action = 1;
        slot3Action = 1;
        slot5Action = 1;
        slot6Action = 1;
        hintTick = 0;
        hintState = 0;
        // With the default statics this is 569 - 127 - 10 = 432; later changes to those statics do
        // not move an instance that is already built.
        startX = 569 - groundLevel - bottomMargin;
        startY = startLevel;
        throwType = 0;
        throwPoint = new Point();
        throwOrigin = new Point(53, -2);
        throwOriginRight = new Point(569 - bottomMargin - rightMargin, topMargin);
        throwPoint2 = new Point(160, 10);
        animFrame = 0;
        animInterval = 3;
        animTick = 0;
        blinkCount = 0;
        blinkTick = 0;
        visible = true;
    }

    public final int getChargeFrame() {
        return chargeFrame;
    }

    public final boolean isCharging() {
        return charging;
    }

    /**
     * The charge ring's box is 130 wide and tall, starting 35 left of and 35 above the fire button.
     */
    public final int getChargeLeft() {
        // With fireX 469 and fireY 250 the box spans 434 to 564 across and 215 to 345 down.
        return fireX - 35;
    }

    public final int getChargeTop() {
        return fireY - 35;
    }

    public final int getChargeRight() {
        return getChargeLeft() + 130;
    }

    public final int getChargeBottom() {
        return getChargeTop() + 130;
    }

    /**
     * Returns the live throwOrigin object, so changing it also moves the source that startThrow
     * uses for most throw types.
     */
    public final Point getOffset() {
        return throwOrigin;
    }

    /**
     * Starts mode 2, where the offset flips between 0.8 and -0.8 until shakeCount runs out and
     * then settles at 0.
     */
    public final void startShake() {
        shaking = true;
        shakeTick = 0;
        shakeMode = 2;
        shakeOffset = (float)0.8;
        shakeInterval = 3;
        shakeCount = 90;
    }

    public final float updateShake() {
        if (!shaking) {
            shakeOffset = 0;
            return shakeOffset;
        }
        // shakeTick is not reset, so from the third call onward every call takes a step.
        shakeTick++;
        if (shakeTick >= shakeInterval) {
            if (shakeMode == 1) {
                // Mode 1 walks a decaying sequence from 2.5 with alternating sign down to -0.5,
                // then 0, and ends; exact float comparison works because each compared value was
                // stored from the same float literal.
                if (shakeOffset == 2.5) shakeOffset = (float)-2.4;
                else if (shakeOffset == (float)-2.4) shakeOffset = (float)2.3;
                else if (shakeOffset == (float)2.3) shakeOffset = (float)-2.2;
                else if (shakeOffset == (float)-2.2) shakeOffset = (float)2.0;
                else if (shakeOffset == (float)2.0) shakeOffset = (float)-1.8;
                else if (shakeOffset == (float)-1.8) shakeOffset = (float)1.5;
                else if (shakeOffset == (float)1.5) shakeOffset = (float)-1.2;
                else if (shakeOffset == (float)-1.2) shakeOffset = (float)1.0;
                else if (shakeOffset == (float)1.0) shakeOffset = (float)-0.5;
                else if (shakeOffset == (float)-0.5) {
                    shakeOffset = 0;
                    shaking = false;
                } else if (shakeOffset == 0) {
                    shaking = false;
                }
            } else {
                // Starting from 90, the offset flips 89 times, and the step that brings the count
                // to 0 resets the offset and ends shaking.
                shakeCount--;
                if (shakeCount > 0) {
                    if (shakeOffset == (float)0.8) shakeOffset = (float)-0.8;
                    else if (shakeOffset == (float)-0.8) shakeOffset = (float)0.8;
                } else {
                    shakeOffset = 0;
                    shaking = false;
                }
            }
        }
        return shakeOffset;
    }

    public final boolean isShaking() {
        return shaking;
    }

    public final void startFlash() {
        flashing = true;
        flashTick = 0;
        flashDuration = 60;
    }

    // Stays at 0 until the flash duration has passed, then grows by 10 every third tick.
    public final int getFlashOffset() {
        // Each call advances the flash, including calls made through isFallenOff. After
        // startFlash, the first 59 calls return 0, call 60 returns 10 and call 63 returns 20;
        // before startFlash the duration is 0, so the offset grows from the first call.
        flashTick++;
        if (flashTick < flashDuration) return 0;
        return ((flashTick - flashDuration) / 3 + 1) * 10;
    }

    public final boolean isFlashing() {
        return flashing;
    }

    public final boolean isFallenOff() {
        // This also advances the flash tick: after startFlash the offset first reaches 569 on call
        // 228, where it is 570, while call 227 gives 560.
        return getFlashOffset() >= 569;
    }

    /**
     * Any slot other than 1, 2, 3, 5, 6 or 7, such as 4, falls back to the jump button;
     * getButtonY, getButtonRight and getButtonBottom use the same mapping.
     */
    public final int getButtonX(int slot) {
        if (slot == 1) return jumpX;
        if (slot == 2) return fireX;
        if (slot == 3) return slotX;
        if (slot == 5) return slotRightX;
        if (slot == 6) return slotLowX;
        if (slot == 7) return slotFarX;
        return jumpX;
    }

    public final void advanceTimer() {
        timer++;
    }

    /**
     * Places the point at the target and stores per-step deltas that tickThrow subtracts, so the
     * point travels from (px, py) back toward the source; type 0 leaves isThrowing false, so the
     * point never moves.
     */
    public final void startThrow(int type, int px, int py) {
        throwType = type;
        throwPoint.x = px;
        throwPoint.y = py;
        int srcX, srcY;
        if (type == 1) {
            srcX = throwOriginRight.x;
            srcY = throwOriginRight.y;
        } else if (type == 6 || type == 7) {
            srcX = throwPoint2.x;
            srcY = throwPoint2.y;
        } else {
            srcX = throwOrigin.x;
            srcY = throwOrigin.y;
        }
        // Integer division spreads the distance over 8 steps: from throwOrigin (53, -2) to (453,
        // 398) both deltas are 50, while a gap of 7 gives 0, so the point stays still on that
        // axis.
        throwDeltaX = (px - srcX) / 8;
        throwDeltaY = (py - srcY) / 8;
        throwTick = 0;
        throwStep = 0;
    }

    public final void setInvincible(boolean invincible) {
        this.invincible = invincible;
        if (invincible) {
            // tickInvincible removes 3 per call, so 320 lasts 107 calls: 2 remains after 106
            // calls, and the 107th reaches -1. Passing false clears the flag but leaves
            // invincibleTime unchanged.
            invincibleTime = 320;
            invincibleFlag = 1;
        }
    }

    public final int getButtonY(int slot) {
        if (slot == 1) return jumpY;
        if (slot == 2) return fireY;
        if (slot == 3) return slotY;
        if (slot == 5) return slotRightY;
        if (slot == 6) return slotLowY;
        if (slot == 7) return slotFarY;
        return jumpY;
    }

    // Between timer ticks 50 and 300 the visibility blinks a limited number of times.
    public final void updatePhase() {
        // The window is inclusive, and outside it visibility keeps whatever value it last had.
        if (timer < 50 || timer > 300) {
            return;
        }
        if (blinkCount > 3) {
            visible = false;
        } else if (slot5Action == 2) {
            blinkCount = 4;
            visible = false;
        } else {
            blinkTick++;
            if (blinkTick >= blinkInterval) {
                blinkTick = 0;
                visible = !visible;
                if (visible) {
                    // Hidden spells last 5 calls and visible spells 25, while the first hide comes
                    // after 3 calls; after the fourth return to visible, blinkCount exceeds 3 and
                    // later calls keep it hidden.
                    blinkInterval = 25;
                    blinkCount++;
                } else {
                    blinkInterval = 5;
                }
            }
        }
    }

    /**
     * Boxes are 60 wide for slots 1 and 2, 30 for 3 and 5, 40 for 6 and 200 for 7; slot 7 spans
     * 184 to 384 across and 80 to 125 down.
     */
    public final int getButtonRight(int slot) {
        if (slot == 1) return jumpX + 60;
        if (slot == 2) return fireX + 60;
        if (slot == 3) return slotX + 30;
        if (slot == 5) return slotRightX + 30;
        if (slot == 6) return slotLowX + 40;
        if (slot == 7) return slotFarX + 200;
        return jumpX + 60;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final int getSlot5Action() {
        return slot5Action;
    }

    public final int getButtonBottom(int slot) {
        if (slot == 1) return jumpY + 60;
        if (slot == 2) return fireY + 60;
        if (slot == 3) return slotY + 30;
        if (slot == 5) return slotRightY + 30;
        if (slot == 6) return slotLowY + 40;
        if (slot == 7) return slotFarY + 45;
        return jumpY + 60;
    }

    public final void startHint() {
        hintTick = 0;
        hintState = 1;
    }

    /**
     * Sets the slot's action to 2. Locking 1, 2 or 6 resets the other two of that group to 1;
     * locking 3 or 5 resets 1, 2 and 6 but leaves the other of 3 and 5 alone; any other slot
     * changes nothing.
     */
    public final void lockAction(int slot) {
        if (slot == 1) {
            slot1Action = 2;
            slot2Action = 1;
            slot6Action = 1;
        } else if (slot == 2) {
            slot2Action = 2;
            slot1Action = 1;
            slot6Action = 1;
        } else if (slot == 6) {
            slot6Action = 2;
            slot2Action = 1;
            slot1Action = 1;
        } else if (slot == 3) {
            slot3Action = 2;
            slot2Action = 1;
            slot1Action = 1;
            slot6Action = 1;
        } else if (slot == 5) {
            slot5Action = 2;
            slot2Action = 1;
            slot1Action = 1;
            slot6Action = 1;
        }
    }

    /**
     * After startHint, calls 1 to 3 return 1, call 4 moves to 2, calls 5 to 7 return 2, and call 8
     * returns 0, which then stays until startHint runs again.
     */
    public final int tickHint() {
        if (hintState == 0) return 0;
        hintTick++;
        if (hintTick != 4) return hintState;
        hintTick = 0;
        switch (hintState) {
            case 1:
                hintState = 2;
                break;
            case 2:
                hintState = 0;
                break;
            default:
                hintState = 0;
                break;
        }
        return hintState;
    }

    public final void unlockAction(int slot) {
        if (slot == 1) slot1Action = 1;
        else if (slot == 2) slot2Action = 1;
        else if (slot == 3) slot3Action = 1;
        else if (slot == 6) slot6Action = 1;
        else if (slot == 5) slot5Action = 1;
    }

    /**
     * Slots 1 and 2 return 2 when their action is 2 and 1 otherwise; slots 3 and 6 always return
     * 1; slot 5 returns 2 when its action is 1 and 1 when it is 2; any other slot returns 0.
     */
    public final int checkAction(int slot) {
        if (slot == 1) {
            if (slot1Action != 1) return 2;
        } else if (slot == 2) {
            if (slot2Action != 1) return 2;
        } else if (slot != 3 && slot != 6) {
            if (slot != 5) return 0;
            if (slot5Action == 1) return 2;
        }
        return 1;
    }

    public final void startPowerUp() {
        hasPowerUp = true;
        powerState = 1;
        powerTick = 0;
        // Counts every call, even while hasPowerUp is already true.
        powerUpCount++;
    }

    /**
     * pendingFrame is not reset here, so if a sequence is still running, the first stage can be
     * shorter than six calls.
     */
    public final void setPendingValue(int value) {
        pendingValue = value;
        pendingState = 1;
    }

    public final boolean hasPowerUp() {
        return hasPowerUp;
    }

    public final int getPowerUpCount() {
        return powerUpCount;
    }

    public final int getStartX() {
        return startX;
    }

    public final int getStartY() {
        return startY;
    }

    public final int tickPending() {
        if (pendingState == 0) return 0;
        // The frame is compared before it increments, so each stage lasts six calls: from frame 0,
        // calls 1 to 5 return 1, call 6 returns 2, and stage 5 gives way to 0 on call 30.
        if (pendingFrame++ == 5) {
            pendingFrame = 0;
            if (pendingState == 1) pendingState = 2;
            else if (pendingState == 2) pendingState = 3;
            else if (pendingState == 3) pendingState = 4;
            else if (pendingState == 4) pendingState = 5;
            else pendingState = 0;
        }
        return pendingState;
    }

    public final int getPendingValue() {
        return pendingValue;
    }

    public final boolean isInvincible() {
        return invincible;
    }

    public final int getInvincibleTime() {
        return invincibleTime;
    }

    public final void tickInvincible() {
        if (invincible) {
            invincibleTime -= 3;
            if (invincibleTime <= 0) {
                invincible = false;
                invincibleFlag = 0;
                invincibleStep = 0;
            }
        }
    }

    public final Point getThrowPoint2() {
        return throwPoint2;
    }

    public final boolean isThrowing() {
        return throwType != 0;
    }

    public final void tickThrow() {
        if (!isThrowing()) return;
        throwTick++;
        // The point steps once every third call; steps 0 to 7 each move it by one delta, and the
        // check at step 8 ends the throw with throwStep left at 9.
        if (throwTick < 3) return;
        throwTick = 0;
        if (throwStep++ == 8) {
            throwType = 0;
        } else {
            throwPoint.y -= throwDeltaY;
            throwPoint.x -= throwDeltaX;
        }
    }

    public final Point getThrowPoint() {
        return throwPoint;
    }

    public final int getThrowAlpha() {
        // Fades from 240 at step 0 to 120 at step 8, and gives 105 once the throw has ended at
        // step 9.
        return 8 * 15 + 120 - throwStep * 15;
    }

    public final int getThrowType() {
        return throwType;
    }

    /**
     * While charging, the first call sets frame 1, and later frames cycle 1 to 4, each held for 3
     * calls; when not charging the frame drops to 0, so the next charge restarts at 1.
     */
    public final int updateAnimState() {
        if (!charging) {
            animFrame = 0;
        } else {
            if (animFrame == 0) {
                animFrame = 1;
                animTick = 0;
            } else {
                animTick++;
                if (animTick >= animInterval) {
                    animTick = 0;
                    if (animFrame == 1) animFrame = 2;
                    else if (animFrame == 2) animFrame = 3;
                    else if (animFrame == 3) animFrame = 4;
                    else if (animFrame == 4) animFrame = 1;
                }
            }
        }
        return animFrame;
    }

    /**
     * Setting the public charging field directly leaves chargeFrame at 0, which tickCharge
     * ignores, while updateAnimState still animates.
     */
    public final void startCharge() {
        chargeFrame = 1;
        chargeTick = 0;
        charging = true;
    }

    public final void stopCharge() {
        chargeFrame = 0;
        charging = false;
    }

    public final void tickCharge() {
        // The charge frame cycles 1, 2, 3, each lasting three calls, until stopCharge sets it to 0.
        if (charging && chargeFrame != 0) {
            chargeTick++;
            if (chargeTick >= 3) {
                chargeTick = 0;
                if (chargeFrame == 1)
                    chargeFrame = 2;
                else if (chargeFrame == 2)
                    chargeFrame = 3;
                else if (chargeFrame == 3)
                    chargeFrame = 1;
            }
        }
    }
}
