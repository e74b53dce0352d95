package com.gallavik.upgrate.version.jsonmode;

/**
 * One entry of the server's version list: url is the APK's address and note a JSON string holding
 * {"dataset":[...]} of VersionDetailJson.
 */
public class VersionUpdateNoteJson {

	private String url;

	private String note;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
