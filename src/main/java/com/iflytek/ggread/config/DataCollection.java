package com.iflytek.ggread.config;

import com.iflytek.ggread.GuGuApp;
import com.iflytek.lab.util.DateTimeUtil;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;

/**
 * The app's usage statistics, sent through FlowerCollector. The static fields are the shared state
 * the reading and listening screens fill in as they go.
 */
public class DataCollection {

    /** Book of the current reading or listening session. */
    public static String bookId;
    /** True while the audio-book player plays, false while the text is read by TTS. */
    public static boolean audioPlay;
    /** Set when a new book took over while another was still playing, so its timer is closed already. */
    public static boolean isChangeBook;
    /** Whether the last chapter requested came from the network rather than the local cache. */
    public static boolean onlineDownload;
    /** TTS speed chosen in the host settings. */
    public static String speed;
    /** Voices used in this listening session, e.g. "[a,01:05][b"; the last span stays open. */
    public static String hostMsg = "";
    /** When the voice of the open span started; 0 when no span is open. */
    public static long hostStartTime;

    public static void collectBegin(String eventId) {
        FlowerCollector.onEventBegin(GuGuApp.getApp(), eventId);
    }

    public static void collectEnd(String eventId) {
        FlowerCollector.onEventEnd(GuGuApp.getApp(), eventId);
    }

    public static void collectClickEvent(String eventId, String bookId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bookId", bookId);
        FlowerCollector.onEvent(GuGuApp.getApp(), eventId, map);
    }

    /**
     * @param count number of chapters downloaded
     * @param type  "1" for chapters fetched while reading or auto-cached, "0" for a catalog download
     */
    public static void collectDownLoadChapter(String bookId, String count, String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bookId", bookId);
        map.put("count", count);
        map.put("type", type);
        FlowerCollector.onEvent(GuGuApp.getApp(), "EVENT_DOWNLOAD_CHAPTER", map);
    }

    public static void collectPlay() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bookId", bookId);
        map.put("mode", audioPlay ? "audio" : "tts");
        if (!audioPlay) {
            map.put("speed", speed);
        }
        FlowerCollector.onEvent(GuGuApp.getApp(), "EVENT_BOOK_PLAY", map);
    }

    /**
     * Closes the open voice span with its duration, sends the session's voice log and starts a new
     * one, which the next TTS play opens.
     */
    public static void collectWords() {
        if (hostMsg.equals("")) {
            return;
        }
        long t = System.currentTimeMillis() - hostStartTime;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bookId", bookId);
        map.put("hosts", hostMsg + "," + DateTimeUtil.stringForTime((int) t) + "]");
        FlowerCollector.onEvent(GuGuApp.getApp(), "EVENT_SPEAK_HOST", map);
        hostMsg = "";
        hostStartTime = 0;
    }

    /** End of a reading session: sends the voice log if listening left one open. */
    public static void collectWordsEnd() {
        collectWords();
    }
}
