// Stand-in for the Baidu navigation SDK: the audio playing listener type handed to playAudio.
package com.baidu.navisdk.comapi.tts;

public interface IBNTTSPlayerListener {
    interface a {
    }
}
