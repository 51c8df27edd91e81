/*
 * Preference key strings shared across activities: sound state, ad removal, and keys named Best
 * and Played.
 */
package com.melsabex.brainhacking.classes;

public interface Keys {
    public static final String SOUND_STATE = "SoundState";
    public static final String REMOVE_ADS = "RemoveAds";
    public static final String BEST = "Best";
    public static final String PLAYED = "Played";
}
