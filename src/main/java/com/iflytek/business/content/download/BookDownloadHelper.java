/*
 * Static helpers that parse download responses and read and write cached book data on disk, plus
 * an instance method that fetches an audio book's lyric (lrc) text and turns it into timed
 * AudioPlayLrcObj items. Catalog and chapter JSON is accepted only when its status equals
 * STATUS_SUCCESS, and the data field is then mapped to a bean. Serialized objects are read through
 * a stream that resolves only classes from this package, java.lang and java.util. getAudioBookLrc
 * reads the lrc on a new thread, uses isTimeNode and parseLine to build the items, links each
 * item's end to the next item's start, and posts its callbacks to the UI thread.
 */
package com.iflytek.business.content.download;

import com.google.gson.Gson;
import com.iflytek.ggread.obj.AudioPlayLrcObj;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.util.handler.Dispatch;
import com.iflytek.lab.net.RequestManager2;
import com.iflytek.lab.util.DateTimeUtil;
import com.iflytek.lab.util.Logging;
import com.iflytek.util.common.JsonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class BookDownloadHelper {

    Map<String, Object> lrcMap = new HashMap<String, Object>();

    /**
     * Matches on the header's toString form, "Name: value", and skips key.length() + 2 characters
     * for the colon and space. For example, key "Content-Length" on "Content-Length: 42" gives
     * "42". Only the first header whose text starts with the key is used, and null is returned
     * when none does.
     */
    public static String getHeaderValue(Header[] arr, String key) {
        String value = null;
        for (Header header : arr) {
            String headerString = header.toString();
            if (headerString.startsWith(key)) {
                value = headerString.substring(key.length() + 2);
                break;
            }
        }

        return value;
    }

    /**
     * Returns null when the status is not success or when any parsing step throws. The text of the
     * data field is deserialized with Gson.
     */
    public static DownloadCatalogInfo parseJsonCatalog(String json) {
        Gson gson = new Gson();
        try {
            JSONObject jobject = new JSONObject(json);
            if (jobject.getInt("status") == BookDownloadConstants.STATUS_SUCCESS) {
                String data = jobject.getString("data");
                DownloadCatalogInfo info = gson.fromJson(data, DownloadCatalogInfo.class);
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works the same way as parseJsonCatalog, but maps the data field with JsonUtil. It returns
     * null on a non-success status or any exception.
     */
    public static DownloadChapters parseJsonChapters(String json) {
        try {
            JSONObject jobject = new JSONObject(json);
            if (jobject.getInt("status") == BookDownloadConstants.STATUS_SUCCESS) {
                String data = jobject.getString("data");
                return (DownloadChapters) JsonUtil.jsonToBean(data, DownloadChapters.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null unless the text splits into exactly two parts around "](". Traced with
     * "[00:12:34](12.345)": the time parts are 00, 12 and 34, and only the first two form "00:12"
     * for the time and the start millis. "12.345" splits to chapterIndex 12 and progress 345 / 100
     * = 3.45. A non-numeric index or progress leaves those fields unset, and the item is still
     * returned.
     */
    final AudioPlayLrcObj.LrcItemObj parseLine(String text) {
        AudioPlayLrcObj.LrcItemObj lrcItemObj = new AudioPlayLrcObj.LrcItemObj();
        String[] spFirst = text.split("]\\(");
        if (spFirst.length == 2) {
            String timeStr = spFirst[0].replace("[", "").trim();
            String[] spAfter = spFirst[1].split("\\)");
            String[] timeArr = timeStr.split(":");
            if (timeArr.length == 3) {
                lrcItemObj.setTime(timeArr[0] +":" +timeArr[1]);
            }
            int startTime = DateTimeUtil.timeStringToMills(timeArr[0] +":" +timeArr[1]);
            lrcItemObj.setFrom(startTime);
            timeStr = spAfter[0].trim();
            String[] sps = timeStr.split("\\.");
            if (sps.length == 2) {
                int chapterIndex;
                try {
                    chapterIndex = Integer.parseInt(sps[0]);
                    // 转化文章段落索引
                    lrcItemObj.setChapterIndex(chapterIndex);

                    // 进度 转化成 float
                    float progress = Integer.parseInt(sps[1]) * 1.0f / 100;
                    lrcItemObj.setProgress(progress);
                    lrcItemObj.setFromProgress(progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            return null;
        }
        return lrcItemObj;
    }

    /**
     * Reads the file in one read whose size comes from available(), then decodes it as UTF-8.
     * Returns null when the file does not exist.
     */
    public static String readDataFromFile(String objName) throws IOException {
        File chapterFile = new File(objName);
        String data = null;
        if (chapterFile.exists()) {
            FileInputStream ins = new FileInputStream(chapterFile);
            byte[] buffer = new byte[ins.available()];
            ins.read(buffer);
            ins.close();
            data = new String(buffer, "UTF-8");
        }

        return data;
    }

    /**
     * Each class named in the stream goes through isStoredClassAllowed before it is resolved. A
     * rejected class ends the read with InvalidClassException. The stream is closed even when
     * readObject throws.
     */
    public static Object readObjFromFile(String fileName) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(fileName)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isStoredClassAllowed(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in stored object");
                }
                return super.resolveClass(desc);
            }
        };
        Object obj;
        try {
            obj = ois.readObject();
        } finally {
            ois.close();
        }

        return obj;
    }

    /**
     * Strips array markers and the L...; wrapper before checking the package. For example,
     * "[Ljava.lang.String;" becomes "java.lang.String", whose package is java.lang, so it passes.
     * "[I" reduces to "I", a primitive array, and also passes. Packages must match exactly, so
     * subpackages such as java.util.concurrent, and classes with no package, are rejected.
     */
    private static boolean isStoredClassAllowed(String name) {
        String className = name;
        while (className.startsWith("[")) {
            className = className.substring(1);
        }
        if (className.length() == 1) {
            // 基本类型数组
            return true;
        }
        if (className.startsWith("L") && className.endsWith(";")) {
            className = className.substring(1, className.length() - 1);
        }
        int dot = className.lastIndexOf('.');
        String pkg = dot < 0 ? "" : className.substring(0, dot);
        String ownName = BookDownloadHelper.class.getName();
        String ownPkg = ownName.substring(0, ownName.lastIndexOf('.'));
        return pkg.equals(ownPkg) || pkg.equals("java.lang") || pkg.equals("java.util");
    }

    /**
     * Writes only when the file does not exist yet, so an existing file keeps its old content.
     * Null data writes nothing, and missing parent directories are created first.
     */
    public static void writeDataToFile(String fileName, String data) throws IOException {
        if (data != null) {
            // 文件
            File file = new File(fileName);
            if (!file.exists()) {
                String filePath = file.getParent();
                File fileDir = new File(filePath);
                fileDir.mkdirs();

                file.createNewFile();
                FileOutputStream outStream = new FileOutputStream(file);
                outStream.write(data.getBytes());
                outStream.close();
            }
        }
    }

    /**
     * Unlike writeDataToFile, this always overwrites the file. It creates the parent directories
     * and the file only when the file is missing.
     */
    public static void writeDataToFileAlways(String fileName, String data) throws IOException {
        if (data != null) {
            // 文件
            File file = new File(fileName);
            if (!file.exists()) {
                String filePath = file.getParent();
                File fileDir = new File(filePath);
                fileDir.mkdirs();

                file.createNewFile();
            }
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(data.getBytes());
            outStream.close();
        }
    }

    /**
     * Null objects are skipped. If the parent directory or the file cannot be created, nothing is
     * written and no error is raised. Closing oos flushes the serialized bytes before os is closed
     * in finally.
     */
    public static void writeObjToFile(String fileName, Object obj) throws IOException {
        if (obj != null) {
            // 文件
            File file = new File(fileName);
            File fileDir = new File(file.getParent());
            boolean canWrite = true;
            if (!fileDir.exists()) {
                canWrite = fileDir.mkdirs();
            }

            if (canWrite) {
                if (!file.exists()) {
                    canWrite = file.createNewFile();
                }
            }

            if (canWrite) {
                FileOutputStream os = new FileOutputStream(file);
                try {
                    ObjectOutputStream oos = new ObjectOutputStream(os);
                    oos.writeObject(obj);

                    oos.close();
                } finally {
                    os.close();
                }
            }
        }
    }

    /**
     * 根据url获取歌词数据
     */
    public void getAudioBookLrc(final String url, final ActionCallback<AudioPlayLrcObj> callback) {
        // Returns without any callback when url or callback is null. onStart runs on the caller's
        // thread. onResponse or onFailure, and then onFinish, are posted to the UI thread from the
        // worker thread.
        if (callback == null || url == null) {
            return;
        }
        Logging.d("RequestManager", url);
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AudioPlayLrcObj lrcObj = new AudioPlayLrcObj(); // 最后从接口拿到的lrc
                final List<AudioPlayLrcObj.LrcItemObj> lrcItemList = new ArrayList<>(); // 时间节点集合
                HttpURLConnection connection = null;
                try {
                    URL url_ = new URL(url);
                    connection = (HttpURLConnection) url_.openConnection();
                    // Connect and read timeouts are each 60 seconds.
                    connection.setConnectTimeout(1000 * 60);
                    connection.setReadTimeout(1000 * 60);
                    InputStream is = connection.getInputStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                        // A line that contains '-' and ends in ')' is read as a chapter range. For
                        // example, "(2.1-5.3)" sets fromChapterIndex 2 and toChapterIndex 5. A
                        // later range line overwrites an earlier one, and a non-numeric chapter
                        // number throws into the failure path.
                        if (line.contains("-") && ")".equals(line.substring(line.length() - 1))) {

                            String[] lineFrom = line.split("-")[0].replace("(", "").split("\\."); // 章节
                            String[] lineTo = line.split("-")[1].replace(")", "").split("\\."); // 句子

                            lrcObj.setFromChapterIndex(Integer.parseInt(lineFrom[0]));
                            lrcObj.setToChapterIndex(Integer.parseInt(lineTo[0]));
                        }
                        if (isTimeNode(line)) {
                            // 有效的header
                            AudioPlayLrcObj.LrcItemObj item = parseLine(line);
                            if (item != null) {
                                // Items stay in file order, and each new item closes the previous
                                // one at its start time. For example, an item in chapter 3
                                // followed by one in chapter 4 at progress 3.45 leaves the first
                                // ending at progress 100, while the second starts from 0.
                                if (!lrcItemList.isEmpty()) {
                                    AudioPlayLrcObj.LrcItemObj last = lrcItemList.get(lrcItemList.size() - 1);
                                    last.setTo(item.getFrom());
                                    if (last.getChapterIndex() < item.getChapterIndex()) {
                                        // 上一个item的进度延续到100
                                        last.setToProgress(100);
                                        // 当前进度 设置为0
                                        item.setFromProgress(0);
                                    } else {
                                        last.setToProgress(item.getFromProgress());
                                    }
                                }
                                // 未被下一个item截断时，延续到音频和章节的结尾
                                item.setTo(Integer.MAX_VALUE);
                                item.setToProgress(100);
                                lrcItemList.add(item);
                            }
                        }
                    }
                    lrcObj.setLrcItemList(lrcItemList);
                    // A zero delay still routes onResponse through the UI thread, and it is queued
                    // before onFinish.
                    Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(lrcObj);
                        }
                    }, 0);

                    System.out.println(sb.toString());

                } catch (final Exception e) {
                    e.printStackTrace();
                    Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(RequestManager2.getException(e));
                        }
                    }, 0);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                // Posted after both success and failure, so onFinish follows whichever result
                // callback was queued.
                Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                }, 0);
            }
        }).start();
    }

    /**
     * Needs all four bracket characters, and characters 11 to 16 must parse as a number.
     * "[00:12:34](12.345)" yields "12.345" and passes. A shorter line throws inside the try and
     * returns false.
     */
    public boolean isTimeNode(String text) {
        boolean flag = false;
        if (text == null) {
            return flag;
        }

        if (text.contains("[") && text.contains("]") && text.contains("(") && text.contains(")")) {
            try {
                Double.parseDouble(text.substring(11, 17));
                flag = true;
            } catch (Exception ex) {
                // 非索引行
            }
        }
        return flag;
    }

}
