/*
 * Voice name strings passed to the synthesizer as its voice parameter. For the local engine they
 * also name the asset files tts/<name>.jet. DEFAULT is the starting voice until preferences supply
 * another.
 */
package com.iflytek.business.content.tts;

/**
 * 发音人名称
 *
 */
public interface VoiceName {
	/**
	 * 默认发音人
	 */
	String DEFAULT = "xiaohong20";
	/**
	 * 讯飞发音人
	 */
	String XIAO_YAN = "xiaoyan";
	String XIAO_KUN = "xiaokun";
	String XIAO_QIANG = "xiaoqiang";
	String XIAO_MEI = "xiaomei";
	String VI_XYING = "vixying";
	String XIAO_QI = "xiaoqi";
	String XIAO_YU = "xiaoyu";
	String XIAO_RONG = "xiaorong";
	String NAN_NAN = "nannan";
	String VI_XF = "vixf";
	String VI_XY = "vixy";
	String XIAO_QIAN = "xiaoqian";
	/**
	 * 英文语音
	 */
	String CATHERINE = "catherine";
	String HENRY = "henry";
	String VIMARY = "vimary";
	String VI_LS = "vils";
	String XIAO_LIN = "xiaolin";
	
	/**
	 * Same string as DEFAULT, so choosing it selects the default voice.
	 */
	String XIAO_HONG_20 = "xiaohong20";
	//小汤
	public static final String XIAO_TONG = "aisxtong";
	//李政纯
	public static final String LI_ZHENG_CHUN = "aisxchun";
	//乙萍
	public static final String YI_PING = "aisyping";
	//老王
	public static final String LAO_WANG = "xiaoxi";
	//小艾
	public static final String XIAO_AI = "xiaoyin";
	//大雄
	public static final String DA_XIONG = "xiaohou";
	//小新
	public static final String XIAO_XIN = "xiaoxin";
	public static final String XIAO_FENG = "xiaofeng";
}
