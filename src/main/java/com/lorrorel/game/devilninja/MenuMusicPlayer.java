/*
 * Owns the menu's MediaPlayer for MenuActivity, which reads player and soundEnabled directly.
 * playMusic releases any existing player and creates a fresh one, so the track restarts from the
 * beginning.
 */
package com.lorrorel.game.devilninja;

import android.media.MediaPlayer;

final class MenuMusicPlayer {

	MediaPlayer player;
	boolean soundEnabled;
	final MenuActivity menuActivity;
	
	public MenuMusicPlayer(MenuActivity menuActivity){
		this.menuActivity = menuActivity;
		player = null;
	}
	
	final void releasePlayer() {
		if (player !=null){
			if (player.isPlaying()){
				player.stop();
			}
			player.release();
			player = null;
		}
	}
	
	public final void playMusic() {
		
		// Does nothing while soundEnabled is false, so MenuActivity sets the flag first. If
		// MediaPlayer.create fails it returns null and player stays null.
		if (soundEnabled){
			
			releasePlayer();
			if (player==null){
				player = MediaPlayer.create(menuActivity.getBaseContext(),R.raw.m_menu);
				if (player == null) {
					return;
				}
			}
			
			player.start();
			
		}
	}
	
	public final void setSoundEnabled(boolean soundEnabled){
		this.soundEnabled = soundEnabled;
	}
	
}
