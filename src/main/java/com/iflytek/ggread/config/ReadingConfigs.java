/*
 * Holds the reader's display and behaviour settings, keeps a shared Paint in step with text size
 * and colour, and pushes each theme's header and footer colour to whatever status views were
 * registered. readSettingData loads stored values from the app's files directory into an instance,
 * then reapplies font height and background type so the Paint and views match them.
 * saveSettingData writes a subset back as an XML string under the same file name. Views must be
 * registered through their setters before setBackImageType runs; a view registered later keeps its
 * old colour until the next theme change.
 */
package com.iflytek.ggread.config;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.iflytek.ggread.widget.read.GuGuBatteryView;
import com.kuait.novel.R;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ReadLayoutConfig;
import unnamed.ReadSettingFile;

/**
 * 阅读设置类
 */
public class ReadingConfigs {
	/**
	 * Background theme codes kept in nBackImgType; getBackImage and setBackImageType map each one
	 * to a drawable, and any other value maps to none.
	 */
	public static final int BACK_IMG_TYPE_YELLOW = 1;
	public static final int BACK_IMG_TYPE_PINK = 2;
	public static final int BACK_IMG_TYPE_WHITE = 3;
	public static final int BACK_IMG_TYPE_BLUE = 4;
	public static final int BACK_IMG_TYPE_BLACK = 5;
	/**
	 * Font height bounds and step: 15 to 55 in steps of 5 gives nine values (15, 20, …, 55);
	 * setFontHeight itself accepts any value.
	 */
	public static final int minFontHeight = 15;
	public static final int stepFontHeight = 5;
	public static final int maxFontHeight = 55;
	public static final int minLight = 230;

	public int autoChangeMode;

	public int nBackImgType = BACK_IMG_TYPE_WHITE;

	public int nBottomMargin;

	public int nd;

	/**
	 * Unscaled height; the Paint gets this times ReadLayoutConfig.fontScale, so with a scale of
	 * 1.5 the default 25 gives text size 37.5.
	 */
	public int nFontHeight = 25;
	public int nLeftMargin;
	public int nLight = 50;

	public int nLineMargin;
	public int nRightMargin;
	public int nSpaceHeight = 10;
	/**
	 * ARGB text colour used until setBackImageType applies a known theme, which replaces it.
	 */
	public int nTextColor = 0xff7a6248;

	public int nTopMargin;
	public int nViewHeight;
	public int nViewWidth;
	public int screen_time_out = -1;
	public int volumeKeyChangePage = 1;
	/**
	 * Shared Paint whose size and colour follow nFontHeight and nTextColor only through
	 * setFontHeight and setTextColor; assigning those fields directly leaves it stale.
	 */
	public Paint mPaint=new Paint();
	private TextView chapterNameTextView;
	private TextView timeTextView;
	private TextView bottomTextView;
	private GuGuBatteryView batteryView;
	/**
	 * Stays null until setBackImageType is called with one of the five theme codes.
	 */
	private Integer topAndBottomColor;


	/**
	 * Field initialisers alone don't touch the Paint, so it is synced to the default colour and
	 * scaled size here.
	 */
	public ReadingConfigs(){
		super();
		mPaint.setColor(nTextColor);
		mPaint.setTextSize(nFontHeight * ReadLayoutConfig.fontScale);
		mPaint.setAntiAlias(true);
	}
	/**
	 * Returns 0 when either argument is null or the settings file is absent, otherwise the result
	 * of ReadSettingFile.read.
	 */
	public static int readSettingData(ReadingConfigs paramReadingConfig, Context paramContext)
	{
		int i=0;
		if ((paramReadingConfig == null) || (paramContext == null)) {
			return i;
		}
		String str = paramContext.getFilesDir().getAbsolutePath()+"/readsetting.data";
		if (new File(str).exists())
		{
			i = ReadSettingFile.read(paramReadingConfig, str);
			if (i == 1) {
				//如果设置界面修改了字体， 资源读取后需要重新修改
				paramReadingConfig.setFontHeight(paramReadingConfig.nFontHeight);
			}
		}
		// Runs even when no file exists, so the default white theme still sets text colour
		// 0xff333333 and header colour 0xff999999.
		paramReadingConfig.setBackImageType(paramReadingConfig.nBackImgType);
		return i;
	}

	public int getBackImage() {
		int image = 0;
		switch (nBackImgType) {
			case BACK_IMG_TYPE_YELLOW://羊皮纸
				image = R.drawable.gugu_read_background_yellow;
				break;
			case BACK_IMG_TYPE_PINK://粉色
				image = R.drawable.gugu_read_background_pink;
				break;
			case BACK_IMG_TYPE_WHITE://白色
				image = R.drawable.gugu_read_background_white;
				break;
			case BACK_IMG_TYPE_BLUE://蓝色
				image = R.drawable.gugu_read_background_blue;
				break;
			case BACK_IMG_TYPE_BLACK://夜间 黑色
				image = R.drawable.gugu_read_background_black;
				break;
			default:
				break;
		}
		return image;
	}

