/*
 * Holds the synthesis settings as strings, exactly as given, with no parsing. Engine, voice,
 * speed, pitch, volume and stream type are set in the constructor. Only engine, voice and speed
 * can be changed later. nextText is set separately.
 */
package com.iflytek.business.content.tts;

/**
 * The synthesis settings TTSHelper applies before each utterance; nextText is the sentence that
 * follows the one being spoken.
 */
public class SpeechParameter {
    private String engineType;
    private String voiceName;
    private String speed;
    private String pitch;
    private String volume;
    private String streamType;
    /**
     * The constructor leaves this null; it stays null until setNextText is called.
     */
    private String nextText;

    public SpeechParameter(String engineType, String voiceName, String speed, String pitch, String volume, String streamType) {
        this.engineType = engineType;
        this.voiceName = voiceName;
        this.speed = speed;
        this.pitch = pitch;
        this.volume = volume;
        this.streamType = streamType;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getPitch() {
        return pitch;
    }

    public String getVolume() {
        return volume;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getNextText() {
        return nextText;
    }

    public void setNextText(String nextText) {
        this.nextText = nextText;
    }
}
