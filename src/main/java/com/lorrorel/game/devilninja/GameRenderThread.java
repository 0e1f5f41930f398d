/*
 * Runs the game's render loop on its own thread, drawing one frame per pass onto the
 * SurfaceHolder's canvas. In game states 1 and 4 the loop first advances gameView.gameLogic. It
 * then draws in layers: a far background that rotates while the camera shakes, a light effect and
 * near background with parallax, world objects shifted by the role animator, and finally the HUD
 * and overlays in fixed screen positions. Each pass lasts at least 35 ms, and the handler is told
 * of state 3 (which ends the loop) and, once, of state 4. The draw helpers pick sprite-sheet cells
 * from frame numbers counted from 1, and they share gameView's text paints, saving and restoring
 * some of their settings.
 */
package com.lorrorel.game.devilninja;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.lorrorel.game.devilninja.engine.Arrow;
import com.lorrorel.game.devilninja.engine.Banner;
import com.lorrorel.game.devilninja.engine.Blade;
import com.lorrorel.game.devilninja.engine.Effect;
import com.lorrorel.game.devilninja.engine.Enemy;
import com.lorrorel.game.devilninja.engine.Fireball;
import com.lorrorel.game.devilninja.engine.Gauge;
import com.lorrorel.game.devilninja.engine.HeroState;
import com.lorrorel.game.devilninja.engine.Obstacle;
import com.lorrorel.game.devilninja.engine.Player;
import com.lorrorel.game.devilninja.engine.Screen;
import com.lorrorel.game.devilninja.engine.ShotTracker;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Holds no game state of its own: it reads everything through gameView and its gameLogic, and
 * reports end states only through the handler.
 */
final class GameRenderThread extends Thread {

	/**
	 * Holds the frame's start time, then is reused after drawing to hold how long the frame took.
	 */
	private long frameStartTime;
	/**
	 * Volatile so that a setRunning call from another thread is seen by the loop; the loop also
	 * clears it itself on game state 3.
	 */
	private volatile boolean running = true;
	final GameView gameView;
	
	private SurfaceHolder surfaceHolder;
	private Context context;
	private Handler handler;

	/** Alpha of each shadow step (10, 20, 40, 70, 225) **/
	private static int shadowAlpha(int idx) {
		// Used with x offsets (3 - i) * 8, so the faintest copies trail furthest left. Indices 0
		// to 3 are faint and any other index gives the near-opaque 225.
		switch (idx) {
		case 0:
			return 10;
		case 1:
			return 20;
		case 2:
			return 40;
		case 3:
			return 70;
		default:
			return 225;
		}
	}

