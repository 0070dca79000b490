package com.lanrobex.office.model.drawing;

import com.lanrobex.office.model.drawing.style.HandleList;

/**
 * Has the theme a drawing's colours and fonts refer to.
 */
public interface HandleListOwner {
	HandleList getHandleList();
}
