package com.lorrorel.game.devilninja.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * GameModel driven as the game drives it: update() once a frame, touches through handlePress,
 * handleLongPress and refreshButtons (design coordinates, 569 x 320). Sprites and items are put
 * in place through the model's public lists and its item spawner.
 */
@RunWith(RobolectricTestRunner.class)
public class GameModelTest {

	// Touch points on the HUD buttons (rawX = rawY = 0), near the edges of their slack
	private static final int[] JUMP = {60, 170}, FIRE = {500, 150}, RELEASE = {500, 180};
	private static final int[] BOOST = {420, 240}, PAUSE = {48, 20}, SPEED = {150, 50}, NOWHERE = {300, 50};

	private static GameModel model() {
		// Screen fields are static and other tests change them (to 1138 x 640), so each model
		// resets them to design size.
		Screen.rawX = 0;
		Screen.rawY = 0;
		Screen.screenWidth = 569;
		Screen.screenHeight = 320;
		return new GameModel(0);
	}

	/** A new run, ticked until the ninja stands on the first ground, with no foes about. */
	private static GameModel landed() {
		GameModel m = model();
		// Up to 40 ticks; a new run lands on tick 16.
		for (int i = 0; i < 40 && m.player.getPlayerState() != 1; i++) {
			m.update();
		}
		assertEquals(1, m.player.getPlayerState());
		calm(m);
		return m;
	}

	private static void calm(GameModel m) {
		m.enemies.clear();
		m.getDragons().clear();
	}

	/** Ticks with no foes spawning into the scene. */
	private static void calmTicks(GameModel m, int n) {
		for (int i = 0; i < n; i++) {
			m.update();
			calm(m);
		}
	}

	private static void ticks(GameModel m, int n) {
		for (int i = 0; i < n; i++) {
			m.update();
		}
	}

	private static int press(GameModel m, int[] p) {
		return m.handlePress(p[0], p[1]);
	}

	/** A walker standing on the ground at y 195 (bottom on its middle line, 225). */
	private static Enemy enemyAt(GameModel m, int x) {
		Enemy e = new Enemy(x, 150, false, false);
		m.enemies.add(e);
		return e;
	}

	@SuppressWarnings("unchecked")
	private static Arrow dragonAt(GameModel m, int x, int y) {
		Arrow d = new Arrow(x, y, false, false);
		m.getDragons().add(d);
		return d;
	}

	@Test
	public void ninjaRunsLandsJumpsAtMostTwiceAndDiesInAGap() {
		GameModel m = model();
		m.update();
		assertEquals(3, m.player.getPlayerState());
		int t = 1;
		// t counts updates, the first one included.
		while (m.player.getPlayerState() != 1 && t++ < 40) {
			m.update();
		}
		// Falls from y 30, 3 a tick while in its first falling frame, then 8: lands on tick 16
		assertEquals(16, t);
		// Stands on the ground's middle line (195 + 30) with the 70-high box, and runs at 9 a tick
		assertEquals(225, m.player.getBottom());
		int score = m.getScore();
		calmTicks(m, 10);
		// 10 ticks at 9 a tick is 90 of distance and 9 points: one point per 10.
		assertEquals(score + 9, m.getScore());
		assertEquals(225, m.player.getBottom());

		// One jump: 8 a tick, 3 a tick in its last rising frame, and back down onto the ground
		assertEquals(1, press(m, JUMP));
		int top = m.player.getY();
		// i == 0 lets the first update run, since the ninja still reads as standing right after
		// the press.
		for (int i = 0; i < 100 && (i == 0 || m.player.getPlayerState() != 1); i++) {
			m.update();
			calm(m);
			top = Math.min(top, m.player.getY());
		}
		// From y 145 (the 80 box): 11 ticks at 8 and 4 at 3
		assertEquals(145 - 100, top);
		assertEquals(225, m.player.getBottom());
		// Two jumps, and no third before landing
		assertEquals(1, press(m, JUMP));
		int y = m.player.getY();
		m.update();
		assertTrue(m.player.getY() < y);
		assertEquals(1, press(m, JUMP));
		assertEquals(1, press(m, JUMP));
		// The third press is refused: the jump count stays at 2 until it resets to 0 on landing.
		assertEquals(2, m.player.getHitCount());
		for (int i = 0; i < 200 && m.player.getPlayerState() != 1; i++) {
			m.update();
			calm(m);
		}
		assertEquals(1, m.player.getPlayerState());
		assertEquals(0, m.player.getHitCount());

		// Nothing under the ninja: it runs off, falls, stops the scroll and dies without losing a life
		m.platforms.clear();
		// The only ground starts at x 700, off screen, so nothing is under the ninja.
		m.platforms.add(new Obstacle(99, 700, 195, 250, 185, 2, 0, 0, 0));
		m.update();
		assertEquals(3, m.player.getPlayerState());
		boolean sawFall = false;
		for (int i = 0; i < 200 && m.gameState == 1; i++) {
			m.update();
			calm(m);
			sawFall |= m.player.getPlayerState() == 4;
		}
		assertTrue(sawFall);
		assertEquals(4, m.gameState);
		assertEquals(6, m.player.getPlayerState());
		assertEquals(3, m.getLives());
		score = m.getScore();
		// After death the scroll has stopped, so the score no longer rises.
		ticks(m, 5);
		assertEquals(score, m.getScore());
	}

