package com.iflytek.ggread.mvp.bean;

/**
 * An app update offered by the server (ajax/user/update.ajax): type ("0" none, "1" forced, "2"/"3"
 * optional), download url, message and version.
 */
public class UpdateMsg {

	/**
	 * A string, not a number: compare with "0", "1", "2" or "3". Only "1" forces the update.
	 */
	private String updateType;
	private String updateUrl;
	private String updateContent;
	/**
	 * The version is kept as the server's string.
	 */
	private String updateVersion;

	public String getUpdateType() {
		return updateType;
	}
	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	public String getUpdateContent() {
		return updateContent;
	}
	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
	public String getUpdateVersion() {
		return updateVersion;
	}
	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}
}
