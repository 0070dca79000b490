package com.lanrobex.office.drawing.blip;

/**
 * A picture stored in a drawing: the bytes of its file.
 */
public interface Blip {
	byte[] getImageData();
}
