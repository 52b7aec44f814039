/*
 * Each constant loads its sound file once, with a volume and loop flag, when the enum is
 * initialized; play and stop forward to that sound, and stopAll stops all seven.
 */
package project;

import core.Sound;

/**
 * Enum to bundle sounds from project.
 *
 */
public enum GameSound {
    SOUNDTRACK("music.ogg", 0.25f, true),
    FIRE("cannon_shot.ogg", 1.0f, false),
    /**
     * Loops, so Cannonball stops it on a volume hit, a ground hit while fired, or reset.
     */
    WOOSH("wind.ogg", 1.0f, true),
    BOUNCE("bounce.ogg", 1.0f, false),
    HIT_TARGET("hit_target.ogg", 0.75f, false),
    HIT_BILLBOARD("hit_billboard.ogg", 1.0f, false),
    STAR("twinkle.ogg", 1.0f, false);

    private Sound sound;
    GameSound(String file, float volume, boolean loop) {
        this.sound = Sound.loadMusic(file,volume,loop);
    }

    public void stop(){
        this.sound.stop();
    }

    public void play(){
        this.sound.play();
    }

    public static void stopAll(){
        for(GameSound s: values()){
            s.stop();
        }
    }
}
