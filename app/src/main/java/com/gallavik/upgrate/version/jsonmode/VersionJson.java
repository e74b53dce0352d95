/*
 * Holds a retcode string, an info string and a list of VersionUpdateNoteJson records, each read
 * and written through plain accessors with no checks or copying.
 */
package com.gallavik.upgrate.version.jsonmode;

import java.util.List;

public class VersionJson {
	private String info;
	private String retcode;
	private List<VersionUpdateNoteJson> version;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public List<VersionUpdateNoteJson> getVersion() {
		return version;
	}

	public void setVersion(List<VersionUpdateNoteJson> version) {
		this.version = version;
	}

}
