/*
 * Plays short effects chosen by number and vibrates briefly for some of them, all through static
 * state shared by the whole process. init builds a SoundPool, maps numbers 1 to 19 to loaded
 * sample ids and fetches the Vibrator. playSound then looks up the number, applies two special
 * cases and plays it. The setters switch sound and vibration on or off independently.
 */
package com.lorrorel.game.devilninja.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import com.lorrorel.game.devilninja.R;

import java.util.HashMap;
import java.util.Random;

public abstract class SoundManager {
    private static HashMap<Integer, Integer> soundIds;
    private static SoundPool pool;
    private static Vibrator vibrator;
    private static Random random;
    private static boolean soundEnabled;
    private static boolean vibrateEnabled;

    /**
     * Vibrates for 25 milliseconds, and does nothing until init has fetched the Vibrator.
     */
    public static void vibrate() {
        if (vibrator != null && vibrateEnabled) vibrator.vibrate(25);
    }

    /**
     * Number 0 does nothing; 18 is swapped for 19 half the time and 14 plays at volume 2, while
     * the rest play at volume 1 with priority 1, no loop and normal rate.
     */
    public static void playSound(int soundId) {
        float volume = 1;

        if (soundId != 0) {
            // Before init, soundEnabled is still false, so neither pool nor random is touched.
            if (soundEnabled) {
                if ((soundId == 18) && (random.nextInt(2) == 0)) soundId = 19;
                if (soundId == 14) volume = 2;

                try {
                    // A number with no map entry makes get return null, and unboxing it throws
                    // inside the try, so the failure is only logged.
                    pool.play(soundIds.get(soundId), volume, volume, 1, 0, 1);
                } catch (Exception e) {
                    Log.d("PlaySounds", e.toString());
                }
            }

            // These five numbers vibrate when vibrateEnabled is set, even with sound turned off.
            if (soundId == 7 || soundId == 1 || soundId == 2 || soundId == 12 || soundId == 9) {
                vibrate();
            }
        }
    }

    public static void init(Context context) {
        random = new Random();
        // Releasing the old pool lets init run again without keeping two pools; the Vibrator from
        // the first call is kept.
        if (pool != null) pool.release();
        pool = new SoundPool(30, AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap<>();

        soundIds.put(2, pool.load(context, R.raw.ro_dead, 1));
        soundIds.put(1, pool.load(context, R.raw.click, 1));
        soundIds.put(4, pool.load(context, R.raw.scene_change, 1));
        soundIds.put(3, pool.load(context, R.raw.pause, 1));
        soundIds.put(5, pool.load(context, R.raw.fire_dao, 1));
        soundIds.put(6, pool.load(context, R.raw.fire_feibiao, 1));
        soundIds.put(7, pool.load(context, R.raw.fire_power, 1));
        soundIds.put(8, pool.load(context, R.raw.enemy_dead, 1));
        soundIds.put(9, pool.load(context, R.raw.food, 1));
        soundIds.put(10, pool.load(context, R.raw.power, 1));
        soundIds.put(11, pool.load(context, R.raw.power_line, 1));
        soundIds.put(12, pool.load(context, R.raw.ro_hurt, 1));
        soundIds.put(13, pool.load(context, R.raw.meterwarn, 1));
        soundIds.put(14, pool.load(context, R.raw.jump, 1));
        soundIds.put(15, pool.load(context, R.raw.landon, 1));
        soundIds.put(16, pool.load(context, R.raw.speed, 1));
        soundIds.put(17, pool.load(context, R.raw.dragon_create, 1));
        soundIds.put(18, pool.load(context, R.raw.coin_1, 1));
        soundIds.put(19, pool.load(context, R.raw.coin_2, 1));

        if (vibrator == null)
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Turns both on, overriding earlier setter calls.
        soundEnabled = true;
        vibrateEnabled = true;
    }

    public static void setSoundEnabled(boolean soundEnabled) {
        SoundManager.soundEnabled = soundEnabled;
    }

    public static void setVibrateEnabled(boolean vibrateEnabled) {
        SoundManager.vibrateEnabled = vibrateEnabled;
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }
}
