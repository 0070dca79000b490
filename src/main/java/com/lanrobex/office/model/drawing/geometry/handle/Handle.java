package com.lanrobex.office.model.drawing.geometry.handle;

/**
 * A handle of a shape, which moves one of its adjust values.
 */
public class Handle {
}
