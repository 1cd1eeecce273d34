/*
 * Robolectric tests drive the update check from the about screen and the user center against a
 * StandInServer serving the stubs/books folder, then inspect the dialog, the toast, the update
 * flag, the Downloaded content provider and the install intent. setUp clears the static SystemInfo
 * fields and sets the server address before every test, and tearDown stops the server and clears
 * the proxy, so no test inherits another's answer. Each test sets the server's update answer with
 * setUpdate before opening a screen, because check() fires the request as soon as the button is
 * clicked.
 */
package com.iflytek.ggread.activity;

import static com.iflytek.ggread.activity.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.download.DownloadList;
import com.iflytek.ggread.download.DownloadService;
import com.iflytek.ggread.download.Downloaded;
import com.kuait.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubs.server.StandInServer;

/** The about screen's update check, the update dialog and the download of the new version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * One string serves both as the download address handed to setUpdate and as the uri key
     * searched in Downloaded; its file name is the one apkFile expects on disk.
     */
    private static final String APK = "http://cdn-cms.reader.example/app/readApp_2.3.18.apk";
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // These static fields outlive a single test in the same JVM, so a stale message or
        // download flag from an earlier test could change what the dialog shows.
        SystemInfo.updateMsg = null;
        SystemInfo.isDownloadingApk = false;
        VersionInfo.setSeverAddress("http://api.reader.example");
        app = RuntimeEnvironment.getApplication();
        // Each test gets a fresh server; useAsProxy lets requests to the example host reach it.
        server = StandInServer.start(new File("stubs/books"));
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
        StandInServer.clearProxy();
        SystemInfo.updateMsg = null;
    }

    /**
     * The download is expected in the temp folder of the external cache. One test reads the
     * finished file here, and another writes a file here beforehand.
     */
    private File apkFile() {
        return new File(new File(app.getExternalCacheDir(), "temp"), "readApp_2.3.18.apk");
    }

    /** Opens the about screen, taps "check update" and waits for the dialog or the toast. */
    private GuGuAboutActivity check() throws Exception {
        GuGuAboutActivity about = Robolectric.buildActivity(GuGuAboutActivity.class).setup().get();
        // Any toast raised while the activity was being set up is cleared, so it cannot end the
        // wait below early.
        ShadowToast.reset();
        about.findViewById(R.id.check_update_view).performClick();
        // Either a dialog or a toast ends the wait; each test then asserts which of the two
        // appeared.
        waitFor(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
        return about;
    }

    private static TextView button(Dialog dialog, int id) {
        // The buttons belong to the dialog's own layout, so they are looked up through its decor
        // view and not through the activity.
        return (TextView) dialog.getWindow().getDecorView().findViewById(id);
    }

    private boolean downloaded() {
        // Matches rows whose uri column equals APK; found is true only for exactly one row, so
        // zero rows or a duplicate row both give false.
        Cursor c = app.getContentResolver().query(Downloaded.CONTENT_URI, null, "uri=?", new String[]{APK}, null);
        boolean found = c.getCount() == 1;
        c.close();
        return found;
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        server.setUpdate("2", APK, "2.3.18", "新版本");
        // The download service is created before the dialog appears, so it exists when the left
        // button starts a download.
        Robolectric.buildService(DownloadService.class).create();
        GuGuAboutActivity about = check();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, about.findViewById(R.id.update_flag).getVisibility());

        button(dialog, R.id.leftBtn).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(downloaded());
        assertEquals("package readApp_2.3.18.apk", new String(Files.readAllBytes(apkFile().toPath()), "UTF-8"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(apkFile()), install.getData());
        // The flag must be back to false once the install is offered.
        assertFalse(SystemInfo.isDownloadingApk);
    }

    @Test
    public void noNewerVersionSaysSo() throws Exception {
        // No setUpdate call here, so the server's default answer must give the no-version toast
        // and leave the flag hidden.
        GuGuAboutActivity about = check();
        assertEquals(about.getString(R.string.about_no_version), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, about.findViewById(R.id.update_flag).getVisibility());
    }

    @Test
    public void forcedUpdateCannotBeCancelled() throws Exception {
        server.setUpdate("1", APK, "2.3.18", "必须更新");
        check();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A forced update hides the right button. A full back press (down, then up) must leave the
        // dialog open, with the center button still shown.
        assertEquals(View.GONE, button(dialog, R.id.rightBtn).getVisibility());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, button(dialog, R.id.centerBtn).getVisibility());
    }

    @Test
    public void downloadedVersionIsOfferedAtOnce() throws Exception {
        server.setUpdate("3", APK, "2.3.18", "新版本");
        // A one-byte file plus a Downloaded row pointing APK at its path stand for a download
        // finished earlier.
        apkFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apkFile())) {
            out.write(1);
        }
        ContentValues row = new ContentValues();
        row.put("uri", APK);
        row.put("local_uri", apkFile().getAbsolutePath());
        app.getContentResolver().insert(Downloaded.CONTENT_URI, row);
        GuGuAboutActivity about = check();

        button(ShadowDialog.getLatestDialog(), R.id.leftBtn).performClick();
        // The install intent comes straight from the about screen, and DownloadList stays empty,
        // so no new download was queued.
        Intent install = shadowOf(about).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Uri.fromFile(apkFile()), install.getData());
        Cursor pending = app.getContentResolver().query(DownloadList.CONTENT_URI, null, null, null, null);
        assertEquals(0, pending.getCount());
        pending.close();
    }

    @Test
    public void userCenterMarksANewerVersion() throws Exception {
        server.setUpdate("2", APK, "2.3.18", "新版本");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The user center starts its own check when it is set up; the test waits for
        // SystemInfo.updateMsg instead of a dialog.
        waitFor(() -> SystemInfo.updateMsg != null);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.update_flag).getVisibility());
    }
}
