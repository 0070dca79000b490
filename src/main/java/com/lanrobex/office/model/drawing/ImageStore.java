package com.lanrobex.office.model.drawing;

/**
 * The relationship id of the picture a drawing embeds.
 */
public class ImageStore {
	private String embedId;

	public String getEmbedId() {
		return embedId;
	}

	public void setEmbedId(String embedId) {
		this.embedId = embedId;
	}
}
