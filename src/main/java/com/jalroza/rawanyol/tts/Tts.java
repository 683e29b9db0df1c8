/*
 * Speech output: init prepares and reports an error, play speaks, stop halts.
 */
package com.jalroza.rawanyol.tts;

import android.content.Context;

import com.jalroza.rawanyol.data.Util;

public interface Tts {
	Util.Error init(Context context);
	void play(String  text);
	void stop();
	boolean isPlaying();
}
