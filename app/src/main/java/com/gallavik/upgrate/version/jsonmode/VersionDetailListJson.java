/*
 * Wraps a list of VersionDetailJson records in the field dataset, storing and returning the list
 * as given.
 */
package com.gallavik.upgrate.version.jsonmode;

import java.util.List;

public class VersionDetailListJson {

	List<VersionDetailJson> dataset;

	public void setDataset(List<VersionDetailJson> dataset) {
		this.dataset = dataset;
	}

	public List<VersionDetailJson> getDataset() {
		return dataset;
	}

}