	public Integer getTopAndBottomColor(){
		return topAndBottomColor;
	}

	/**
	 * Returns 1 once the bytes are written and 0 for a null context or any exception; MODE_PRIVATE
	 * replaces the previous file, which readSettingData later finds under getFilesDir().
	 */
	public int saveSettingData(Context paramContext)
	{
		int i = 0;
		if (paramContext == null) {
			return i;
		}
		// Only font size, background type, brightness, screen timeout, nd, auto-change mode and
		// volume-key paging are written; margins, view sizes and colours are not, and colours are
		// rebuilt from the background type on read.
		String str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ReadSetting>";
		str = str + "<fontSize>" + nFontHeight + "</fontSize>";
		str = str + "<backImgType>" + nBackImgType + "</backImgType>";
		str = str + "<brightValue>" + nLight + "</brightValue>";
		str = str + "<screen_time_out>" + screen_time_out + "</screen_time_out>";
		str = str + "<screen_time_out>" + screen_time_out + "</screen_time_out>";
		str = str + "<nd>" + nd + "</nd>";
		str = str + "<autoChangeMode>" + autoChangeMode + "</autoChangeMode>";
		str = str + "<changePageByVolumeKey>" + volumeKeyChangePage + "</changePageByVolumeKey>";
		str = str + "</ReadSetting>";
		FileOutputStream fileOutputStream = null;
		try{
			fileOutputStream = paramContext.openFileOutput("readsetting.data", Context.MODE_PRIVATE);
			fileOutputStream.write(str.getBytes());
			i=1;
		}catch (Exception e) {
			e.printStackTrace();

		}finally {
			if(fileOutputStream!=null){
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return i;
	}

	/**
	 * An unknown code is still stored, but image stays 0, so colours and views are left untouched
	 * and getBackImage later returns 0.
	 */
	public void setBackImageType(int ImageType) {
		nBackImgType = ImageType;
		int image = 0;
		// Pink and white keep this dark grey text colour; the other three themes override it.
		int nTextColor=0xff333333;
		int topAndBottomColor=0;
		switch (nBackImgType) {
			case BACK_IMG_TYPE_YELLOW://羊皮纸
				nTextColor=0xff380707;
				topAndBottomColor=0xff7c625d;
				image = R.drawable.gugu_read_background_yellow;
				break;
			case BACK_IMG_TYPE_PINK://粉色
				topAndBottomColor=0xff836d6d;
				image = R.drawable.gugu_read_background_pink;
				break;
			case BACK_IMG_TYPE_WHITE://白色
				topAndBottomColor=0xff999999;
				image = R.drawable.gugu_read_background_white;
				break;
			case BACK_IMG_TYPE_BLUE://蓝色
				nTextColor=0xffffffff;
				topAndBottomColor=0xff55819c;
				image = R.drawable.gugu_read_background_blue;
				break;
			case BACK_IMG_TYPE_BLACK://夜间 黑色
				nTextColor=0xff696969;
				topAndBottomColor=0xff4e4e4e;
				image = R.drawable.gugu_read_background_black;
				break;
			default:
				break;
		}
		if (image != 0) {
			setTextColor(nTextColor);
			this.topAndBottomColor=topAndBottomColor;
			if(chapterNameTextView!=null){
				chapterNameTextView.setTextColor(topAndBottomColor);
			}
			if(timeTextView!=null){
				timeTextView.setTextColor(topAndBottomColor);
			}
			if(bottomTextView!=null){
				bottomTextView.setTextColor(topAndBottomColor);
			}
			if(batteryView!=null){
				batteryView.invalidate();
			}
		}
	}

	public void setBatteryView(GuGuBatteryView batteryView) {
		this.batteryView = batteryView;
	}

	public void setBottomTextView(TextView bottomTextView) {
		this.bottomTextView = bottomTextView;
	}

	public void setChapterNameTextView(TextView chapterNameTextView) {
		this.chapterNameTextView = chapterNameTextView;
	}

	/**
	 * Stores the unscaled height and resizes the Paint; readSettingData calls this after a load so
	 * the Paint matches the stored height.
	 */
	public void setFontHeight(int FontHeight)
	{
		nFontHeight = FontHeight;
		if (mPaint != null)
			mPaint.setTextSize(nFontHeight * ReadLayoutConfig.fontScale);
	}

	public void setTextColor(int color)
	{
		nTextColor = color;
		if (mPaint != null)
			mPaint.setColor(nTextColor);
	}

	public void setTimeTextView(TextView timeTextView) {
		this.timeTextView = timeTextView;
	}
}
