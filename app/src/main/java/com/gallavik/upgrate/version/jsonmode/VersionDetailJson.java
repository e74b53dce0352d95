/*
 * Holds the text details of one version (name, size, new additions, updates, debug notes and other
 * notes) as plain strings with getters and setters, and can render them all as labelled lines.
 */
package com.gallavik.upgrate.version.jsonmode;

public class VersionDetailJson {

	private String debug;

	private String newadd;

	private String other;

	private String size;

	private String update;

	private String versionname;

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}

	public void setNewadd(String newadd) {
		this.newadd = newadd;
	}

	public String getNewadd() {
		return newadd;
	}

	public void setupdate(String update) {
		this.update = update;
	}

	public String getUpdate() {
		return update;
	}

	public void setDebug(String debug) {
		this.debug = debug;
	}

	public String getDebug() {
		return debug;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getOther() {
		return other;
	}

	@Override
	public String toString() {
		// Puts a header line first and then each field on its own labelled line; string
		// concatenation turns an unset field into the text null, so toString still works when
		// fields are missing.
		StringBuilder b = new StringBuilder();
		b.append("[ VersionDetailJson ] ***************").append("\n").append("[ size ]" + size).append("\n").append("[new add]" + newadd)
				.append("\n").append("[ update ]" + update).append("\n").append("[ debug ]" + debug).append("\n")
				.append("[ other ]" + other).append("\n").append("[ versionname ]" + versionname);
		return b.toString();
	}
}
