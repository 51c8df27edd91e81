/*
 * Plays one-shot raw sounds behind one on/off switch, kept in a static flag that every caller
 * shares. setPlayable sets it, and playSound checks it before creating a player, so with sound off
 * no player is created.
 */
package com.melsabex.brainhacking.helpers;

import android.content.Context;
import android.media.MediaPlayer;

public final class SoundHelper {
	// On until the menu restores the stored state or the player turns it off.
	private static boolean isPlayable = true;

	public static final void setPlayable(boolean pPlayable) {
		isPlayable = pPlayable;
	}

	/**
	 * Plays a raw sound once and releases the player when it ends. Nothing plays while sound is off.
	 */
	public static final void playSound(Context pContext, int pResId) {
		if (!isPlayable) {
			return;
		}
		MediaPlayer player = MediaPlayer.create(pContext, pResId);
		// create gives null when the sound cannot be prepared.
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer pPlayer) {
				// Each player frees itself when its sound ends, and the helper keeps no reference
				// to it.
				pPlayer.release();
			}
		});
		player.start();
	}
}
