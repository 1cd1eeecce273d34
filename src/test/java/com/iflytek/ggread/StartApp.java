package com.iflytek.ggread;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ggread.activity.GuGuMainActivity;
import com.kuait.novel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The start command (README, "Start"): runs the app under Robolectric as a device would, with the
 * stand-in server on stubs/books as the HTTP proxy; prints what the main screen shows and saves it
 * to target/start.png. Not a test (the name does not end in Test):
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Launches MainActivity and follows each activity it starts, as the system would, until the
     * last one has started nothing for settleMillis.
     */
    public static ActivityController<? extends Activity> launch(long settleMillis) throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<? extends Activity> current = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next;
        // Stops once an activity starts nothing within settleMillis. The activities before it are
        // neither finished nor destroyed.
        while ((next = nextStarted(current.get(), settleMillis)) != null) {
            // The started intent must name a component class; an implicit intent fails here with a
            // null component.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, next).setup();
        }
        return current;
    }

    /** Runs the UI thread until the activity starts another one, or returns null after waitMillis. */
    static Intent nextStarted(Activity activity, long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        Intent next;
        // Checks before each idle, so an activity started during setup is seen without waiting.
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            // Waits in 20 ms steps; waitMillis is counted in wall-clock time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return next;
    }

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(new File("stubs/books"));
        server.useAsProxy();
        try {
            Activity screen = launch(3000).get();
            System.out.println("Screen: " + screen.getClass().getName());
            if (screen instanceof GuGuMainActivity) {
                int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
                for (int i = 0; i < tabs.length; i++) {
                    TextView tab = (TextView) screen.findViewById(tabs[i]);
                    System.out.println("Tab " + (i + 1) + ": " + tab.getText() + (tab.isSelected() ? "  (selected)" : ""));
                }
                ListView shelf = (ListView) screen.findViewById(R.id.bookshelfList);
                List<String> books = shelfBooks(shelf);
                System.out.println("Shelf: " + (books.isEmpty() ? "empty, the find-book tile leads to the store" : books));
            }
            shot(screen, new File("target/start.png"));
            System.out.println("Screenshot: target/start.png");
        } finally {
            server.stop();
            StandInServer.clearProxy();
        }
    }

    /** The book names the shelf's rows show (grid or list mode). */
    public static List<String> shelfBooks(ListView shelf) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = shelf.getAdapter();
        // A null convertView makes the adapter build a fresh row for every position, including
        // ones off screen.
        for (int i = 0; i < adapter.getCount(); i++) {
            collectNames(adapter.getView(i, null, shelf), names);
        }
        return names;
    }

    private static void collectNames(View view, List<String> names) {
        // A hidden view and everything under it are skipped, so names in hidden parts of a row are
        // not listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with either id counts as a book name and is not searched further.
        if (view.getId() == R.id.book_name || view.getId() == R.id.bookName) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectNames(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    private static void shot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
