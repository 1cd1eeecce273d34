// Stand-in for the iFlytek speech SDK's SpeechConstant (com.iflytek.cloud): the parameter keys the app sets.
package com.iflytek.cloud;

public class SpeechConstant {
    /** Setting this key to null clears every parameter. */
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String VOICE_NAME = "voice_name";
    /** 0 to 100; the stand-in engine paces its walk through the text from it. */
    public static final String SPEED = "speed";
    public static final String PITCH = "pitch";
    public static final String VOLUME = "volume";
    public static final String STREAM_TYPE = "stream_type";
    public static final String NET_TIMEOUT = "net_timeout";
}
