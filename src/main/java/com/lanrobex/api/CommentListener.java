package com.lanrobex.api;

import java.util.ArrayList;

/**
 * Gets the comments at a tapped point, each as {title, text}.
 */
public interface CommentListener extends ViewListener {
	void getComment(ArrayList<String[]> comments);
}