	@Test
	public void enemiesAndDragonsSpawnWalkFlyAndFall() throws Exception {
		// Spawns: with the last-spawn clocks long past, the first checks spawn (dragons at tick 20,
		// ground enemies at tick 25), and what spawns stays and moves
		GameModel m = model();
		// Zeroing the last-spawn clocks makes the first spawn checks fire instead of waiting out
		// the interval.
		for (String clock : new String[] {"lastSpawnTime", "lastEnemySpawnTime"}) {
			Field f = GameModel.class.getDeclaredField(clock);
			f.setAccessible(true);
			f.setLong(m, 0L);
		}
		ticks(m, 20);
		assertEquals(1, m.getDragons().size());
		Arrow spawned = (Arrow) m.getDragons().getFirst();
		// 579 = 569 + 10, just off the right edge.
		assertEquals(579, spawned.getX());
		ticks(m, 4);
		// 12 a tick: the scroll's 9 plus the dragon's 3.
		assertEquals(579 - 4 * 12, spawned.getX());
		assertTrue(m.enemies.isEmpty());
		m.update();
		assertEquals(1, m.enemies.size());
		Enemy fresh = m.enemies.getFirst();
		int x = fresh.getX();
		m.update();
		assertTrue(m.enemies.contains(fresh));
		assertTrue(fresh.getX() < x);

		// Walking: 2 faster than the scroll, fast ones 1 more; the intro (state 4) only scrolls,
		// then walks; one with no ground under it falls, nudged 15 left, and is dropped off screen
		m = landed();
		Enemy walker = enemyAt(m, 300);
		Enemy fast = new Enemy(300, 150, true, false);
		Enemy intro = new Enemy(300, 150, false, true);
		Enemy airborne = new Enemy(300, 40, false, false);
		m.enemies.add(fast);
		m.enemies.add(intro);
		m.enemies.add(airborne);
		Arrow diver = new Arrow(400, 60, true, false);
		Arrow glider = dragonAt(m, 400, 60);
		Arrow green = new Arrow(400, 60, false, true);
		m.getDragons().add(diver);
		m.getDragons().add(green);
		m.update();
		assertEquals(1, walker.getMode());
		// 300 - (9 + 2) = 289; fast 300 - 12 = 288; intro 300 - 9 = 291; falling 300 - 11 - 15 =
		// 274.
		assertEquals(289, walker.getX());
		assertEquals(225, walker.getBottom());
		assertEquals(288, fast.getX());
		assertEquals(4, intro.getMode());
		assertEquals(291, intro.getX());
		assertEquals(2, airborne.getMode());
		assertEquals(274, airborne.getX());
		// Dragons fly 3 faster than the scroll; a diver sinks 5 a tick, the green one hovers first
		assertEquals(388, diver.getX());
		assertEquals(65, diver.getY());
		assertEquals(388, glider.getX());
		assertEquals(400, green.getX());
		assertEquals(3, green.getState());
		ticks(m, 11);
		assertEquals(1, intro.getMode());
		assertEquals(1, green.getState());
		assertEquals(85, diver.getY());
		assertTrue(glider.getY() <= 72 && glider.getBottom() <= 150);
		// 12 ticks at 12 a tick: 400 - 144 = 256.
		assertEquals(400 - 12 * 12, glider.getX());
		assertEquals(40 + 5 * 11, airborne.getY());
		ticks(m, 40);
		assertFalse(m.enemies.contains(airborne));
		assertFalse(m.enemies.contains(walker));
	}

