/*
 * Runs the per-tick simulation of a side-scrolling runner game and turns touch presses into game
 * actions. Each update call scrolls the backgrounds and platforms, then advances weapon shots,
 * ground enemies, dragons, the player, fireballs and the on-screen item, and resolves hits between
 * them. It then prunes objects that left the field, generates terrain, spawns threats and items,
 * and rescales difficulty from the distance run. handlePress, handleLongPress and refreshButtons
 * change the same fields between ticks, so input takes effect on the next update. gameState goes
 * from playing to paused and back, or to dying and then ended; the public lists and getters expose
 * this state to callers.
 */
package com.lorrorel.game.devilninja.engine;

import android.graphics.Point;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public final class GameModel {

    // Ticks between ground enemy spawn checks
    private int spawnInterval;

    // Width of the band left of the right edge where diving dragons appear
    private int spawnRange;

    // Max middle segments per platform group
    private int segmentMax;

    // Dragon variety tier (0=easy, 1=med, 2=hard)
    private int difficultyTier;

    // Number of items spawned so far
    private int itemSpawns;

    // Whether dragons may sink a little lower
    private boolean highFlyersEnabled;

    // Vertical shift applied to the platform group the player stands on
    private int laneShiftSpeed;

    // Ticks between dragon spawn checks
    private int enemySpawnInterval;

    // Timestamp of last ground enemy spawn
    private long lastSpawnTime;

    // Timestamp of last dragon spawn
    private long lastEnemySpawnTime;

    // Background layers
    public ParallaxLayer farBackground;

    /**
     * Scrolls faster than farBackground. Its speed follows scrollSpeed through resetSpeed and
     * setStage: 5.0 at scroll speed 9, 6.0 at 10, and 0 when scrolling is halted.
     */
    public ParallaxLayer nearBackground;

    /**
     * Segments in left-to-right spawn order, and every segment of one group shares an id. update
     * relies on getLast() being the rightmost piece to decide when to build the next group.
     */
    public LinkedList<Obstacle> platforms;

    // ID counter for grouping platform segments
    private int platformGroupId;

    /**
     * Ground enemies, capped at six when a spawn is checked; entries in mode 0 are removed at the
     * end of each tick.
     */
    public LinkedList<Enemy> enemies;

    public Player player;

    // Collectible fireballs
    public LinkedList<Fireball> fireballs;

    /**
     * Holds one of the GAME_ constants and is read directly by callers. update itself does not
     * check for GAME_PAUSED or GAME_ENDED; only GAME_DYING changes its flow.
     */
    public int gameState;

    /**
     * HUD state: button geometry for hit tests, action locks, hint, flash and shake effects,
     * milestone tracking and the invincibility and power-up sequence.
     */
    private HeroState hud;

    private Random random;

    // ---- Player state ----

    // Lives remaining
    private int lives;

    // Immunity ticks after hit
    private int hitCooldown;

    // ---- Items & weapons ----

    // On-screen magic item
    private Blade itemSpawner;

    // Weapon shot tracker
    private ShotTracker weaponSystem;

    // Shield state
    private Banner shield;

    // ---- Threats ----

    // Active dragon list
    private LinkedList<Arrow> dragons;

    // ---- Power gauge ----

    // 0..40, full at 40
    private int powerMeter;

    // Total points from collected fireballs
    private int bonusScore;

    /**
     * Pixels scrolled so far, grown by scrollSpeed each tick. Divided by DIFFICULTY_STEP it gives
     * the score that drives difficulty, milestones and bonus waves.
     */
    private int distance;

    /**
     * Pixels the world moves left per tick: 9 normally, 10 at stage 1, 12 while transformed, and 0
     * after a fall or death.
     */
    private int scrollSpeed;

    /**
     * Set from the constructor argument and by the speed button. resetSpeed maps 1 to the faster
     * speed and any other value to the normal one.
     */
    private int stage;

    /**
     * Counts every hit on an enemy or dragon, including hits made by the shield and by the
     * transformed body.
     */
    private int killCount;

    // Countdown after player death
    private int endTimer;

    /**
     * Updated once per tick, near the end of update.
     */
    private Effect effects;

    /**
     * Moved by decrease, increase and reset as the player rises, descends or lands.
     */
    private Gauge roleAnimator;

    /**
     * A bonus wave runs while the score is at least this value plus 710, and each finished wave
     * raises it by 710.
     */
    private int nextBonusScore;

    /**
     * Ticks counted toward the next bonus dragon; one is spawned on every ninth tick of a running
     * wave.
     */
    private int bonusDelay;

    /**
     * Bonus dragons launched in the current wave; it returns to 0 when the wave reaches its size.
     */
    private int bonusSpawned;

    /**
     * Wall-clock milliseconds of the last charged rapid shot, used for the 100 ms fire throttle.
     */
    private long lastSwoopTime;

    // Counter toward the next ground enemy spawn check
    private int platformTimer;

    // Counter toward the next dragon spawn check
    private int enemyTimer;

    // Ticks spent in the transformed state
    private int transformTimer;

    // Whether ground enemies may also spawn closer in the default case
    private int difficultyLevel;

    // Random spawn chance denominator
    private int spawnChanceBase;

    /**
     * Pixels of distance per score point.
     */
    private static final int DIFFICULTY_STEP = 10;

    /**
     * Full value of powerMeter. The boost button works only when the meter is exactly at this
     * value.
     */
    private static final int POWER_MAX = 40;

    // Ticks to show the dying state before the game ends
    private static final int END_SCREEN_DELAY = 360;

    /**
     * Values of gameState.
     */
    private static final int GAME_PLAYING = 1;

    private static final int GAME_PAUSED = 2;

    private static final int GAME_ENDED = 3;

    /**
     * Entered by startDying. It lasts END_SCREEN_DELAY ticks unless the end button is pressed
     * first.
     */
    private static final int GAME_DYING = 4;

    /**
     * Builds a fresh run at the given stage. Stage 1 starts with the faster scroll speed.
     */
    public GameModel(int initialStage) {
        this.random = new Random();

        // --- Counters and timers ---
        this.platformTimer = 0;

        this.enemyTimer = 0;

        this.killCount = 0;

        this.lastSwoopTime = 0L;

        this.endTimer = 0;

        // Both background layers must exist before resetSpeed runs below, because it sets the near
        // layer's speed.
        this.farBackground = new ParallaxLayer(1138);
        this.farBackground.setSpeed(0.3f);

        this.nearBackground = new ParallaxLayer(1200);
        this.nearBackground.setSpeed(5.0f);

        this.platforms = new LinkedList<>();

        this.platformGroupId = 0;

        this.enemies = new LinkedList<>();

        this.spawnInterval = 40;

        this.distance = 0;

        this.scrollSpeed = 9;

        // --- Initialize remaining fields ---
        this.laneShiftSpeed = 0;

        this.stage = initialStage;

        this.hud = new HeroState();
        if (this.stage == 1) {
            // Stage 1 starts with action slot 5 locked, the same call the speed button makes when
            // it switches to stage 1.
            this.hud.lockAction(5);
        }

        this.player = new Player();
        this.player.reset();

        // Start state: playing
        this.gameState = GAME_PLAYING;

        // 3 lives
        this.lives = 3;

        // Ticks before collisions are checked
        this.hitCooldown = 20;

        // Blade instance (item spawner)
        this.itemSpawner = new Blade();

        // Weapon tracker
        this.weaponSystem = new ShotTracker();

        // Shield instance
        this.shield = new Banner();

        // Dragon list (initially empty)
        this.dragons = new LinkedList<>();

        // Dragon spawn interval
        this.enemySpawnInterval = 45;

        this.difficultyTier = 0;  // Default easy tier

        // Both spawn clocks start now, so the 3000 ms and 2600 ms fallbacks cannot fire before the
        // game has run that long.
        this.lastEnemySpawnTime = System.currentTimeMillis();
        this.lastSpawnTime = System.currentTimeMillis();

        // Configure background speed and difficulty based on initial stage
        this.resetSpeed();
        // Runs after distance is set to 0, so it picks the easiest tier and replaces the spawn
        // intervals of 40 and 45 set above with 25 and 20.
        this.updateDifficulty();

        // Fireball list
        this.fireballs = new LinkedList<>();

        // Power meter: starts at max
        this.powerMeter = POWER_MAX;

        // Counts points from fireballs and meter items even while the meter is full; see
        // changePowerMeter.
        this.bonusScore = 0;

        // --- Effects system ---
        this.effects = new Effect();

        this.roleAnimator = new Gauge();

        this.nextBonusScore = 0;

        this.bonusDelay = 0;

        this.bonusSpawned = 0;
    }

    /**
     * Restores the scroll and near-layer speeds for the stored stage: 10 and 6.0 for stage 1, 9
     * and 5.0 otherwise. Called at start-up and when the transformed state ends, which would
     * otherwise keep scrolling at 12.
     */
    private void resetSpeed() {
        if (this.stage != 0 && this.stage == 1) {
            this.scrollSpeed = 10;

            this.nearBackground.setSpeed(6.0f);

            return;
        }
        this.scrollSpeed = 9;

        this.nearBackground.setSpeed(5.0f);
    }

    /**
     * Switches the scroll speeds for a stage and records it. A call that names the current stage
     * does nothing.
     */
    private void setStage(int newStage) {
        // Stage 2 stops scrolling without replacing the stored stage
        if (newStage == this.stage) {
            return;
        }
        if (newStage == 2) {
            // Both layers stop as well, so the whole scene freezes while the player falls or dies.
            this.scrollSpeed = 0;
            this.farBackground.setSpeed(0.0f);
            this.nearBackground.setSpeed(0.0f);
            return;
        }
        if (newStage == 1) {
            this.scrollSpeed = 10;
            this.nearBackground.setSpeed(6.0f);
        } else {
            this.scrollSpeed = 9;
            this.nearBackground.setSpeed(5.0f);
        }
        this.stage = newStage;
    }

    /**
     * Places the fireball 12 px left of and 25 px above the given point; callers pass the defeated
     * foe's center.
     */
    private void spawnFireball(int type, int originX, int originY) {
        this.fireballs.add(new Fireball(type, originX - 12, originY - 25));
    }

    /**
     * Only green dragons get the spawn sound; the same sound marks close-in ground enemies.
     */
    private void spawnDragon(int x, int y, boolean fromLeft, boolean isGreen) {
        this.dragons.add(new Arrow(x, y, fromLeft, isGreen));
        if (isGreen) {
            SoundManager.playSound(17);
        }
    }

    /**
     * Sets the dragon to state 2, which excludes it from further hit tests and drifts it right,
     * and counts the kill. While neither the shield nor the transformed state is active, a type 1
     * fireball drops with chance 1/2.
     */
    private void onDragonHit(Arrow dragon) {
        dragon.setState(2);
        SoundManager.playSound(8);
        this.killCount++;
        if (!this.shield.isActive() && this.player.getPlayerState() != 5 && this.random.nextInt(2) != 0) {
            Point pos = dragon.getCenter();
            this.spawnFireball(1, pos.x, pos.y);
        }
    }

    /**
     * Works like onDragonHit for ground enemies: mode 3 ends hit tests and drifts the enemy right
     * 2 px per tick. The drop chance is 2/3, and a drop is type 2 with chance 1/6, which fills the
     * meter twice as fast as type 1.
     */
    private void onEnemyHit(Enemy enemy) {
        enemy.setMode(3);
        SoundManager.playSound(8);
        this.killCount++;
        if (!this.shield.isActive() && this.player.getPlayerState() != 5 && this.random.nextInt(3) != 0) {
            Point pos = enemy.getCenter();
            int type = (this.random.nextInt(6) == 0) ? 2 : 1;
            this.spawnFireball(type, pos.x, pos.y);
        }
    }

    // Fires the weapon; after a charge it queues a power dart.
    private void fireWeapon(boolean isCharged) {
        // A transformed player cannot fire. The darts at the end of the transform are queued
        // directly instead.
        if (this.player.getPlayerState() == 5) {
            return;
        }

        // 1 means a charged dart, 2 a first shot and 3 a rapid shot. It stays 0 only when the
        // throttle rejects the shot, and success is then false as well.
        int sfx = 0;  // selects the sound played on success
        boolean success;

        if (isCharged) {
            // A charged dart starts at getY, while rapid fire below starts at getBodyY.
            success = this.weaponSystem.queue(this.player.getX(), this.player.getY());
            sfx = 1;
        } else {
            int charge = this.weaponSystem.getCharge();
            // With no charge a new start is refused while a previous shot is still active.
            if (charge == 0) {
                if (this.weaponSystem.isActive() == 1) {
                    return;
                }
                success = this.weaponSystem.start(this.player.getX(), this.player.getY());
                sfx = 2;
            } else {
                // Throttle rapid fire with 100ms cooldown
                long now = System.currentTimeMillis();
                // With a charge, shots are throttled to one every 100 ms. When the
                // tracker's count runs out, the charge is cleared.
                if (now - this.lastSwoopTime < 100L) {
                    success = false;
                } else {
                    this.lastSwoopTime = now;
                    success = this.weaponSystem.fire(this.player.getX(), this.player.getBodyY());

                    // count is read straight from the tracker after fire. Once it reaches zero the
                    // charge is cleared, and the next press goes back to the uncharged single-shot
                    // path.
                    if (this.weaponSystem.count == 0) {
                        this.weaponSystem.setCharge(0, 0);
                    }
                    sfx = 3;
                }
            }
        }

        if (success) {
            // Only a shot the tracker accepted starts the player's firing phase and plays a sound.
            this.player.startPhase();
            if (sfx == 1) {
                SoundManager.playSound(7);
            } else if (sfx == 2) {
                SoundManager.playSound(5);
            } else {
                SoundManager.playSound(6);
            }
        }
    }

    // Adds (positive delta) or subtracts (negative delta) from the boost
    // meter, clamped to [0, POWER_MAX].
    private void changePowerMeter(int delta) {
        // A delta of zero changes nothing, not even bonusScore.
        if (delta == 0) {
            return;
        }

        // Track accumulated fireball points
        if (delta > 0) {
            this.bonusScore += delta;
        }

        // A full meter ignores every delta, negative ones included. Only the boost button empties
        // it, by writing 0 directly.
        if (this.isBoostFull()) {
            return;
        }

        this.powerMeter += delta;
        // Example: 38 + 3 = 41 is clamped to 40 and plays the full sound once; the next call
        // returns at the check above.
        if (this.powerMeter >= POWER_MAX) {
            this.powerMeter = POWER_MAX;
            SoundManager.playSound(11);
        } else if (this.powerMeter < 0) {
            this.powerMeter = 0;
        }
    }

    // Returns a random int in [0, bound)
    private int randomInt(int bound) {
        return this.random.nextInt(bound);
    }

    // Distance-based difficulty scaling: sets spawn timing, segment count,
    // spawn range and lane shifting.
    private void updateDifficulty() {
        // Example: at scroll speed 9 the score is 900 after 1000 ticks (distance 9000), still the
        // easiest tier; a score of 901 moves to tier 1.
        int score = this.distance / DIFFICULTY_STEP;

        if (score <= 900) {
            this.spawnInterval = 25;
            this.enemySpawnInterval = 20;
            this.segmentMax = 7;
            this.spawnRange = 80;
            this.highFlyersEnabled = false;
            this.difficultyTier = 0;
            this.difficultyLevel = 0;
            this.spawnChanceBase = 3;
            this.laneShiftSpeed = 0;
        } else if (score > 900 && score <= 2000) {
            this.spawnInterval = 20;
            this.enemySpawnInterval = 20;
            this.segmentMax = 6;
            this.spawnRange = 120;
            this.highFlyersEnabled = false;
            this.difficultyTier = 1;
            this.difficultyLevel = 0;
            this.spawnChanceBase = 3;
            this.laneShiftSpeed = 1;
        } else if (score > 2000 && score <= 5000) {
            this.spawnInterval = 15;
            this.enemySpawnInterval = 15;
            this.segmentMax = 5;
            this.spawnRange = 160;
            // From this tier on, dragons whose bottom is already below 150 may sink further, down
            // to a bottom of 170.
            this.highFlyersEnabled = true;
            this.difficultyTier = 2;
            this.difficultyLevel = 0;
            this.spawnChanceBase = 3;
        } else if (score > 5000) {
            // Top tier: ground enemies are checked every 13 ticks, the random spawn chance is 1 in
            // 2, and difficultyLevel 1 lets rolls 4 and 5 also place enemies close in.
            this.spawnInterval = 13;
            this.enemySpawnInterval = 15;
            this.segmentMax = 4;
            this.spawnRange = 180;
            this.difficultyTier = 2;
            this.difficultyLevel = 1;
            this.spawnChanceBase = 2;
            this.laneShiftSpeed = 2;
        }
    }

    /**
     * Takes one life and returns the number left, clamped at 0, with a different sound for the
     * last life. In player states 6 and 0 it takes nothing and returns 0. Callers start dying when
     * it returns 0.
     */
    private int loseLife() {
        int result = 0;
        if (this.player.getPlayerState() == 6 || this.player.getPlayerState() == 0) {
            return result;
        }
        this.lives--;
        if (this.lives <= 0) {
            this.lives = 0;
            SoundManager.playSound(2);
        } else {
            SoundManager.playSound(12);
        }
        result = this.lives;
        return result;
    }

    /**
     * Denominator of the 1-in-n random spawn roll. The transformed state forces 2, which gives
     * spawns more often than the tiers that use 3.
     */
    private int getSpawnChance() {
        return this.player.getPlayerState() == 5 ? 2 : this.spawnChanceBase;
    }

    /**
     * Only a playing game can start dying, so further hits or falls during the countdown do not
     * restart the 360-tick timer.
     */
    private void startDying() {
        if (this.gameState != GAME_PLAYING) {
            return;
        }
        this.gameState = GAME_DYING;
        this.player.setPlayerState(6);
        this.setStage(2);
        this.endTimer = END_SCREEN_DELAY;
        this.hud.startFlash();
    }

    // Called once per game tick to advance all sub-systems.
    public final void update() {
        this.farBackground.scroll();
        this.nearBackground.scroll();
        // Platforms move with the foreground here. Enemies, dragons, fireballs and the item apply
        // their own scroll offsets further down.
        for (Obstacle p : this.platforms) {
            p.moveX(-this.scrollSpeed);
        }
        // Distance grows with scrollSpeed even though the player stays in place on screen, so the
        // score stops rising once scrolling is halted.
        this.distance += this.scrollSpeed;

        // Find the platform group under the player
        int standY = 0;
        int standId = -1;
        // The first segment in list order that lies within 7 px horizontally and has the player's
        // feet inside its head-to-foot band decides the group.
        for (Obstacle platform : this.platforms) {
            if (this.player.getX() >= platform.getX() - 7 && this.player.getX() <= platform.getRight() + 7
                    && this.player.getBottom() >= platform.getHeadY() && this.player.getBottom() <= platform.getFootY()) {
                standId = platform.getId();
                standY = platform.getY();
                break;
            }
        }
        if (standId != -1) {
            // Every segment of the standing group moves by laneShiftSpeed each tick: groups with y
            // under 195 go down and groups with y over 205 go up, toward the 195..205 band. With
            // laneShiftSpeed 0 nothing moves.
            if (standY < 195) {
                for (Obstacle q : this.platforms) {
                    if (q.getId() == standId) {
                        q.moveY(this.laneShiftSpeed);
                    }
                }
            } else if (standY > 205) {
                for (Obstacle q : this.platforms) {
                    if (q.getId() == standId) {
                        q.moveY(-this.laneShiftSpeed);
                    }
                }
            }
        }
        // Beam phase: while the tracker reports active, its origin-to-end rectangle hits every
        // live foe it overlaps this tick.
        this.weaponSystem.moveShots();
        if (this.weaponSystem.isActive() == 1) {
            int originX = this.weaponSystem.getOriginX();
            int originY = this.weaponSystem.getOriginY();
            int endX = this.weaponSystem.getEndX();
            int endY = this.weaponSystem.getEndY();
            for (Enemy enemy : this.enemies) {
                // Foes in mode 0 or mode 3 are skipped, so an enemy that was already hit is not
                // scored again.
                if (enemy.getMode() != 0 && enemy.getMode() != 3) {
                    if (enemy.overlapsRect(originX, originY, endX, endY)) {
                        this.onEnemyHit(enemy);
                    }
                }
            }
            for (Arrow dragon : this.dragons) {
                if (dragon.getState() != 2 && dragon.getState() != 0) {
                    if (dragon.overlapsRect(originX, originY, endX, endY)) {
                        this.onDragonHit(dragon);
                    }
                }
            }
        }
        // Each shot point kills at most one foe, because the point is removed on a hit. The break
        // stops one foe from using up several points.
        LinkedList<Point> swoops = this.weaponSystem.getShots();
        if (!swoops.isEmpty()) {
            for (Enemy enemy : this.enemies) {
                if (enemy.getMode() != 3 && enemy.getMode() != 0) {
                    Iterator<Point> shotIterator = swoops.iterator();
                    while (shotIterator.hasNext()) {
                        Point p = shotIterator.next();
                        if (enemy.getX() < p.x && p.x < enemy.getRight() && enemy.getY() < p.y && p.y < enemy.getBottom()) {
                            Log.v("UIModel", "handleWeaponMove()--swoop:Dead!");
                            this.onEnemyHit(enemy);
                            shotIterator.remove();
                            break;
                        }
                    }
                }
            }
            for (Arrow dragon : this.dragons) {
                // Shots and darts hit only state 1 dragons, while the beam and the shield hit any
                // state other than 0 and 2.
                if (dragon.getState() == 1) {
                    Iterator<Point> shotIterator = swoops.iterator();
                    while (shotIterator.hasNext()) {
                        Point p = shotIterator.next();
                        if (dragon.getX() < p.x && p.x < dragon.getRight() && dragon.getY() < p.y && p.y < dragon.getBottom()) {
                            Log.v("UIModel", "handleWeaponMove()--swoop:Dead!");
                            this.onDragonHit(dragon);
                            shotIterator.remove();
                            break;
                        }
                    }
                }
            }
        }
        // Each queued dart is a 40x40 box anchored at its point. Hits do not remove it, so one
        // dart can hit several foes as it travels.
        this.weaponSystem.moveQueued();
        for (Point p : this.weaponSystem.getPending()) {
            int bx = p.x, by = p.y;
            int bx2 = p.x + 40, by2 = p.y + 40;
            for (Enemy enemy : this.enemies) {
                if (enemy.getMode() != 0 && enemy.getMode() != 3) {
                    if (enemy.overlapsRect(bx, by, bx2, by2)) {
                        this.onEnemyHit(enemy);
                    }
                }
            }
            for (Arrow dragon : this.dragons) {
                if (dragon.getState() == 1) {
                    if (dragon.overlapsRect(bx, by, bx2, by2)) {
                        this.onDragonHit(dragon);
                    }
                }
            }
        }
        // The shield reaches only foes at x 569 or less, so it cannot hit spawns still beyond that
        // edge.
        if (this.shield.isActive()) {
            this.shield.scroll();
            for (Enemy enemy : this.enemies) {
                if (enemy.getMode() != 0 && enemy.getMode() != 3 && enemy.getX() <= 569 && this.shield.intersects(enemy)) {
                    this.onEnemyHit(enemy);
                }
            }
            for (Arrow dragon : this.dragons) {
                if (dragon.getState() != 2 && dragon.getState() != 0 && dragon.getX() <= 569 && this.shield.intersects(dragon)) {
                    this.onDragonHit(dragon);
                }
            }
        }
        // Movement per mode, in pixels per tick at scroll speed 9: walkers go 11 left (12 if
        // facing left), mode 4 goes 9 left, falling goes 9 left and 5 down, and a hit enemy goes 2
        // right.
        for (Enemy enemy : this.enemies) {
            int s = enemy.getMode();
            if (s == 0) {
                continue;
            }
            if (s == 1) {
                enemy.moveX(enemy.isFacingLeft() ? -2 - this.scrollSpeed - 1 : -2 - this.scrollSpeed);
                continue;
            }
            if (s == 4) {
                enemy.moveX(-this.scrollSpeed);
                continue;
            }
            if (s == 2) {
                enemy.moveX(-this.scrollSpeed);
                enemy.moveY(5);
                continue;
            }
            if (s == 3) {
                enemy.moveX(2);
            }
        }
        // Keep walking enemies on their platform; make them fall off edges
        if (!this.enemies.isEmpty()) {
            // Walkers are tested at their horizontal center. Over no segment's band they switch to
            // falling and jump 15 px left; otherwise their bottom is snapped to the segment's
            // middle line.
            for (Enemy enemy : this.enemies) {
                if (enemy.getMode() == 1) {
                    int ey = 0;
                    boolean onGround = false;
                    for (Obstacle platformUnder : this.platforms) {
                        int ex = enemy.getX() + enemy.getWidth() / 2;
                        if (ex > platformUnder.getX() && ex <= platformUnder.getRight() && enemy.getBottom() >= platformUnder.getHeadY() && enemy.getBottom() <= platformUnder.getFootY()) {
                            ey = platformUnder.getMidY();
                            onGround = true;
                            break;
                        }
                    }
                    if (!onGround) {
                        enemy.setMode(2);
                        enemy.moveX(-15);
                    } else {
                        enemy.setBottom(ey);
                    }
                }
            }
        }
        for (Enemy enemy : this.enemies) {
            enemy.advanceFrame();
        }
        // Flying dragons (state 1) move 3 px per tick faster than the scroll. Above a random line
        // at 20..44 they sink 5; with the bottom past 150 they stay put unless high flyers are on
        // and the bottom is under 170; otherwise left-facing ones sink 5 and the rest sink 1 on
        // half the ticks.
        for (Arrow dragon : this.dragons) {
            int rs = dragon.getState();
            if (rs == 1) {
                dragon.moveX(-this.scrollSpeed - 3);
                if (dragon.getY() <= this.random.nextInt(25) + 20) {
                    dragon.moveY(5);
                } else if (dragon.getBottom() > 150) {
                    if (this.highFlyersEnabled && dragon.getBottom() < 170) {
                        dragon.moveY(5);
                    }
                } else if (dragon.isFacingLeft()) {
                    dragon.moveY(5);
                } else if (this.random.nextInt(2) == 0) {
                    dragon.moveY(1);
                }
            } else if (rs == 2) {
                dragon.moveX(2);
            }
        }
        for (Arrow dragon : this.dragons) {
            dragon.update();
        }
        this.player.advance();
        int playerState = this.player.getPlayerState();
        // States 5, 6 and 0 skip movement, landing and damage here; the transformed state is
        // handled further down.
        if (playerState != 5 && playerState != 6 && playerState != 0) {
            // Falling below y 320 in state 4 ends the run through startDying, even with lives
            // left.
            if (this.player.getY() > 320 && this.player.getPlayerState() == 4) {
                this.startDying();
            } else {
                int action = this.player.getPlayerState();
                if (action == 2) {
                    // A rise covers 8 px per tick and slows to 3 on animation frame 3. Descending
                    // in state 3 works the same way with frame 4.
                    int riseStep = this.player.getAnimFrame() == 3 ? 3 : 8;
                    this.player.setY(this.player.getY() - riseStep);
                    this.roleAnimator.decrease();
                } else if (action == 4) {
                    this.player.setY(this.player.getY() + 8);
                    this.roleAnimator.reset();
                } else {
                    if (action == 3) {
                        int fallStep = this.player.getAnimFrame() == 4 ? 3 : 8;
                        this.player.setY(fallStep + this.player.getY());
                        this.roleAnimator.increase();
                    }
                    // Landing detection (1 = landed, 3 = off the platform, 4 = falling)
                    int surfaceY = 0;
                    int newState = -1;
                    // Only the first segment within 7 px horizontally decides: feet inside its
                    // band mean landing, feet more than 20 px under its foot mean falling off, and
                    // anything else keeps descending. With no segment in range the result is 3,
                    // and with no platforms at all it stays -1.
                    for (Obstacle platformAtFoot : this.platforms) {
                        int px = this.player.getX();
                        if (px < platformAtFoot.getX() - 7 || px > platformAtFoot.getRight() + 7) {
                            newState = 3;
                            continue;
                        }
                        if (this.player.getBottom() >= platformAtFoot.getHeadY() && this.player.getBottom() <= platformAtFoot.getFootY()) {
                            surfaceY = platformAtFoot.getMidY();
                            newState = 1;
                        } else if (this.player.getBottom() > platformAtFoot.getFootY() + 20) {
                            newState = 4;
                        } else {
                            newState = 3;
                        }
                        break;
                    }
                    if (newState == 1) {
                        // The sound and vibration play only on the tick of landing, not on every
                        // grounded tick.
                        if (this.player.getPlayerState() != 1) {
                            this.player.setPlayerState(1);
                            SoundManager.playSound(15);
                            SoundManager.vibrate();
                        }
                        // The player's y is set 70 px above the segment's middle line.
                        this.player.setY(surfaceY - 70);
                        this.roleAnimator.reset();
                    } else if (newState == 4) {
                        // Falling off halts scrolling but leaves gameState as playing; startDying
                        // follows once y passes 320.
                        if (this.player.getPlayerState() == 1 || this.player.getPlayerState() == 3) {
                            this.player.setPlayerState(4);
                            this.setStage(2);
                            SoundManager.playSound(2);
                        }
                    } else if (newState == 3 && this.player.getPlayerState() == 1) {
                        this.player.setPlayerState(3);
                    }
                    // The cooldown counts down only on ticks that reach this code, so rising,
                    // state 4 and transformed ticks do not shorten it.
                    if (--this.hitCooldown <= 0) {
                        this.hitCooldown = 0;  // When this is 0, player can take damage again
                        // Damage sources are checked in a fixed order: dragons, then walking
                        // enemies, then attacking segments. At most one life is lost per tick, and
                        // any hit restarts the 20-tick cooldown.
                        boolean dragonHit = false;
                        for (Arrow dragon : this.dragons) {
                            if (dragon.getState() != 2 && dragon.getState() != 0 && !dragonHit && this.player.intersects(dragon)) {
                                Log.v("UIModel", "handleRoleAction():Hit by dragon");
                                dragonHit = true;
                            }
                        }
                        if (dragonHit) {
                            this.hud.startHint();
                            this.hitCooldown = 20;
                            if (this.loseLife() == 0) {
                                this.startDying();
                            }
                        } else {
                            boolean enemyHit = false;
                            for (Enemy enemy : this.enemies) {
                                if (enemy.getMode() == 1 && !enemyHit && this.player.intersects(enemy)) {
                                    Log.v("UIModel", "handleRoleAction():Hit by enemy");
                                    enemyHit = true;
                                }
                            }
                            if (enemyHit) {
                                this.hud.startHint();
                                this.hitCooldown = 20;
                                if (this.loseLife() == 0) {
                                    this.startDying();
                                }
                            } else {
                                boolean rockHit = false;
                                for (Obstacle platform : this.platforms) {
                                    // The segment's hit box is trimmed by 5 px at the top and at
                                    // the right before the test.
                                    if (platform.getAttackType() != 0 && !rockHit && this.player.overlapsRect(platform.getHitLeft(), platform.getHitTop() + 5, platform.getHitRight() - 5, platform.getHitBottom())) {
                                        Log.v("UIModel", "handleRoleAction():Hit by roadblock");
                                        rockHit = true;
                                    }
                                }
                                if (rockHit) {
                                    this.hud.startHint();
                                    this.hitCooldown = 20;
                                    if (this.loseLife() == 0) {
                                        this.startDying();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Fireballs in state 0 are left unmoved. The rest drift left 1 px faster than the scroll
        // and move 3 px per tick into the 105..135 height band.
        for (Fireball fireball : this.fireballs) {
            if (fireball.getState() == 0) {
                continue;
            }
            fireball.update();
            fireball.moveX(-this.scrollSpeed - 1);
            if (fireball.getY() < 105) {
                fireball.moveY(3);
            } else if (fireball.getY() > 135) {
                fireball.moveY(-3);
            }
        }
        for (Fireball fireball : this.fireballs) {
            int ws = fireball.getState();
            // State 2 marks a collected fireball, so each one counts once. Type 1 adds 1 to the
            // meter and any other type adds 2.
            boolean wActive = ws != 0 && ws != 2;
            if (wActive && fireball.intersects(this.player)) {
                fireball.setState(2);
                this.changePowerMeter(fireball.getType() == 1 ? 1 : 2);
                SoundManager.playSound(18);
            }
        }
        // life counts down on every tick, whether or not an item is showing, and a new roll
        // happens below once it reaches 0 or less.
        this.itemSpawner.life--;
        if (this.itemSpawner.type != 0) {
            this.itemSpawner.moveX(-this.scrollSpeed);
            // An item whose end x is below 0 has scrolled off and is cleared without effect.
            if (this.itemSpawner.getEndX() >= 0) {
                if (this.player.overlapsRect(this.itemSpawner.getX(), this.itemSpawner.getY(), this.itemSpawner.getEndX(), this.itemSpawner.getEndY())) {
                    int itemType = this.itemSpawner.type;
                    int itemX = this.itemSpawner.getX();
                    int itemY = this.itemSpawner.getY();
                    SoundManager.playSound(9);
                    // Lives have no upper bound here. The spawn roll below swaps extra lives for
                    // type 7 items once lives reach 6.
                    if (itemType == 1) {
                        this.lives++;
                    } else if (itemType == 4) {
                        if (!this.shield.isActive()) {
                            this.shield.start();
                            SoundManager.playSound(11);
                        }
                        this.hud.startShake();
                    } else if (itemType == 2) {
                        this.weaponSystem.setCharge(1, 30);
                    } else if (itemType == 3) {
                        this.weaponSystem.setCharge(1, 60);
                    } else if (itemType == 5) {
                        // The transform grows the player to 100x100, moves it to 20 px above the
                        // item, and scrolls at 12 for the 150 ticks counted below.
                        this.player.setPlayerState(5);
                        this.player.setY(itemY - 20);
                        this.player.setWidth(100);
                        this.player.setHeight(100);
                        this.transformTimer = 0;
                        this.scrollSpeed = 12;
                        SoundManager.playSound(10);
                    } else if (itemType == 6) {
                        this.changePowerMeter(3);
                    } else if (itemType == 7) {
                        this.changePowerMeter(6);
                    }
                    if (itemType == 1 || itemType == 2 || itemType == 3 || itemType == 6 || itemType == 7) {
                        this.hud.startThrow(itemType, itemX, itemY);
                    }
                    this.itemSpawner.reset();
                }
            } else {
                this.itemSpawner.reset();
            }
        }
        // Off-screen objects are pruned only after all hit tests. Enemies also go once they drop
        // below y 320 or are in mode 0, dragons once in state 0, and shots and darts once past x
        // 549.
        Iterator<Obstacle> platformIterator = this.platforms.iterator();
        while (platformIterator.hasNext()) {
            if (platformIterator.next().getRight() < 0) {
                platformIterator.remove();
            }
        }
        Iterator<Enemy> enemyIterator = this.enemies.iterator();
        while (enemyIterator.hasNext()) {
            Enemy enemy = enemyIterator.next();
            if (enemy.getMode() == 0) {
                enemyIterator.remove();
            } else if (enemy.getRight() < -10) {
                enemyIterator.remove();
            } else if (enemy.getY() > 320) {
                enemyIterator.remove();
            }
        }
        Iterator<Arrow> dragonIterator = this.dragons.iterator();
        while (dragonIterator.hasNext()) {
            Arrow dragon = dragonIterator.next();
            if (dragon.getRight() < 0) {
                dragonIterator.remove();
            } else if (dragon.getState() == 0) {
                dragonIterator.remove();
            }
        }
        Iterator<Point> shotIterator = this.weaponSystem.getShots().iterator();
        while (shotIterator.hasNext()) {
            if (shotIterator.next().x > 549) {
                shotIterator.remove();
            }
        }
        Iterator<Point> pendingIterator = this.weaponSystem.getPending().iterator();
        while (pendingIterator.hasNext()) {
            if (pendingIterator.next().x > 549) {
                pendingIterator.remove();
            }
        }
        Iterator<Fireball> fireballIterator = this.fireballs.iterator();
        while (fireballIterator.hasNext()) {
            Fireball fireball = fireballIterator.next();
            if (fireball.getState() != 0 && fireball.getRight() < 0) {
                fireballIterator.remove();
            }
        }
        this.hud.advanceTimer();
        this.hud.updatePhase();

        // Distance milestones every 1000
        int milestoneScore = this.distance / DIFFICULTY_STEP;
        // The pending milestone moves up at most one 1000 step per tick. Example: with pending
        // 2000 and score 3050 it becomes 3000, and the 4000 step waits for a score of 4000. A
        // pending value that is not a multiple of 1000 under 100000 is never advanced.
        boolean milestoneTriggered = false;
        for (int i = 0; i < 100; i++) {
            if (this.hud.getPendingValue() == i * 1000) {
                if (milestoneScore >= (i + 1) * 1000) {
                    this.hud.setPendingValue((i + 1) * 1000);
                    milestoneTriggered = true;
                }
                break;
            }
        }
        if (milestoneTriggered) {
            SoundManager.playSound(13);
        }
        if (this.hud.isThrowing()) {
            this.hud.tickThrow();
        }
        this.hud.tickCharge();

        // With neither flag set, invincibility may start. While it runs, tickInvincible advances
        // it until the player's bottom passes getInvincibleTime; then it gives way to the power-up
        // with a sound.
        if (!this.hud.hasPowerUp() && !this.hud.isInvincible()) {
            boolean invinceTrigger = false;
            // Invincibility is triggered once at a score of 100 and a second time at 200, counted
            // by getPowerUpCount.
            if (this.hud.getPowerUpCount() == 0 && milestoneScore >= 100) {
                invinceTrigger = true;
            } else if (this.hud.getPowerUpCount() == 1 && milestoneScore >= 200) {
                invinceTrigger = true;
            }
            if (invinceTrigger) {
                this.hud.setInvincible(true);
            }
        } else if (!this.hud.hasPowerUp()) {
            this.hud.tickInvincible();
            if (this.player.getBottom() > this.hud.getInvincibleTime()) {
                this.hud.setInvincible(false);
                this.hud.startPowerUp();
                SoundManager.playSound(4);
            }
        }
        // Transformed state: lasts 150 ticks and destroys whatever it touches
        if (this.player.getPlayerState() == 5) {
            if (this.player.getPlayerState() == 5) {
                this.transformTimer++;
                // On expiry the player fires three darts spread from 40 px above to 100 px below
                // its y, drops back to the descending state at 80x80, and resumes the stage's
                // speed.
                if (this.transformTimer >= 150) {
                    this.weaponSystem.queue(this.player.getX(), this.player.getY() - 40);
                    this.weaponSystem.queue(this.player.getX(), this.player.getY() + 30);
                    this.weaponSystem.queue(this.player.getX(), this.player.getY() + 100);
                    this.player.setPlayerState(3);
                    this.player.setWidth(80);
                    this.player.setHeight(80);
                    this.resetSpeed();
                }
            }
            // While transformed, touching a live dragon or a walking enemy destroys it instead of
            // costing a life.
            for (Arrow dragon : this.dragons) {
                if (dragon.getState() != 2 && dragon.getState() != 0 && this.player.intersects(dragon)) {
                    this.onDragonHit(dragon);
                }
            }
            for (Enemy enemy : this.enemies) {
                if (enemy.getMode() == 1 && this.player.intersects(enemy)) {
                    this.onEnemyHit(enemy);
                }
            }
        }
        this.effects.update();
        // endTimer is set only by startDying, so this ends the game 360 ticks later unless the end
        // button does so first.
        if (this.endTimer > 0) {
            this.endTimer--;
            if (this.endTimer <= 0) {
                this.gameState = GAME_ENDED;
            }
        }
        // While dying, no new terrain, foes or items are generated, and the difficulty is not
        // rescaled.
        if (this.gameState == GAME_DYING) {
            return;
        }
        // Generate a new platform group once the last one is on screen
        if (this.platforms.isEmpty() || this.platforms.getLast().getRight() < 569) {
            this.platformGroupId++;
            if (this.platforms.isEmpty()) {
                // The opening ground is one flat run at y 195 of 6 to 8 segments of 250 px plus a
                // 90 px end piece, so the first gap comes between 1590 and 2090 px in.
                int segmentX = 0;
                int groundSegs = this.random.nextInt(3) + 6;
                for (int i = 0; i < groundSegs; i++) {
                    this.platforms.add(new Obstacle(this.platformGroupId, segmentX, 195, 250, -1, 2, 0, 0, 0));
                    segmentX += 250;
                }
                this.platforms.add(new Obstacle(this.platformGroupId, segmentX, 195, 90, -1, 3, 0, 0, 0));
            } else {
                Obstacle lastPlat = this.platforms.getLast();
                int lastRight = lastPlat.getRight();
                int lastY = lastPlat.getY();
                // Height of the next group. With lane shifting on it is 260 or 145 with chance
                // 1/10 each, and 165 or 235 otherwise. Without it, a group at 180 is followed by
                // 180 or 195, any other height but 195 or 0 by 195 or 235, and 195 or 0 by 180,
                // 195 or 205.
                int groupY = 195;
                if (this.laneShiftSpeed != 0) {
                    switch (this.random.nextInt(10)) {
                        case 0:
                            groupY = 260;
                            break;
                        case 1:
                            groupY = 145;
                            break;
                        default:
                            groupY = this.random.nextInt(2) == 0 ? 165 : 235;
                            break;
                    }
                } else if (lastY != 0 && lastY != 195) {
                    if (lastY == 180) {
                        switch (this.random.nextInt(2)) {
                            case 0:
                                groupY = 180;
                                break;
                            case 1:
                                groupY = 195;
                                break;
                        }
                    } else {
                        switch (this.random.nextInt(2)) {
                            case 0:
                                groupY = 195;
                                break;
                            case 1:
                                groupY = 235;
                                break;
                        }
                    }
                } else {
                    switch (this.random.nextInt(3)) {
                        case 0:
                            groupY = 180;
                            break;
                        case 1:
                            groupY = 195;
                            break;
                        case 2:
                            groupY = 205;
                            break;
                    }
                }
                // The gap before the next group is 40 to 139 px.
                int groupX = lastRight + (this.random.nextInt(100) + 40);
                this.platforms.add(new Obstacle(this.platformGroupId, groupX, groupY, 90, 185, 1, 0, 0, 0));
                int segmentX = groupX + 90;
                // Between 1 and segmentMax middle segments. The first and last never carry a
                // block, so groups of one or two segments are always clear.
                int maxSegments = this.random.nextInt(this.segmentMax) + 1;
                // Blocks are never placed on two neighbouring segments
                boolean blocked = false;
                for (int i = 0; i < maxSegments; i++) {
                    int segType;
                    // While transformed no blocks are placed; otherwise each eligible segment gets
                    // block type 1, 2 or 3 with chance 1/6 each. A blocked segment sends the next
                    // one through the else branch, which writes 0 and clears the flag.
                    if (!blocked && i > 0 && i < maxSegments - 1) {
                        if (this.player.getPlayerState() == 5) {
                            segType = 0;
                        } else {
                            switch (this.random.nextInt(6)) {
                                case 0:
                                    segType = 1;
                                    break;
                                case 1:
                                    segType = 2;
                                    break;
                                case 2:
                                    segType = 3;
                                    break;
                                default:
                                    segType = 0;
                                    break;
                            }
                        }
                        if (segType != 0) {
                            blocked = true;
                        }
                    } else {
                        segType = 0;
                        blocked = false;
                    }
                    // Each middle segment gets a random attack interval of 20..49 and a starting
                    // counter of 5..24, passed to Obstacle with the block type.
                    int attackInterval = this.random.nextInt(30) + 20;
                    int attackCounter = this.random.nextInt(20) + 5;
                    this.platforms.add(new Obstacle(this.platformGroupId, segmentX, groupY, 250, 185, 2, attackInterval, segType, attackCounter));
                    segmentX += 250;
                }
                this.platforms.add(new Obstacle(this.platformGroupId, segmentX, groupY, 90, 185, 3, 0, 0, 0));
            }
        }
        this.platformTimer++;
        boolean shouldSpawnEnemy = false;
        // A failed check sets the timer to 5, not 0, so the retry comes spawnInterval - 5 ticks
        // later: 20 ticks at an interval of 25.
        if (this.platformTimer >= this.spawnInterval) {
            if (this.enemies.size() < 6) {
                boolean farPlatform = false;
                for (Obstacle p : this.platforms) {
                    int t = p.getFrame();
                    // A spawn needs a segment with frame 2 or 3 whose x is beyond 570.
                    if ((t == 2 || t == 3) && p.getX() > 570) {
                        farPlatform = true;
                        break;
                    }
                }
                if (farPlatform) {
                    // After 3000 ms without a spawn the check always passes; before that it passes
                    // with chance 1/getSpawnChance().
                    shouldSpawnEnemy = System.currentTimeMillis() - this.lastSpawnTime >= 3000L
                            || this.random.nextInt(this.getSpawnChance()) == 0;
                }
            }
            if (shouldSpawnEnemy) {
                this.platformTimer = 0;
                this.lastSpawnTime = System.currentTimeMillis();
            } else {
                this.platformTimer = 5;
            }
        }
        if (shouldSpawnEnemy) {
            boolean closeIn;
            // Rolls 0-1 place the enemy at the far edge, 2-3 close in, and 4-5 close in only when
            // difficultyLevel is 1. So closeIn has chance 1/3 in the lower tiers and 2/3 in the
            // top tier.
            switch (this.random.nextInt(6)) {
                case 0:
                case 1:
                    closeIn = false;
                    break;
                case 2:
                case 3:
                    closeIn = true;
                    break;
                default:
                    closeIn = this.difficultyLevel != 0;
                    break;
            }
            // Other enemies always enter at x=579. Close-in enemies appear between x=460 and 539,
            // and that band is searched from x>459 below.
            int enemySpawnX = closeIn ? 539 - this.random.nextInt(80) : 579;
            int enemySpawnY = -1;
            // The first frame 2 segment past the search edge gives the ground line. If none exists
            // no enemy is added, although the timer was already reset.
            for (Obstacle platformUnder : this.platforms) {
                if (!closeIn) {
                    if (platformUnder.getFrame() == 2 && platformUnder.getX() > 564) {
                        enemySpawnY = platformUnder.getMidY();
                        break;
                    }
                } else if (platformUnder.getFrame() == 2 && platformUnder.getX() > 459) {
                    enemySpawnY = platformUnder.getMidY();
                    break;
                }
            }
            if (enemySpawnY != -1) {
                // The enemy's y is 75 px above that segment's middle line, and one in three
                // enemies faces left, which makes it walk 1 px faster.
                int enemyY = enemySpawnY - 75;
                boolean facingLeft = this.random.nextInt(3) == 0;
                Enemy newEnemy = new Enemy(enemySpawnX, enemyY, facingLeft, closeIn);
                this.enemies.add(newEnemy);
                if (closeIn) {
                    SoundManager.playSound(17);
                }
            }
        }
        this.enemyTimer++;
        boolean shouldSpawnDragon = false;
        // Dragon checks mirror the enemy ones, with a cap of 8 dragons, a 2600 ms fallback and the
        // same reset to 5 on failure.
        if (this.enemyTimer >= this.enemySpawnInterval) {
            if (this.dragons.size() < 8) {
                shouldSpawnDragon = System.currentTimeMillis() - this.lastEnemySpawnTime >= 2600L
                        || this.random.nextInt(this.getSpawnChance()) == 0;
            }
            if (shouldSpawnDragon) {
                this.enemyTimer = 0;
                this.lastEnemySpawnTime = System.currentTimeMillis();
            } else {
                this.enemyTimer = 5;
            }
        }
        if (shouldSpawnDragon) {
            // The roll range sets which kinds can appear: 3 gives only kind 2, 6 splits evenly
            // between kinds 2 and 1, and 9 splits evenly among kinds 2, 1 and 3.
            int difficultyFactor = this.difficultyTier == 0 ? 3 : (this.difficultyTier == 1 ? 6 : 9);
            int dragonKind;
            switch (this.random.nextInt(difficultyFactor)) {
                case 0:
                case 1:
                case 2:
                    dragonKind = 2;
                    break;
                case 3:
                case 4:
                case 5:
                    dragonKind = 1;
                    break;
                case 6:
                case 7:
                case 8:
                    dragonKind = 3;
                    break;
                default:
                    dragonKind = 3;
                    break;
            }
            int dragonX;
            int dragonY;
            // Kind 1 starts 75 px above the top at a random x in the spawnRange band: 489..578
            // with a range of 80.
            if (dragonKind == 1) {
                int rangeLeft = 569 - this.spawnRange;
                dragonX = this.random.nextInt(this.spawnRange + 10) + rangeLeft;
                dragonY = -75;
            } else if (dragonKind == 2) {
                // Kind 2 enters at x 579 at a height of 20..89.
                dragonX = 579;
                dragonY = this.random.nextInt(70) + 20;
            } else {
                // Kind 3 appears within 10 px right of 579 - spawnRange: with a range of 160 that
                // is x 419..428, at a height of 20..79.
                int rangeLeft = 569 - this.spawnRange + 10;
                dragonX = this.random.nextInt(10) + rangeLeft;
                dragonY = this.random.nextInt(60) + 20;
            }
            // The third argument is a coin flip, and only kind 3 is green.
            this.spawnDragon(dragonX, dragonY, this.random.nextInt(2) == 0, dragonKind == 3);
        }
        if (this.itemSpawner.life <= 0) {
            int itemType;
            int roll;
            // A roll of 0..10: 0-2 give type 2, 3 gives type 3, 5 gives an extra life (type 7 from
            // 6 lives up), 6 gives the transform, 7-9 lead to sub-rolls, and 4 and 10 give
            // nothing.
            switch (this.randomInt(11)) {
                case 0:
                case 1:
                case 2:
                    itemType = 2;
                    break;
                case 3:
                    itemType = 3;
                    break;
                case 5:
                    itemType = 1;
                    if (this.lives >= 6) {
                        itemType = 7;
                    }
                    break;
                case 6:
                    itemType = 5;
                    break;
                case 7:
                    // Sub-roll of 6: type 2 with chance 1/6, type 6 with 1/2, type 5 with 1/3.
                    roll = this.randomInt(6);
                    if (roll == 0) {
                        itemType = 2;
                    } else if (roll == 1 || roll == 2 || roll == 3) {
                        itemType = 6;
                    } else {
                        itemType = 5;
                    }
                    break;
                case 8:
                    roll = this.randomInt(4);
                    // Types 6, 1, 3 and 5 with chance 1/4 each.
                    itemType = roll == 0 ? 6 : (roll == 1 ? 1 : (roll == 2 ? 3 : 5));
                    break;
                case 9:
                    // Type 7 with chance 1/3, otherwise type 6.
                    itemType = this.randomInt(3) == 0 ? 7 : 6;
                    break;
                default:
                    itemType = 0;
                    break;
            }
            // The spawner's count overrides the roll: a count of 0 forces type 3 and a count of 4
            // forces type 6.
            if (this.itemSpawner.getSpawnCount() == 0) {
                itemType = 3;
            } else if (this.itemSpawner.getSpawnCount() == 4) {
                itemType = 6;
            }
            if (itemType == 0) {
                this.itemSpawner.reset();
            } else {
                // Items appear at x 430..529. The transform item always sits at height 105, the
                // others at 101..130.
                int itemX = this.random.nextInt(100) + 430;
                int itemY = itemType == 5 ? 105 : 130 - this.random.nextInt(30);
                this.itemSpawner.spawn(itemType, itemX, itemY);
                this.itemSpawns++;
            }
        }
        // Bonus dragon waves every 710 score
        int score = this.distance / DIFFICULTY_STEP;
        int maxBonusCount = 0;
        // Waves need a score of at least 1000; below that maxBonusCount stays 0. Example: at score
        // 1500 with nextBonusScore 0, five green dragons appear nine ticks apart and
        // nextBonusScore becomes 710. Since 1500 is still past 1420, another wave follows, and
        // waves continue until the threshold passes the score.
        if (score >= this.nextBonusScore + 710) {
            if (score >= 1000 && score <= 2000) {
                maxBonusCount = 5;
            } else if (score > 2000 && score <= 4000) {
                maxBonusCount = 6;
            } else if (score > 4000 && score <= 6000) {
                maxBonusCount = 6;
            } else if (score > 6000 && score <= 9000) {
                maxBonusCount = 7;
            } else if (score > 9000 && score <= 12000) {
                maxBonusCount = 7;
            } else if (score > 12000 && score <= 25000) {
                maxBonusCount = 8;
            } else if (score > 25000) {
                maxBonusCount = 10;
            }
            // bonusDelay advances only while the wave is unfinished, and the post-increment puts a
            // spawn on every ninth such tick.
            if (this.bonusSpawned < maxBonusCount && this.bonusDelay++ >= 8) {
                this.bonusDelay = 0;
                this.spawnDragon(this.random.nextInt(200) + 250, this.random.nextInt(100) + 20, true, true);
                this.bonusSpawned++;
                if (this.bonusSpawned >= maxBonusCount) {
                    if (this.nextBonusScore == 0) {
                        this.nextBonusScore = 710;
                    } else {
                        this.nextBonusScore += 710;
                    }
                    this.bonusSpawned = 0;
                }
            }
        }
        // Difficulty is rescaled last, so a new tier first takes effect on the next tick.
        this.updateDifficulty();
    }

    /**
     * A long press at the fire button starts charging a power dart.
     */
    public final void handleLongPress(int x, int y) {
        // Ignore touches left of the fire button area
        if (x < this.hud.getButtonX(2) - 80) {
            return;
        }
        // The vertical window reaches 80 px beyond the fire button on both sides. Horizontally,
        // any x from 80 px left of the button rightward counts.
        if (y >= this.hud.getButtonY(2) - 80 && y <= this.hud.getButtonBottom(2) + 80) {
            this.hud.startCharge();
        }
    }

    // -- Game input handling --

    /**
     * Handle a button press; returns the pressed button id or 0.
     */
    public final int handlePress(int x, int y) {
        // Cleared only when the boost press finds the shield already active, which keeps the meter
        // full.
        boolean consumed = true;

        // Return codes are 0 for nothing, 1 jump, 2 fire, 3 pause, 4 resume, 5 speed toggle and 6
        // boost. The checks run in this order and the first match wins, which decides presses
        // where button regions overlap.
        if (this.gameState == GAME_ENDED) {
            return 0;
        }

        // Dying: end the game when the shown button is pressed
        if (this.gameState == GAME_DYING) {
            // While dying, only button 7, with a 30 px margin, ends the game early, and only once
            // the HUD reports isFallenOff.
            if (this.hud.isFallenOff()
                && x > this.hud.getButtonX(7) - 30
                && x < this.hud.getButtonRight(7) + 30
                && y > this.hud.getButtonY(7) - 30
                && y < this.hud.getButtonBottom(7) + 30) {
                this.gameState = GAME_ENDED;
            }
            return 0;
        }

        // Paused: any press resumes
        if (this.gameState == GAME_PAUSED) {
            // The resuming press is consumed and does not also act as a button.
            this.gameState = GAME_PLAYING;
            return 4;
        }

        // Pause button hit test
        if (x <= this.hud.getButtonRight(3) + 10 && y <= this.hud.getButtonBottom(3) + 60) {
            // The pause region has no left or top bound, so any press up to 10 px right of and 60
            // px below the button pauses.
            this.gameState = GAME_PAUSED;
            this.hud.lockAction(3);
            Log.v("UIModel", "handlePressButton(Pause)");
            SoundManager.playSound(3);
            return 3;
        }

        // Speed toggle button hit test
        if (x >= this.hud.getButtonX(5) - 20 && x <= this.hud.getButtonRight(5) + 60 && y >= this.hud.getButtonY(5) && y <= this.hud.getButtonBottom(5) + 60) {
            // Toggles between stages 1 and 0 according to the HUD's slot 5 action; setStage
            // ignores a press that names the current stage.
            if (this.hud.getSlot5Action() == 1) {
                this.hud.lockAction(5);
                this.setStage(1);
            } else {
                this.hud.unlockAction(5);
                this.setStage(0);
            }
            Log.v("UIModel", "handlePressButton(Pause)");
            SoundManager.playSound(16);
            return 5;
        }

        // Jump button hit test
        if (x <= this.hud.getButtonRight(1) + 100 && y >= this.hud.getButtonY(1) - 100 && y <= this.hud.getButtonBottom(1) + 100) {
            this.hud.lockAction(1);
            int state = this.player.getPlayerState();

            // A jump starts only from states 1, 2 or 3 while getHitCount is below 2. Otherwise the
            // press still locks the button and returns 1.
            if ((state == 1 || state == 2 || state == 3) && this.player.getHitCount() < 2) {
                this.player.setPlayerState(2);
                SoundManager.playSound(14);
            }
            Log.v("UIModel", "handlePressButton(Jump)");
            return 1;
        }

        // Boost button hit test
        if (this.isBoostFull()
            && x >= this.hud.getButtonX(6) - 15
            && x <= this.hud.getButtonRight(6) + 15
            && y >= this.hud.getButtonY(6) - 15
            && y <= this.hud.getButtonBottom(6) + 5) {

            this.hud.lockAction(6);

            // With a shield already up, the press is accepted but the meter stays full.
            if (this.shield.isActive()) {
                consumed = false;
            } else {
                this.shield.start();
                SoundManager.playSound(11);
                this.hud.startShake();
            }

            if (consumed) {
                this.powerMeter = 0;
            }
            return 6;
        }

        // Fire button hit test
        if (x >= this.hud.getButtonX(2) - 130 && y >= this.hud.getButtonY(2) - 130 && y <= this.hud.getButtonBottom(2) + 100) {

            // A short press fires an uncharged shot; a charged dart comes from refreshButtons
            // after a long press.
            this.hud.lockAction(2);
            Log.v("UIModel", "handlePressButton(Fire)");
            this.fireWeapon(false);
            return 2;
        }

        return 0;
    }

    /**
     * Release the action buttons and fire a power dart if a charge was started.
     */
    public final void refreshButtons() {
        // Releases the pause, jump and fire locks; the speed and boost locks stay as they are.
        this.hud.unlockAction(3);
        this.hud.unlockAction(1);
        this.hud.unlockAction(2);
        // The power dart fires only after a charge. It is triggered on release, not on the press.
        if (this.hud.isCharging()) {
            this.hud.stopCharge();
            this.fireWeapon(true);
        }
    }

    // Returns true when the power meter is full.
    public final boolean isBoostFull() {
        // Exact equality works because changePowerMeter clamps the meter at POWER_MAX.
        return this.powerMeter == POWER_MAX;
    }

    public final int getPowerMeter() {
        return this.powerMeter;
    }

    public final LinkedList<Arrow> getDragons() {
        // Returns the live list, so callers see and can change the model's dragons directly.
        return this.dragons;
    }

    public final HeroState getHud() {
        return this.hud;
    }

    public final Blade getItemSpawner() {
        return this.itemSpawner;
    }

    public final int getScore() {
        // The same score drives difficulty, milestones and bonus waves.
        return this.distance / DIFFICULTY_STEP;
    }

    public final int getLives() {
        return this.lives;
    }

    public final ShotTracker getWeaponSystem() {
        return this.weaponSystem;
    }

    public final Banner getShield() {
        return this.shield;
    }

    public final int getStage() {
        return this.stage;
    }

    public final int getKillCount() {
        return this.killCount;
    }

    public final Effect getEffects() {
        return this.effects;
    }

    public final int getBonusScore() {
        return this.bonusScore;
    }

    public final Gauge getRoleAnimator() {
        return this.roleAnimator;
    }
}
