/*
 * Turns gameStatus messages into UI actions for a GameView, running on the thread whose looper the
 * handler was built on.
 */
package com.lorrorel.game.devilninja;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class GameStatusHandler extends Handler{

	final GameView gameView;
	
	GameStatusHandler(GameView gameView){
		this.gameView = gameView;
	}
	
	@Override
	public final void handleMessage(Message msg) {
    	Bundle bundle = msg.getData();
    	int status = bundle.getInt("gameStatus");
    	// Messages are dropped once no activity is attached. Status 3 shows game over with the
    	// current stage and score and then finishes the game, status 4 is passed to updateAds, and
    	// a missing gameStatus key reads as 0 and matches neither branch.
    	if (gameView.activity!=null){
        	if (status==3){
        		
                int score = gameView.gameLogic.getScore();
            	GameView.showGameOver(gameView, status, gameView.gameLogic.getStage(), score);
            	GameView.finishGame(gameView);
        	}else if(status==4){
        		gameView.activity.updateAds(status);
        	}
    	}
		
	}
}
