/*
 * Wraps an inflated menu layout whose contentView starts hidden. The caller attaches it to a
 * parent, showMenuView resyncs its controls from the shared SystemInfo.readingConfigs, and
 * hideMenuView detaches it again. Clicks and seek-bar moves are routed by view id or bar: reader
 * actions go out as local broadcasts through send. Background changes are first written to the
 * shared config and saved, then broadcast. dayBackImgType remembers the last non-black background
 * so the night toggle can restore it.
 */
package com.iflytek.ggread.widget;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.ggread.activity.GuGuBookReadActivity;
import com.iflytek.ggread.adapter.ReadBackgroundAdapter;
import com.iflytek.ggread.config.ReadingConfigs;
import com.iflytek.ggread.mvp.bean.ReadBackground;
import com.kuait.novel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's menu, opened by a tap in the page's middle third: back, bookmark, error report,
 * listen; chapter progress and previous/next chapter; catalog, night mode and the settings panel
 * (brightness, font size, background). Page actions go to the reader as local broadcasts, font and
 * brightness through its processMenuEvent.
 */
public class GuGuReadSettingsView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Public so the reader can add it to its layout; isShow counts it as open only while attached
     * and visible.
     */
    public View contentView;

    private final GuGuBookReadActivity activity;
    private final View settingMenu;
    private final View chapterMenu;
    private final TextView bookmarkButton;
    private final TextView prevChapter;
    private final TextView nextChapter;
    private final SeekBar chapterSeekBar;
    private final SeekBar brightSeekBar;
    private final TextView fontSize;
    private final TextView dayNight;
    private final ReadBackgroundAdapter backgroundAdapter;
    private final List<ReadBackground> backgrounds = new ArrayList<ReadBackground>();
    /** the background to go back to when night mode is left */
    private int dayBackImgType = ReadingConfigs.BACK_IMG_TYPE_WHITE;

    public GuGuReadSettingsView(GuGuBookReadActivity activity) {
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.gugu_read_setting, null);
        settingMenu = contentView.findViewById(R.id.setting_menu_layout);
        chapterMenu = contentView.findViewById(R.id.chapterSet);
        bookmarkButton = (TextView) contentView.findViewById(R.id.bookmarkButton);
        prevChapter = (TextView) contentView.findViewById(R.id.prevChapter);
        nextChapter = (TextView) contentView.findViewById(R.id.nextChapter);
        fontSize = (TextView) contentView.findViewById(R.id.font_size);
        dayNight = (TextView) contentView.findViewById(R.id.btn_day_night_mode);
        chapterSeekBar = (SeekBar) contentView.findViewById(R.id.chapterSeekBar);
        brightSeekBar = (SeekBar) contentView.findViewById(R.id.brightSeekbar);
        // The brightness bar runs backwards: progress is minLight minus nLight, and every move
        // sends minLight minus progress, so the two conversions cancel out.
        brightSeekBar.setMax(ReadingConfigs.minLight);
        chapterSeekBar.setOnSeekBarChangeListener(this);
        brightSeekBar.setOnSeekBarChangeListener(this);
        // Every id here is routed through onClick; one with no branch of its own, such as the
        // divider, falls to the final else and closes the menu.
        int[] ids = {R.id.backButton, R.id.bookmarkButton, R.id.btn_feedback_error, R.id.btn_listen,
                R.id.prevChapter, R.id.nextChapter, R.id.btn_book_contents, R.id.btn_day_night_mode,
                R.id.btn_settings, R.id.brightDecrease, R.id.brightIncrease, R.id.fontSizeDecrease,
                R.id.fontSizeIncrease, R.id.setting_read_div_above_bottom};
        for (int id : ids) {
            contentView.findViewById(id).setOnClickListener(this);
        }
        String[] names = {"yellow", "pink", "white", "blue"};
        for (int i = 0; i < names.length; i++) {
            // Types are 1 to 4 in list order, and updateBackgroundState selects position type - 1,
            // so type 3 selects the third entry, white; the order here must match that mapping.
            backgrounds.add(new ReadBackground(i + 1, "R.drawable.gugu_read_background_" + names[i],
                    "R.drawable.gugu_read_background_" + names[i] + "_sel"));
        }
        backgroundAdapter = new ReadBackgroundAdapter(activity, backgrounds);
        GridView grid = (GridView) contentView.findViewById(R.id.backgroundGridView);
        grid.setAdapter(backgroundAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeBackground(backgrounds.get(position).getType());
            }
        });
        contentView.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return contentView.getParent() != null && contentView.getVisibility() == View.VISIBLE;
    }

    public void showMenuView() {
        ReadingConfigs cfg = SystemInfo.readingConfigs;
        // Each opening starts on the chapter panel with the settings panel closed.
        settingMenu.setVisibility(View.GONE);
        chapterMenu.setVisibility(View.VISIBLE);
        fontSize.setText(String.valueOf(cfg.nFontHeight));
        // A SeekBar calls onProgressChanged for code changes too, with fromUser false, so when the
        // value changes this also sends the current brightness back through processMenuEvent.
        brightSeekBar.setProgress(ReadingConfigs.minLight - cfg.nLight);
        updateBackgroundState();
        contentView.setVisibility(View.VISIBLE);
    }

    /** @param anim kept for the caller's form; the menu closes at once */
    public void hideMenuView(boolean anim) {
        contentView.setVisibility(View.GONE);
        // Removing it from its parent makes isShow false until the caller adds it again.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    public void settingChapterButtonStatus(boolean hasPrev, boolean hasNext) {
        prevChapter.setEnabled(hasPrev);
        nextChapter.setEnabled(hasNext);
    }

    public void setBookmarkState(boolean hasBookmark) {
        bookmarkButton.setSelected(hasBookmark);
    }

    public void setChapterProgress(int progress) {
        chapterSeekBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ReadingConfigs cfg = SystemInfo.readingConfigs;
        if (id == R.id.backButton) {
            activity.finishReadingActivity();
        } else if (id == R.id.bookmarkButton) {
            // The choice follows the button's selected state, which changes only when the reader
            // calls setBookmarkState, not on this click.
            send(bookmarkButton.isSelected() ? "com.iflytek.ggread.ACTION_READ_BOOK_DELETE_BOOKMARK"
                    : "com.iflytek.ggread.ACTION_READ_BOOK_ADD_BOOKMARK", -1);
        } else if (id == R.id.btn_feedback_error) {
            send("com.iflytek.ggread.ACTION_READ_BOOK_ERROR_FEEDBACK", -1);
        } else if (id == R.id.btn_listen) {
            // The menu closes before listening starts.
            hideMenuView(false);
            send("com.iflytek.ggread.ACTION_LISTEN_BOOK_START", -1);
        } else if (id == R.id.prevChapter) {
            send("com.iflytek.ggread.ACTION_READ_BOOK_PREV_CHAPTER", -1);
        } else if (id == R.id.nextChapter) {
            send("com.iflytek.ggread.ACTION_READ_BOOK_NEXT_CHAPTER", -1);
        } else if (id == R.id.btn_book_contents) {
            send("com.iflytek.ggread.ACTION_READ_BOOK_SHOW_CATALOG", -1);
        } else if (id == R.id.btn_day_night_mode) {
            // Example: on pink, a tap switches to black; dayBackImgType keeps pink because
            // updateBackgroundState skips black, so the next tap goes back to pink.
            changeBackground(cfg.nBackImgType == ReadingConfigs.BACK_IMG_TYPE_BLACK
                    ? dayBackImgType : ReadingConfigs.BACK_IMG_TYPE_BLACK);
        } else if (id == R.id.btn_settings) {
            boolean show = settingMenu.getVisibility() != View.VISIBLE;
            settingMenu.setVisibility(show ? View.VISIBLE : View.GONE);
            chapterMenu.setVisibility(show ? View.GONE : View.VISIBLE);
        } else if (id == R.id.brightDecrease) {
            // SeekBar clamps to 0..max, and each real change fires onProgressChanged, which
            // applies the brightness.
            brightSeekBar.setProgress(brightSeekBar.getProgress() - 10);
        } else if (id == R.id.brightIncrease) {
            brightSeekBar.setProgress(brightSeekBar.getProgress() + 10);
        } else if (id == R.id.fontSizeDecrease || id == R.id.fontSizeIncrease) {
            // 1 asks for a smaller font and 2 for a larger; the label then rereads nFontHeight
            // from the shared config.
            activity.processMenuEvent(GuGuBookReadActivity.MENU_INDEX_CHANGE_FONT, id == R.id.fontSizeDecrease ? 1 : 2);
            fontSize.setText(String.valueOf(cfg.nFontHeight));
        } else {
            // Any other registered view closes the menu.
            hideMenuView(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == brightSeekBar) {
            activity.processMenuEvent(GuGuBookReadActivity.MENU_INDEX_CHANGE_BRIGHT, ReadingConfigs.minLight - progress);
        } else if (fromUser) {
            send("com.iflytek.ggread.ACTION_READ_BOOK_PROGRESS_CHANGED", progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == chapterSeekBar) {
            // Start and stop broadcasts bracket the PROGRESS_CHANGED ones of one drag; the start
            // carries the position before the drag.
            send("com.iflytek.ggread.ACTION_READ_BOOK_START_CHANGE_PROGRESS", seekBar.getProgress());
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == chapterSeekBar) {
            send("com.iflytek.ggread.ACTION_READ_BOOK_STOP_CHANGE_PROGRESS", -1);
        }
    }

    private void changeBackground(int type) {
        ReadingConfigs cfg = SystemInfo.readingConfigs;
        // The config is updated and saved before the broadcast, so receivers read the new type.
        cfg.setBackImageType(type);
        cfg.saveSettingData(activity);
        updateBackgroundState();
        send("com.iflytek.ggread.ACTION_CHANGE_READ_BACKGROUND", -1);
    }

    private void updateBackgroundState() {
        int type = SystemInfo.readingConfigs.nBackImgType;
        if (type != ReadingConfigs.BACK_IMG_TYPE_BLACK) {
            dayBackImgType = type;
        }
        dayNight.setText(type == ReadingConfigs.BACK_IMG_TYPE_BLACK ? R.string.read_menu_day : R.string.read_menu_night);
        backgroundAdapter.setSelection(type - 1);
        backgroundAdapter.notifyDataSetChanged();
    }

    /**
     * A negative progress adds no extra; 0 and above go out as "progress".
     */
    private void send(String action, int progress) {
        Intent intent = new Intent(action);
        if (progress >= 0) {
            intent.putExtra("progress", progress);
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
}
