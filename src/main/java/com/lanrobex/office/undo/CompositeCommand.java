/*
 * Groups several commands into one undoable step. redo runs the children in the order they were
 * added; undo runs them in reverse, so later changes are reverted first.
 */
package com.lanrobex.office.undo;

import java.util.ArrayList;

public class CompositeCommand extends Command {

	private static final long serialVersionUID = 3933857942463561535L;
	ArrayList<Command> children = new ArrayList<Command>();

	public void add(Command command) {
		children.add(command);
	}

	@Override
	public void clear() {
		for (int i = children.size() - 1; i >= 0; i--)
			children.get(i).clear();
		children.clear();
	}

	/**
	 * Searches from the newest child back, so when two children match, the one added last is
	 * returned; returns null when none match.
	 */
	public Object find(Class klass) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Command command = children.get(i);
			if (klass.isInstance(command))
				return command;
		}
		return null;
	}

	@Override
	public void redo() {
		for (int i = 0; i < children.size(); i++)
			children.get(i).redo();
	}

	@Override
	public void undo() {
		for (int i = children.size() - 1; i >= 0; i--)
			children.get(i).undo();
	}

}