	@Test
	public void swordDartsPowerDartsAndShieldKillEnemiesAndDragons() throws Exception {
		// Sword: its box in front of the ninja takes both; the dying ones are not counted twice and
		// leave the lists when their death frames end
		GameModel m = landed();
		Enemy e = enemyAt(m, 60);
		Arrow d = dragonAt(m, 50, 150);
		assertEquals(2, press(m, FIRE));
		assertEquals(9, m.player.getPhase());
		m.update();
		assertEquals(3, e.getMode());
		assertEquals(2, d.getState());
		// Both die in one update and each is counted once.
		assertEquals(2, m.getKillCount());
		ticks(m, 14);
		assertFalse(m.enemies.contains(e));
		assertFalse(m.getDragons().contains(d));

		// Darts (after a dart charge) fly from the ninja's body height: one dart kills one foe;
		// darts are 100 ms apart
		m = landed();
		m.getItemSpawner().spawn(3, 60, 170);
		m.update();
		assertEquals(60, m.getWeaponSystem().count);
		e = new Enemy(30, 160, false, false);
		d = dragonAt(m, 30, 140);
		m.enemies.add(e);
		assertEquals(2, press(m, FIRE));
		// The second press is within 100 ms of the first, so only one dart leaves: 60 becomes 59.
		assertEquals(2, press(m, FIRE));
		assertEquals(59, m.getWeaponSystem().count);
		m.update();
		assertEquals(3, e.getMode());
		// The dart killed the enemy and the dragon is still alive: one dart, one foe.
		assertEquals(1, d.getState());
		assertTrue(m.getWeaponSystem().getShots().isEmpty());
		// Real time, to pass the 100 ms gap between darts.
		Thread.sleep(150);
		press(m, FIRE);
		m.update();
		assertEquals(2, d.getState());
		assertEquals(58, m.getWeaponSystem().count);

		// Power darts: a release on the fire button, then the buttons' refresh, queues one; it
		// is not used up by a hit
		m = landed();
		e = enemyAt(m, 60);
		d = dragonAt(m, 50, 150);
		m.refreshButtons();
		assertTrue(m.getWeaponSystem().getPending().isEmpty());
		// The release alone queues nothing; the refresh after it does.
		m.handleLongPress(RELEASE[0], RELEASE[1]);
		m.refreshButtons();
		m.update();
		assertEquals(3, e.getMode());
		assertEquals(2, d.getState());
		assertEquals(1, m.getWeaponSystem().getPending().size());

		// Shield (the boost): crosses the screen from the left, takes what it meets, then ends
		m = landed();
		e = enemyAt(m, 300);
		d = dragonAt(m, 300, 60);
		assertEquals(6, press(m, BOOST));
		assertTrue(m.getShield().isActive());
		ticks(m, 10);
		assertEquals(1, e.getMode());
		assertEquals(1, d.getState());
		ticks(m, 10);
		assertEquals(3, e.getMode());
		assertEquals(2, d.getState());
		// 20 updates have already run since the boost.
		int n = 20;
		while (m.getShield().isActive() && n < 300) {
			m.update();
			n++;
		}
		assertTrue("shield lasted " + n, n > 120 && n < 140);
	}

