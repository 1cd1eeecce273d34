package com.iflytek.ggread.mvp.bean;

import java.io.Serializable;

/**
 * A reading voice (narrator): display name, avatar drawable name, engine type ("cloud", "local" or
 * "real") and the engine's voice name. Two hosts are the same voice when engine type and voice
 * name match.
 */
public class Host implements Serializable {
    private String name;
    private String avatar;
    private String engineType;
    private String voiceName;

    public Host(String name, String avatar, String engineType, String voiceName) {
        this.name = name;
        this.avatar = avatar;
        this.engineType = engineType;
        this.voiceName = voiceName;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEngineType() {
        return engineType;
    }

    public String getVoiceName() {
        return voiceName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Host)) {
            return false;
        }
        Host other = (Host) obj;
        // Name and avatar do not count, so two display names for one engine voice are equal.
        return same(engineType, other.engineType) && same(voiceName, other.voiceName);
    }

    private static boolean same(String a, String b) {
        // Null equals only null.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal hosts hash alike; a null field counts as 0.
        return (engineType == null ? 0 : engineType.hashCode()) * 31 + (voiceName == null ? 0 : voiceName.hashCode());
    }
}
