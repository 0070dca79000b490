package com.lanrobex.h.records;

/**
 * Something that draws itself on a metafile renderer.
 */
public interface Renderable {
	void render(Renderer canvas);
}
