/*
 * An ElementMatcher fixed to namespace id -1000, so callers give only the local name and handler,
 * plus an optional required flag.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.Parent;

public class NamedElement extends ElementMatcher
{
	public NamedElement(String name, Parent p)
	{
		super(-1000, name, p);
	}

	public NamedElement(String name, Parent p, boolean required)
	{
		super(-1000, name, p, required);
	}

	public NamedElement(String name)
	{
		super(-1000, name);
	}
}