	public GameRenderThread(GameView gameView, SurfaceHolder surfaceHolder,
			Context context, Handler handler) {
		this.gameView = gameView;
		this.surfaceHolder = surfaceHolder;
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * Cycles through 0 to 15, one step per flashing frame, to blink the tap hint.
	 */
	private int blinkFrame = 0;
	/**
	 * Draws up to six decimal digits of score, after a leading glyph. Leading zeros are skipped,
	 * but the units digit is always drawn, so 0 shows as "0". Digits above 999999 are dropped.
	 * Example: 2048 splits into [8,4,0,2,0,0], and 2, 0, 4, 8 land at startX+19, +33, +47 and +61.
	 */
	private void drawScore(int score, Canvas canvas, int startX, int startY) {
		
		int[] scores = new int[6];
		scores[0] = score % 10;
		scores[1] = score / 10 % 10;
		scores[2] = score / 100 % 10;
		scores[3] = score / 1000 % 10;
		scores[4] = score / 10000 % 10;
		scores[5] = score / 100000 % 10;
		
		Rect src = new Rect();
		Rect dst = new Rect();
		
		// The leading 14x17 glyph is cut at x 140 of the digit strip and placed at startX itself.
		src.set(7 * 20,0,7 * 20+14, 17);
		dst.set(startX,startY,startX+14,startY+17);
		this.gameView.drawBitmapScaled(canvas, this.gameView.screenCounterNum, src, dst, null);
		// Leaves a 5-unit gap. Each drawn digit then advances startX by 14 before drawing, so the
		// first digit starts 19 past the glyph's left edge.
		startX +=5;
		boolean flag = false;
		for (int i = scores.length-1; i >= 0;i--) {
			// The flag keeps inner zeros once a nonzero digit has been drawn, and i <= 0 forces
			// the units digit.
			if (i <= 0 || scores[i] != 0 || flag) { 
				src.set(scores[i] * 14,0,scores[i] * 14+14, 17);
				startX +=14;
				dst.set(startX,startY,startX+14,startY+17);
				this.gameView.drawBitmapScaled(canvas, this.gameView.screenCounterNum, src, dst, null);
				flag = true;
			}
		}
	}
	/**
	 * Render loop
	 */
	@Override
	public void run() {

		Canvas canvas;
		// Ensures the state-4 message is sent only once in this thread's life.
		boolean isTimeout = false;
		 /** main loop for entire game **/
		while (this.running) {
			// The outer try also catches failures in sleep and message sending, so one bad pass
			// never ends the loop.
			try{
				canvas = null;
				frameStartTime = System.currentTimeMillis();
				try {
					/** update the game logic only in game states 1 and 4 **/
					if (gameView.gameLogic.gameState == 1 || gameView.gameLogic.gameState == 4) {
						this.gameView.gameLogic.update();
					}
					// lockCanvas returns null when the surface is unavailable. The drawing calls
					// then throw, the inner catch logs it, and finally skips the unlock.
					canvas = this.surfaceHolder.lockCanvas(null);
					synchronized (this.surfaceHolder) {
						Gauge roleAnim = this.gameView.gameLogic.getRoleAnimator();
						HeroState hud = this.gameView.gameLogic.getHud();
						
						/** camera shake **/
						float angle = hud.updateShake();
						boolean isCameraShake = hud.isShaking();

						/** Far background  **/
						canvas.save();
						if (isCameraShake) {
							canvas.clipRect(0, 0, Screen.screenWidth, Screen.screenHeight);
							canvas.rotate(angle, Screen.screenWidth / 2, Screen.screenHeight/2);
						}
						// Maps the logical coordinates used throughout (569 wide, 320 high) onto
						// the real screen size.
						canvas.scale(Screen.getScaleX(), Screen.getScaleY());
						this.gameView.gameLogic.farBackground.draw(canvas,this.gameView.bg1);
						canvas.restore();
						
						/** role light	 **/
						canvas.save();
						canvas.scale(Screen.getScaleX(), Screen.getScaleY());
						Effect effects = this.gameView.gameLogic.getEffects();
						// Frame 0 means no light. Otherwise cell (frame-1) of a strip of 55x55
						// cells is used; frame 3 gives x 110..165.
						if (effects.getFrame() != 0) {
							Rect src = new Rect((effects.getFrame() - 1) * 55, 0, (effects.getFrame() - 1) * 55+55, 55);
							Rect dst = effects.getBounds();
							
							this.gameView.drawBitmapScaled(canvas, this.gameView.light, src, dst, null);
						} 
						
						/** Near background  **/
						canvas.translate(0,-roleAnim.getValue()/5);
						this.gameView.gameLogic.nearBackground.draw(canvas,this.gameView.bg2);
						canvas.restore();

						// The world layer: everything drawn until the restore at 273 shares this
						// scale and vertical offset.
						canvas.save();
						canvas.scale(Screen.getScaleX(), Screen.getScaleY());
						canvas.translate(0,-roleAnim.getValue());
						/** obstacle  **/
 
						LinkedList<Obstacle> visibles = this.gameView.gameLogic.platforms;
						Iterator<Obstacle> iter = visibles.iterator();
						while (iter.hasNext()) {
							Obstacle obstacle = iter.next();
							 // Culls obstacles that start right of the logical screen edge or end
							 // more than 20 units left of it.
							 if (obstacle.getX() > 569 || obstacle.getRight() < -20) continue;
							// Frames 1, 2 and 3 select the left, middle and right road pieces; any
							// other frame is logged and drawn as a middle piece.
							switch (obstacle.getFrame()) {
							case 1:
								this.gameView.drawBitmap(canvas, this.gameView.roadLeft, obstacle.getX(), obstacle
												.getY(), null);
								break;
							case 2:
								this.gameView.drawBitmap(canvas, this.gameView.roadMid, obstacle.getX(),
												obstacle.getY(), null);
								break;
							case 3:
								this.gameView.drawBitmap(canvas, this.gameView.roadRight, obstacle.getX(), obstacle
												.getY(), null);
								break;
							default:
								Log.v("GameView", "drawRoad()----default");
								this.gameView.drawBitmap(canvas, this.gameView.roadMid, obstacle.getX(),
												obstacle.getY(), null);
								break;
							}
							
							/** obstacle  attack **/
							int hit = obstacle.getAttackType();
							// A nonzero attack type picks a 50x65 cell; type 2 gives x 50..100,
							// stretched over the obstacle's hit box.
							if (hit != 0) {
									Rect src = new Rect((hit - 1) * 50, 0, (hit - 1) * 50 + 50,65);
									Rect dst = new Rect(obstacle.getHitLeft(), obstacle.getHitTop(), obstacle.getHitRight(), obstacle.getHitBottom());
									this.gameView.drawBitmapScaled(canvas, this.gameView.roadblock, src, dst, null);
							}
						}

						/** role **/
						Player player = this.gameView.gameLogic.player;
						int state = player.getPlayerState();
						// A player state of 0 means the role is not drawn at all, and neither is
						// its shadow.
						if (state != 0) {
							Rect src = null;
							Bitmap bitmap = null;
							boolean shadow = false;
							int phase = player.getPhase();
							// A phase of 0 falls back to getAnimFrame as the animation frame.
							if (phase == 0) {
								phase = player.getAnimFrame();
							}

							// Phases 9 to 11 always use the run strip and are checked before the
							// state. Phase 10 gives x 630..700.
							if (phase >= 9 && phase <= 11) {
								bitmap = this.gameView.roleRun;
								int clipOffset = (phase - 1) * 70;
								src = new Rect(clipOffset, 0, clipOffset + 70, 70);
							} else if (state == 1 || state == 6) {
								bitmap = this.gameView.roleRun;
								int clipOffset = (phase - 1) * 70;
								src = new Rect(clipOffset, 0, clipOffset + 70, 70);
							} else if (state == 5) {
								shadow = true;
								bitmap = this.gameView.roleRotate;
								int clipOffset = (phase - 1) * 100;
								src = new Rect(clipOffset, 0, clipOffset + 100, 100);
							} else if (state == 4) {
								bitmap = this.gameView.roleFalldown;
								int clipOffset = (phase - 1) * 70;
								src = new Rect(clipOffset, 0, clipOffset + 70, 70);
							} else {
								bitmap = this.gameView.roleJump;
								int clipOffset = (phase - 1) * 80;
								src = new Rect(clipOffset, 0, clipOffset + 80, 80);
							}
							Rect dst = player.getBounds();
							// On stage 1 the shadow trail is forced on for every player state.
							if (this.gameView.gameLogic.getStage() == 1)
								shadow = true;
							if (!shadow)
								this.gameView.drawBitmapScaled(canvas, bitmap, src, dst, null);
							else
								this.drawShadowRect(canvas, bitmap, src, dst);
						}
						
						/** role fire **/
						int fireFrame = this.gameView.gameLogic.getHud().updateAnimState();
						if (fireFrame != 0 && player.getPlayerState() != 5) {
							Rect src = new Rect((fireFrame - 1) * 80, 0,(fireFrame - 1) * 80 + 80, 80);
							Rect dst = player.getBounds();
							// Centres the 80x80 fire cell on the player's bounds, then nudges it 6
							// left and 8 up. With left 100 and width 60: 100 + (60-80)/2 - 6 = 84.
							int offsetX = dst.left + (dst.width() - 80) / 2 - 6;
							int offsetY = dst.top + (dst.height() - 80) / 2 - 8;
							dst = new Rect(offsetX, offsetY, offsetX + 80, offsetY + 80);
							this.gameView.drawBitmapScaled(canvas, this.gameView.powerFire, src, dst, null);
						}
						
						/** Enemy **/
						this.drawEnemies(canvas);
						
						/** dragons, arrows **/
						this.drawArrows(canvas);
						
						/** food cards **/
						Blade food = this.gameView.gameLogic.getItemSpawner();
						// Type 0 means no item. Otherwise the type picks a 30x30 cell of the food
						// strip.
						if (food.type != 0) {
							Rect src = new Rect((food.type - 1) * 30, 0,(food.type - 1) * 30 + 30, 30);
							Rect dst = new Rect(food.getX(),food.getY(), food.getEndX(),food.getEndY());
							this.gameView.drawBitmapScaled(canvas, this.gameView.food, src, dst, null);
						}
						
						/** coin **/
						this.drawPickups(canvas);
						
						/** weapon **/
						this.drawWeapons(canvas);
						
						/** shield **/
						Banner shield = this.gameView.gameLogic.getShield();
						if (shield.isActive()) {
							// Each shield frame is a 480x180 cell, stretched to the shield's
							// bounds.
							int shieldClip = (shield.getFrame() - 1) * 480;
							Rect src = new Rect(shieldClip, 0, shieldClip + 480, 180);
							Rect dst = shield.getBounds();
							this.gameView.drawBitmapScaled(canvas, this.gameView.banner, src, dst, null);
						}
 
						// Ends the world layer. The HUD below is scaled but not shifted, so it
						// stays fixed on screen.
						canvas.restore();
						canvas.save();
						canvas.scale(Screen.getScaleX(), Screen.getScaleY());
 
						HeroState hud2 = this.gameView.gameLogic.getHud();
					 
						/** pause button **/
						this.gameView.drawBitmap(canvas,  this.gameView.btnPause, hud2.getButtonX(3), hud2.getButtonY(3), null);

						/** jump button **/
						Rect src_btn = new Rect();
						Rect dst_btn = new Rect();

						// checkAction returns a cell number counted from 1 (presumably pressed or
						// released). The jump and fire buttons use 60x60 cells, and the boost
						// button uses 40x40 cells.
						int jumpClip = (hud2.checkAction(1) - 1) * 60;
						src_btn.set(jumpClip, 0, jumpClip + 60, 60);
						dst_btn.set(hud2.getButtonX(1), hud2.getButtonY(1), hud2.getButtonRight(1), hud2.getButtonBottom(1));
						this.gameView.drawBitmapScaled(canvas, this.gameView.btnJump, src_btn, dst_btn, null);

						/** fire button **/
						int fireClip = (hud2.checkAction(2) - 1) * 60;
						src_btn.set(fireClip, 0, fireClip + 60, 60);
						dst_btn.set(hud2.getButtonX(2), hud2.getButtonY(2), hud2.getButtonRight(2), hud2.getButtonBottom(2));
						this.gameView.drawBitmapScaled(canvas, this.gameView.btnFire, src_btn, dst_btn, null);

						/** dragon (boost) button **/
						if (this.gameView.gameLogic.isBoostFull()) {
							int dragonClip = (hud2.checkAction(6) - 1) * 40;
							src_btn.set(dragonClip, 0, dragonClip + 40, 40);
							dst_btn.set(hud2.getButtonX(6), hud2.getButtonY(6), hud2.getButtonRight(6), hud2.getButtonBottom(6));
							this.gameView.drawBitmapScaled(canvas, this.gameView.btnDragon, src_btn, dst_btn, null);
						}
						
						// draw score BG
						int startX = this.gameView.gameLogic.getHud().getStartX();
						int startY = this.gameView.gameLogic.getHud().getStartY();
						this.gameView.drawBitmap(canvas,  this.gameView.scoreFrame, startX,startY, null);

						// draw score
						this.drawCounter(canvas, this.gameView.gameLogic.getScore());

						// draw lives
						this.drawIcons(canvas);

						HeroState hud3 = this.gameView.gameLogic.getHud();
						/** pause info **/
						if (hud3 != null) {
							if ( hud3.isVisible() ) {
								// The pause info image is drawn 4 units up and left of the pause
								// button.
								int clickX = hud3.getButtonX(3) - 4;
								int clickY = hud3.getButtonY(3) - 4;
								this.gameView.drawBitmap(canvas, this.gameView.pauseInfo, clickX, clickY, null);
							}
						}
						// The power bar is a 150x24 frame at this point. Its fill starts 20 in and
						// 9 down, is 6 high, and is at most 127 wide.
						int fuel_charge_start_x = hud3.getThrowPoint2().x;
						int fuel_charge_start_y = hud3.getThrowPoint2().y;
						
						Rect rc_dst = new Rect();
						Rect bar_dst = new Rect();
						
						bar_dst.set(fuel_charge_start_x,fuel_charge_start_y, fuel_charge_start_x + 150, fuel_charge_start_y + 24);
						this.gameView.drawBitmapScaled(canvas, this.gameView.powerbarTotal, null, bar_dst, null);

						// The fill width scales the power meter against 40. A meter of 20 gives
						// 127 * 0.5 = 63.5, truncated to 63.
						int clip_width = (int) (127.0f * (1.0f * this.gameView.gameLogic.getPowerMeter() / 40.0f));
						bar_dst.set(fuel_charge_start_x + 20, fuel_charge_start_y + 9, fuel_charge_start_x + 20 + clip_width, fuel_charge_start_y + 9 + 6);
						this.gameView.drawBitmapScaled(canvas, this.gameView.powerbarFill, null, bar_dst, null);

						/** print main counter **/
						rc_dst = new Rect();
						bar_dst = new Rect();
						src_btn = new Rect();
						dst_btn = new Rect();
						
						// Draws cell 0 of the counter icons at the fixed spot (308, -2), with the
						// bonus score digits following at x 348.
						src_btn.set(0 * 40,0,0 * 40 + 40, 40);
						dst_btn.set(308, -2,  308 + 40, -2 + 40);
						this.gameView.drawBitmapScaled(canvas, this.gameView.screenCounter, src_btn, dst_btn, null);
						drawScore(this.gameView.gameLogic.getBonusScore(),  canvas, 308 + 40, 9);
						
						// When 0 is returned, the size goes back to 16 and no distance is drawn.
						// Results 1 to 3 grow the size by that much on each such frame, so the
						// text swells over consecutive frames; other values keep the size.
						int textSizeType = hud3.tickPending(); 
						if ( 0 == textSizeType) {
							this.gameView.textPaintRight.setTextSize(16);
						}
						else {
							float textSize = this.gameView.textPaintRight.getTextSize();
							String distance = Integer.toString(this.gameView.gameLogic.getScore()) + "m";
							switch (textSizeType) {
								case 1:
									textSize += 1;
									break;
								case 2:
									textSize += 2;
									break;
								case 3:
									textSize += 3;
									break;
								default:
									break;
							}
							this.gameView.textPaintRight.setTextSize(textSize);
							int x = 564;
							// The baseline is ceil(descent) * 3 + 2, cast to int, plus 30. A
							// descent of 4 gives 44.
							int y2 = (int) (Math.ceil(this.gameView.textPaintRight.getFontMetrics().descent) * 3 + 2) + 30;
							canvas.drawText(distance, x, y2,
									this.gameView.textPaintRight);
						}
					
						// The thrown item reuses the food strip, with the item type picking the
						// 30x30 cell. It is drawn at the throw point, with the paint carrying the
						// fade alpha.
						if ( hud3.isThrowing() ) {
							int alpha = hud3.getThrowAlpha();
							Paint paint = new Paint();
							paint.setColor(Color.BLACK);
							paint.setAlpha(alpha);
							src_btn = new Rect();
							dst_btn = new Rect();
							int throwClip = (hud3.getThrowType()-1) * 30;
							src_btn.set(throwClip,0,throwClip + 30, 30);
							int throwX = hud3.getThrowPoint().x;
							int throwY = hud3.getThrowPoint().y;
							dst_btn.set(throwX, throwY, throwX + 30, throwY + 30);
							this.gameView.drawBitmapScaled(canvas, this.gameView.food, src_btn, dst_btn, paint);
						}
					
						
						ShotTracker weapon = this.gameView.gameLogic.getWeaponSystem();
						// A charge of 1 shows the weapon count: cell 1 of the counter icons at the
						// HUD offset, with the digits 40 right and 11 down.
						if (weapon.getCharge() == 1) {
							rc_dst = new Rect();
							bar_dst = new Rect();

							int fsb_start_x = hud3.getOffset().x;
							int fsb_start_y = hud3.getOffset().y;

							rc_dst.set(1 * 40,0,1 * 40 + 40, 40);
							bar_dst.set(fsb_start_x, fsb_start_y, fsb_start_x + 40, fsb_start_y + 40);
							this.gameView.drawBitmapScaled(canvas, this.gameView.screenCounter, rc_dst, bar_dst, null);
							
							drawScore(this.gameView.gameLogic.getWeaponSystem().count, canvas, fsb_start_x + 40, fsb_start_y + 11);
						}
					
						int chargeFrame = hud3.getChargeFrame();
						// Both the charging flag and a nonzero frame are needed; the frame picks a
						// 130x130 cell.
						if (hud3.isCharging() && chargeFrame != 0) {
							Rect src2 = new Rect((chargeFrame - 1) * 130, 0, (chargeFrame - 1) * 130 + 130, 130);
							Rect dst2 = new Rect(hud3.getChargeLeft(), hud3.getChargeTop(), hud3.getChargeRight(), hud3.getChargeBottom());
							this.gameView.drawBitmapScaled(canvas, this.gameView.btnImgPower, src2, dst2, null);
						}
						
						/** Auxiliary information **/
						int hurtFrame = hud3.tickHint();
						if (hurtFrame != 0) {
							Rect src2 = new Rect((hurtFrame - 1) * 180, 0, (hurtFrame - 1) * 180 + 180, 120);
							Rect dst2 = new Rect(0, 0, 569, 320);
							this.gameView.drawBitmapScaled(canvas, this.gameView.roleHurt, src2, dst2, null);
						}		
							
						if (hud3.isFlashing()) {
							int flash = hud3.getFlashOffset();
							// The overlay width follows the flash offset, capped at the screen
							// width.
							flash = (flash > 569 ? 569 : flash);
							drawDarkOverlay(canvas, flash);
							// The game-over images are loaded on the first flashing frame and kept
							// afterwards, since failMessage alone guards all three loads.
							if (this.gameView.failMessage == null) {
								this.gameView.failMessage = GameView.loadGameoverImage(this.gameView);
								this.gameView.tapHint = this.gameView.loadBitmap(R.drawable.tap);
								this.gameView.roleFail = this.gameView.loadBitmap(R.drawable.role_fail);
							}
							// Each image is centred at flash - 284, so it slides in with the
							// overlay. With flash 569 and an image 100 wide, px = 569 - 284 - 50 =
							// 235.
							int px = flash - 284 - this.gameView.roleFail.getWidth()/2;
							this.gameView.drawBitmap(canvas, this.gameView.roleFail, px, 140, null);
							px = flash - 284 - this.gameView.failMessage.getWidth()/2;
							this.gameView.drawBitmap(canvas, this.gameView.failMessage, px, 220, null);
							if ( hud3.isFallenOff()) {
								// blinkFrame takes the values 0 to 15 in turn. The hint shows for
								// 0 to 13 and hides for 14 and 15, so it is visible 14 frames of
								// every 16.
								if (blinkFrame >= 15) blinkFrame = 0; else blinkFrame++;
								if (blinkFrame <= 13) {
									float textSize = this.gameView.textPaintRight.getTextSize();
									Paint.Align align = this.gameView.textPaintRight.getTextAlign();
									this.gameView.textPaintRight.setTextSize(20.0f);
									this.gameView.textPaintRight.setTextAlign(Paint.Align.LEFT);
									int x = hud3.getButtonX(7);
									int y2 = hud3.getButtonY(7);
									this.gameView.drawBitmap(canvas, this.gameView.tapHint, x, y2, null);
									// Restores the shared paint's alignment and size, so the
									// distance text on later frames is unaffected.
									this.gameView.textPaintRight.setTextAlign(align);
									this.gameView.textPaintRight.setTextSize(textSize);
								}
							}
						}
 
						/** pause  **/
						
						if (this.gameView.gameLogic.gameState != 2) {
							if (this.gameView.pauseTips != null && !this.gameView.pauseTips.isRecycled()) {
								GameView.releaseBitmap(this.gameView.pauseTips);
								this.gameView.pauseTips = null;
							}
						} else {
							if (this.gameView.pauseTips == null) {
								this.gameView.pauseTips = this.gameView.loadBitmap(R.drawable.pause_tips);
							}
							// The pause screen darkens the full width and prints the distance with
							// "M" and the kill count in gameView.font at size 24.
							drawDarkOverlay(canvas, 569);
							this.gameView.drawBitmap(canvas, this.gameView.pauseTips, 84, 40, null);
							Typeface tf = this.gameView.textPaintLeft.getTypeface();
							
							String distance = Integer.toString(this.gameView.gameLogic
									.getScore())+"M";
							this.gameView.textPaintLeft.setTypeface(this.gameView.font);
							this.gameView.textPaintLeft.setTextSize(24);
							canvas.drawText(distance, 289, 135,
									this.gameView.textPaintLeft);
							distance = Integer.toString(this.gameView.gameLogic
									.getKillCount());
							
							canvas.drawText(distance, 289, 170,
									this.gameView.textPaintLeft);
							// Only the typeface is put back, so textPaintLeft keeps size 24 after
							// a paused frame.
							this.gameView.textPaintLeft.setTypeface(tf);
						}
						canvas.restore();
					}
				} catch (Exception e) {
					// A failure within one frame is logged, and finally still posts the canvas so
					// the surface is not left locked.
					Log.d("", "Error at 'run' method", e);
				} finally {
					if (canvas != null) {
						this.surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
				// Sleeps up the rest of a 35 ms budget, capping the loop near 28 frames per
				// second; a slower frame does not sleep at all.
				frameStartTime = System.currentTimeMillis() - frameStartTime;
				if (frameStartTime < 35L)
					Thread.sleep(35L - frameStartTime);
				
				// State 3 sends gameStatus to the handler and stops the loop, so this is the last
				// message this thread sends.
				if (this.gameView.gameLogic.gameState == 3) {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("gameStatus", this.gameView.gameLogic.gameState);
					msg.setData(b);
					this.handler.sendMessage(msg);
					
					this.running = false;
				}
				else if (this.gameView.gameLogic.gameState == 4 && !isTimeout) {
					isTimeout = true;
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("gameStatus", this.gameView.gameLogic.gameState);
					msg.setData(b);
					this.handler.sendMessage(msg);
				}
			}catch(Exception e){
				Log.d("", "Error at 'run' method", e);
			}
		}
	}

	public final void setRunning(boolean running) {
		// With false, the loop ends after its current pass, including any sleep already begun.
		this.running = running;
	}

	
 
	 
	/**
	 * Uses the same six-digit split as drawScore, but skips every leading zero including the
	 * units, so a score of 0 draws nothing. Digit i always goes in slot 5 - i, 15 wide, so the
	 * number is right-aligned: 42 puts 4 at startX+65 and 2 at startX+80.
	 */
	private void drawCounter(Canvas canvas, int score) {

		int[] scores = new int[6];
		scores[0] = score % 10;
		scores[1] = score / 10 % 10;
		scores[2] = score / 100 % 10;
		scores[3] = score / 1000 % 10;
		scores[4] = score / 10000 % 10;
		scores[5] = score / 100000 % 10;

		int startX = this.gameView.gameLogic.getHud().getStartX();
		int startY = this.gameView.gameLogic.getHud().getStartY();

		Rect src = new Rect();
		Rect dst = new Rect();

		boolean flag = false;
		for (int i = scores.length - 1; i >= 0; i--) {
			if (scores[i] != 0 || flag) {
				src
						.set(scores[i] * HeroState.digitWidth, 0,
								scores[i] * HeroState.digitWidth
										+ HeroState.digitWidth, HeroState.digitHeight);
				int max = 5;
				dst.set(startX + 5 + (max - i) * 15, startY + 5, startX + 5 + (max - i)
						* 15 + 15, startY + 24);
				this.gameView.drawBitmapScaled(canvas, this.gameView.numbersSmall, src, dst, null);
				flag = true;
			}
		}
	}

	 
	private void drawCoinBurst(Canvas canvas, int start_x, int start_y) {
		int basic_height = 50;
		int w = 25;

		// Lifts the burst so that its bottom sits 3 units above the given point.
		start_y = start_y - 3 - basic_height;

		Rect src = new Rect();
		Rect dst = new Rect();

		start_x = start_x - w - 3;
		// Draws cell 0 of the coin strip twice, 40 apart. At (100, 200) the coins cover x 72..97
		// and 112..137, with y 147..197.
		for (int i = 0; i < 2; i++) {
			src.set(0, 0, w, basic_height);
			dst.set(start_x, start_y, start_x + w, start_y + basic_height);
			this.gameView.drawBitmapScaled(canvas, this.gameView.coin, src, dst, null);
			start_x = start_x + 40;
		}
	}

	 
	private void drawShadowBitmap(Canvas canvas, Bitmap bitmap,
			int showPosX, int showPosY) {

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);

	 
		// Draws five copies at offsets 24, 16, 8, 0 and -8 with rising alpha, so the last,
		// near-opaque copy sits 8 units right of showPosX.
		for (int i = 0; i < 5; i++) {
			paint.setAlpha(shadowAlpha(i));
		 
			int offset = (3 - i) * 8;
			this.gameView.drawBitmap(canvas, bitmap, showPosX - offset, showPosY, paint);
		}
	}

	/**
	 * Draw bitmap at some place using shadow effect
	 */
	private void drawShadowRect(Canvas canvas, Bitmap bitmap, Rect src, Rect dst) {

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);

		
		Rect shadowRect = new Rect();

		// Same trail as drawShadowBitmap, but each copy is stretched to dst's size and only
		// shifted sideways; one rectangle is reused for all five copies.
		for (int i = 0; i < 5; i++) {
			paint.setAlpha(shadowAlpha(i));
			
			int offset = (3 - i) * 8;
			int x = dst.left - offset;
			shadowRect.set(x, dst.top, x + dst.width(), dst.bottom);
			this.gameView.drawBitmapScaled(canvas, bitmap, src, shadowRect, paint);
		}
	}

	/**
	 * Draw enemy animation on the screen
	 */
	private void drawEnemies(Canvas canvas) {
		LinkedList<Enemy> visibles = this.gameView.gameLogic.enemies;
		Iterator<Enemy> iter = visibles.iterator();
		while (iter.hasNext()) {

			Enemy enemy = iter.next();
			// Mode 0 enemies are skipped. Only the right edge is culled here, so off-screen
			// enemies to the left are still drawn.
			int type = enemy.getMode();
			if (type == 0) {
				continue;
			}
			if (enemy.getX() > 569) {
				continue;
			}
			Rect src = null;
			Rect dst = null;

			Bitmap bitmap = null;

			// Turns the frame number, counted from 1, into a cell index from 0.
			int phase = enemy.getCurrentFrame() - 1;

			int base = 0;
			int len;
			int height;

			// Modes 1 and 4 use the run strip and mode 2 the drop strip, each with 75-wide cells.
			// Every other mode uses the dead strip with 65-wide cells, so mode 3 at frame 2 gives
			// x 65..130.
			if (type == 1 || type == 4) {
				base = 0;
				height = 75;
				len = 75;
				bitmap = this.gameView.enemyRun;
			} else if (type == 2) {
				base = 0;
				height = 75;
				len = 75;
				bitmap = this.gameView.enemyDrop;
			} else {
				base = 0;
				height = 75;
				len = 65;
				bitmap = this.gameView.enemyDead;
			}

			src = new Rect(base + phase * len, 0, base + phase * len + len, height);
			dst = new Rect(enemy.getX(), enemy.getY(), enemy.getRight(), enemy.getBottom());

			this.gameView.drawBitmapScaled(canvas, bitmap, src, dst, null);
		}
	}

	/**
	 * Draw a dark overlay over the left part of the screen
	 */
	private static void drawDarkOverlay(Canvas canvas, int showEffectPosX) {
		// A width of 0 draws nothing. The width is in logical units, like the scaled canvas these
		// calls draw on.
		if ( 0 == showEffectPosX) {
			return;
		}
		// Darkens a black band with alpha 170 from the left edge to the given width, over the full
		// 320 height.
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAlpha(170);
		Rect rc_Rect = new Rect(0, 0, showEffectPosX, 320);
		canvas.drawRect(rc_Rect, paint);
	}

	 
	private void drawArrows(Canvas canvas) {
		LinkedList<Arrow> dragons = this.gameView.gameLogic.getDragons();

		Iterator<Arrow> arrow_iteractor = dragons.iterator();

		while (arrow_iteractor.hasNext()) {
			Arrow dragon = arrow_iteractor.next();
			int dragon_state = dragon.getState();
			// State 0 arrows are skipped, and those outside x -30..569 are culled.
			if (dragon_state == 0) {
				continue;
			}
			if (dragon.getX() > 569 || dragon.getRight() < -30) {
				continue;
			}
			int clip_len = 0;
			int clip_height = 0;
			int dragon_phase = dragon.getFrame() - 1;

			Bitmap dragon_drawer = null;

			// States 1 and 3 use 85x70 flying cells; any other nonzero state uses 65x75 cells of
			// enemyDeadAlias.
			if (dragon_state == 1 || dragon_state == 3) {
				clip_len = 85;
				clip_height = 70;
			 
				dragon_drawer = this.gameView.dragonFly;
			} else {
				clip_len = 65;
				clip_height = 75;
			 
				dragon_drawer = this.gameView.enemyDeadAlias;
			}

			Rect clip_src = new Rect(dragon_phase * clip_len, 0, dragon_phase
					* clip_len + clip_len, clip_height);
			Rect dst_screen = new Rect(dragon.getX(), dragon.getY(), dragon.getRight(),
					dragon.getBottom());

			this.gameView.drawBitmapScaled(canvas, dragon_drawer, clip_src, dst_screen, null);
		}
	}

	private void drawIcons(Canvas canvas) {
		// Lays the life icons out from the right edge leftward, each rightMargin + 6 further left
		// than the last, all at topMargin.
		for (int i = 0; i < this.gameView.gameLogic.getLives(); i++) {
			int left = 569 - HeroState.bottomMargin - HeroState.rightMargin
					* (i + 1) - i * 6;
			int top = HeroState.topMargin;
			this.gameView.drawBitmap(canvas, this.gameView.blood, left, top, null);
		}
	}

	private void drawPickups(Canvas canvas) {
		int base_clip_width = 25;
		int base_clip_height = 50;
		Rect dst_screen = new Rect();
		Rect clip_src = new Rect();
		LinkedList<Fireball> fireballs = this.gameView.gameLogic.fireballs;
		Iterator<Fireball> fireEmitter = fireballs.iterator();
		while (fireEmitter.hasNext()) {
			Fireball fireball = fireEmitter.next();
			int coin_type = fireball.getType();
			int coin_state = fireball.getState();
			int coin_phase = fireball.getFrame();
			// State 0 and frame 0 each mean nothing to draw; otherwise the frame picks a 25x50
			// cell.
			if (coin_state == 0) {
				continue; 
			}

			if (coin_phase == 0) {
				continue;
			}
			clip_src.set((coin_phase - 1) * base_clip_width, 0,
					(coin_phase - 1) * base_clip_width + base_clip_width,
					base_clip_height);
			dst_screen.set(fireball.getBounds());
			// Type 1 uses the coin strip and any other type uses coin2.
			Bitmap bsource = coin_type == 1 ? this.gameView.coin : this.gameView.coin2;

			this.gameView.drawBitmapScaled(canvas, bsource, clip_src, dst_screen, null);

			if (coin_type == 2) {
				// A type-2 pickup at frame 5 also draws the two-coin burst above its position.
				if (coin_phase == 5) {
					drawCoinBurst(canvas,fireball.getX(), fireball.getY());
					continue;
				}
			}
		}
	}

	private void drawWeapons(Canvas canvas) {
		 
		ShotTracker weapon_machine = this.gameView.gameLogic.getWeaponSystem();
		 
		Player player = this.gameView.gameLogic.player;

		int state = weapon_machine.isActive();
		// tickPhase is called only while the weapon is active, so the swing phase does not advance
		// otherwise. A nonzero phase picks a 110x60 broadsword cell at the weapon origin.
		if (1 == state ) {
		 
			int shape = weapon_machine.tickPhase();
			Log.v("GameView", "drawWeapon(): shape=" + shape);
			if (0 != shape ) {
				Log.v("GameView", "drawWeapon()....");
				Rect src = new Rect((shape-1) * 110,0, (shape-1) * 110 + 110, 60);
				int x = weapon_machine.getOriginX();
				int y = weapon_machine.getOriginY();
				
					Rect dst = new Rect(x,y,x + 110,y + 60);
					this.gameView.drawBitmapScaled(canvas, this.gameView.broadsword, src, dst, null);
				}
			}
		
		
		// Normal shots and pending power shots are each drawn with the five-copy shadow trail,
		// using dart and dartPower respectively.
		LinkedList<Point> shots = weapon_machine.getShots();
		
		/** shots **/
		if (!shots.isEmpty()) {
			Iterator<Point> fso = shots.iterator();
			while (fso.hasNext()) {
				Point shot = fso.next();
				
				this.drawShadowBitmap(canvas, this.gameView.dart, shot.x, shot.y);
			}	
		}
		
		/** power shots **/
		LinkedList<Point> lsos = weapon_machine.getPending();
		Iterator<Point> ao = lsos.iterator();
		while (ao.hasNext()) {
			Point arrow =  ao.next();
		
			this.drawShadowBitmap(canvas, this.gameView.dartPower, arrow.x, arrow.y);
		}
	}
}
