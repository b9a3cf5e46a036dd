/*
 * Plays short sound resources through a single lazily built SoundPool held by a process-wide
 * instance. play builds the pool on first use or after stop, then loads the resource and starts it
 * once loading completes. stop and release free the pool and clear the field, so the next play
 * builds a fresh one.
 */
package com.dorderix.app.util;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.dorderix.app.DordeRix;

public class SoundPlayer {

    private static SoundPlayer instance;
    private SoundPool soundPool;

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    /**
     * Plays the notification (sound) in the resource specified.
     *
     * @param resourceId Id for the sound resource
     */
    public void play(int resourceId) {
        if (soundPool == null) {
            createPool();
        }
        loadAndPlay(resourceId);
    }

    public void release() {
        stop();
    }

    public void createPool() {
        // From Lollipop on, the pool is built with audio attributes; older versions use the
        // deprecated constructor with one stream on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createModernPool();
        } else {
            createLegacyPool();
        }
    }

    @SuppressWarnings("deprecation")
    private void createLegacyPool() {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createModernPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
        soundPool = builder.build();
    }

    public void stop() {
        if (soundPool != null) {
            soundPool.autoPause();
            soundPool.release();
            soundPool = null;
        }
    }

    private void loadAndPlay(int resourceId) {
        if (soundPool != null) {
            // Each call loads the resource again and gets a new sound id. Loading is asynchronous,
            // so playback waits for the completion listener.
            final int soundId = soundPool.load(DordeRix.getAppContext(), resourceId, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Plays the captured id at full volume on both channels, with priority 1, no
                    // looping and normal rate.
                    soundPool.play(soundId, 1, 1, 1, 0, 1f);
                }
            });
        }
    }
}