	@Test
	public void killsDropEnergyBallsExceptUnderTheShield() {
		GameModel m = landed();
		press(m, FIRE);
		for (int i = 0; i < 40; i++) {
			enemyAt(m, 60);
		}
		m.update();
		assertEquals(40, m.getKillCount());
		int drops = m.fireballs.size();
		// Drops are random per kill, so only a range is checked, never an exact count.
		assertTrue(drops > 0 && drops < 40);
		int worth = 0;
		for (Fireball f : m.fireballs) {
			assertTrue(f.getType() == 1 || f.getType() == 2);
			worth += f.getType();
		}
		// They drop on the ninja, who picks them up (the meter is full, the bonus still counts)
		assertEquals(worth, m.getBonusScore());
		for (int i = 0; i < 40; i++) {
			dragonAt(m, 50, 150);
		}
		m.update();
		assertTrue(m.fireballs.size() > drops);
		for (Fireball f : m.fireballs.subList(drops, m.fireballs.size())) {
			// Dragons drop only type 1.
			assertEquals(1, f.getType());
		}

		m = landed();
		press(m, BOOST);
		press(m, FIRE);
		for (int i = 0; i < 40; i++) {
			enemyAt(m, 60);
			dragonAt(m, 50, 150);
		}
		m.update();
		assertEquals(80, m.getKillCount());
		// Kills under the shield drop nothing.
		assertTrue(m.fireballs.isEmpty());
	}

	@Test
	public void itemsArePickedUp() {
		for (int type = 1; type <= 7; type++) {
			GameModel m = landed();
			// Types 6 and 7 add to the meter, so it is emptied first by boosting: 6 adds 3 and 7
			// adds 6.
			if (type >= 6) {
				press(m, BOOST);
			}
			m.getItemSpawner().spawn(type, 60, 170);
			m.update();
			assertEquals(0, m.getItemSpawner().type);
			// Every pickup but types 4 and 5 sets the throwing state.
			assertEquals("type " + type, type != 4 && type != 5, m.getHud().isThrowing());
			ShotTracker w = m.getWeaponSystem();
			switch (type) {
				case 1: assertEquals(4, m.getLives()); break;
				case 2: assertEquals(30, w.count); assertEquals(1, w.getCharge()); break;
				case 3: assertEquals(60, w.count); break;
				case 4: assertTrue(m.getShield().isActive()); assertTrue(m.getHud().isShaking()); break;
				case 5: assertEquals(5, m.player.getPlayerState()); assertEquals(100, m.player.getWidth()); break;
				case 6: assertEquals(3, m.getPowerMeter()); break;
				default: assertEquals(6, m.getPowerMeter()); break;
			}
		}
		// An item out of reach stays and scrolls; one gone past the left edge is dropped unpicked
		GameModel m = landed();
		m.getItemSpawner().spawn(2, 300, 20);
		m.update();
		assertEquals(2, m.getItemSpawner().type);
		// 300 - 9 = 291: an item scrolls with the ground.
		assertEquals(291, m.getItemSpawner().getX());
		// x -35 is past the left edge, so it is dropped on the next update without being picked
		// up.
		m.getItemSpawner().spawn(2, -35, 170);
		m.update();
		assertEquals(0, m.getItemSpawner().type);
		assertEquals(0, m.getWeaponSystem().count);
		// The item delay runs out: the first item rolled is always the dart charge (type 3)
		m = landed();
		// With life 1 the item delay runs out on the next update.
		m.getItemSpawner().life = 1;
		m.update();
		assertEquals(3, m.getItemSpawner().type);
		assertEquals(1, m.getItemSpawner().getSpawnCount());
	}

	@Test
	public void powerMeterFillsToTheBoost() {
		GameModel m = landed();
		assertTrue(m.isBoostFull());
		assertEquals(6, press(m, BOOST));
		assertEquals(0, m.getPowerMeter());
		assertTrue(m.getShield().isActive());
		// Not full: the same touch is a plain fire
		assertEquals(2, press(m, BOOST));
		m.fireballs.add(new Fireball(1, 80, 160));
		m.fireballs.add(new Fireball(2, 80, 160));
		m.update();
		assertEquals(3, m.getPowerMeter());
		for (int i = 0; i < 6; i++) {
			m.getItemSpawner().spawn(7, 60, 170);
			m.update();
		}
		// 1 + 2 from the balls, then 6 x 6 = 36: 39 in all.
		assertEquals(39, m.getPowerMeter());
		assertFalse(m.isBoostFull());
		m.getItemSpawner().spawn(6, 60, 170);
		m.update();
		// 39 + 3 would be 42; the meter stops at 40.
		assertEquals(40, m.getPowerMeter());
		assertTrue(m.isBoostFull());
		// Boosting while the shield is still up keeps the full meter
		assertEquals(6, press(m, BOOST));
		// The shield is still up, so this boost spends nothing.
		assertEquals(40, m.getPowerMeter());
	}

