package com.lanrobex.api;

/**
 * Art the viewer needs. defaultImage is what a picture shows while it loads or when it cannot be
 * read: a plain 16 by 16 grey square, as PNG.
 */
public class ImageResources {
	public static byte[] defaultImage = new byte[] {
			-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82,
			0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0, -112, -111, 104,
			54, 0, 0, 0, 20, 73, 68, 65, 84, 120, -38, 99, 56, 64, 34, 96,
			24, -43, 48, -86, 97, -8, 106, 0, 0, 54, -66, 64, 31, -117, -117, 10,
			30, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126,
	};
}