	@Test
	public void hazardsTakeLivesAndTheRunEnds360TicksAfterTheLast() {
		GameModel m = landed();
		calmTicks(m, 10);
		// A dragon and an enemy at once take one life, then none for 20 ticks
		dragonAt(m, 50, 150);
		enemyAt(m, 60);
		m.update();
		// Two hazards in the same tick take only one life.
		assertEquals(2, m.getLives());
		assertEquals(1, m.getHud().tickHint());
		m.update();
		assertEquals(2, m.getLives());
		calmTicks(m, 20);
		enemyAt(m, 60);
		m.update();
		assertEquals(1, m.getLives());
		// 21 ticks, one past the 20 without loss, so the roadblock can take a life.
		calmTicks(m, 21);
		// A roadblock on the ground under the ninja takes the last one
		m.platforms.clear();
		m.platforms.add(new Obstacle(50, 0, 195, 250, 185, 2, 30, 1, 60));
		m.update();
		assertEquals(0, m.getLives());
		assertEquals(4, m.gameState);
		assertEquals(6, m.player.getPlayerState());
		// n = 1 counts the update that took the last life.
		int n = 1;
		while (m.gameState == 4 && n < 1000) {
			m.update();
			n++;
		}
		assertEquals(360, n);
		assertEquals(3, m.gameState);
		assertTrue(m.enemies.isEmpty() && m.getDragons().isEmpty());
		// After the run has ended (state 3), touches do nothing and return 0.
		assertEquals(0, press(m, JUMP));
	}

	@Test
	public void transformLasts150TicksAndCrushesWhatItTouches() {
		GameModel m = landed();
		m.getItemSpawner().spawn(5, 60, 170);
		m.update();
		assertEquals(5, m.player.getPlayerState());
		Enemy e = enemyAt(m, 100);
		Arrow d = dragonAt(m, 100, 150);
		int score = m.getScore();
		m.update();
		assertEquals(3, e.getMode());
		assertEquals(2, d.getState());
		assertTrue(m.fireballs.isEmpty());
		ticks(m, 9);
		// 10 updates at 12 a tick: 120 of distance, 12 points.
		assertEquals(score + 12, m.getScore());
		assertEquals(3, m.getLives());
		int n = 11; // updates since the pickup
		while (m.player.getPlayerState() == 5 && n < 300) {
			m.update();
			n++;
		}
		assertEquals(150, n);
		assertEquals(3, m.player.getPlayerState());
		assertEquals(80, m.player.getWidth());
		// Ending the transform leaves three power darts queued.
		assertEquals(3, m.getWeaponSystem().getPending().size());
	}

	@Test
	public void touchesRouteToTheButtons() {
		GameModel m = landed();
		assertEquals(0, press(m, NOWHERE));
		assertEquals(3, press(m, PAUSE));
		assertEquals(2, m.gameState);
		// While paused, this touch returns 4 and resumes (state 1).
		assertEquals(4, press(m, FIRE));
		assertEquals(1, m.gameState);
		// The speed toggle: stage 1 runs at 10 a tick, a second touch goes back to 9
		assertEquals(5, press(m, SPEED));
		assertEquals(1, m.getStage());
		int score = m.getScore();
		calmTicks(m, 10);
		assertEquals(score + 10, m.getScore());
		assertEquals(5, press(m, SPEED));
		assertEquals(0, m.getStage());
		score = m.getScore();
		calmTicks(m, 10);
		assertEquals(score + 9, m.getScore());
	}

	/** The background pieces cover the 569-wide screen when the overflow is a whole tile. */
	@Test
	public void parallaxLayerFillsTheScreenWhenTheOverflowIsWholeTiles() {
		ParallaxLayer layer = new ParallaxLayer(320);
		layer.setSpeed(71);
		layer.scroll();
		final int[] drawn = {0};
		// Sums the target widths instead of drawing.
		layer.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				drawn[0] += dst.width();
			}
		}, Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		// With an offset of 71 on 320-wide tiles: 320 - 71 = 249, plus one whole tile of 320, is
		// 569.
		assertEquals(569, drawn[0]);
	}
}
