/*
 * Keeps a linear undo/redo history. Commands before cursor are done; commands from cursor onward
 * can be redone. undo moves cursor back and undoes that command, while redo reapplies the command
 * at cursor and moves forward.
 */
package com.lanrobex.office.undo;

import java.io.Serializable;
import java.util.ArrayList;

public class CommandHistory implements Serializable {

	private static final long serialVersionUID = -7223509134188545040L;
	ArrayList commands = new ArrayList();
	int cursor = 0;

	public boolean canRedo() {
		return commands.size() > cursor;
	}

	public boolean canUndo() {
		return cursor > 0;
	}

	public void clear() {
		for (Object object : commands) {
			Command command = (Command) object;
			command.clear();
		}
		commands.clear();
		cursor = 0;
	}

	/**
	 * Removes and clears commands from the end down to cursor, which restores push's precondition
	 * cursor == size. Callers must do this before push whenever redo entries exist.
	 */
	public void discardRedo() {
		for (int i = commands.size(); i > cursor; i--) {
			Command command = (Command) commands.get(i - 1);
			commands.remove(i - 1);
			command.clear();
		}
	}

	/**
	 * Returns the last done command, or null when there is nothing to undo.
	 */
	public Command peek() {
		if (cursor <= 0)
			return null;
		return (Command) commands.get(cursor - 1);
	}

	public void push(Command command) {
		if (cursor != commands.size())
			throw new AssertionError();
		commands.add(command);
		cursor++;
	}

	public void redo() {
		if (canRedo()) {
			Command command = (Command) commands.get(cursor);
			cursor++;
			command.redo();
		}
	}

	public void undo() {
		if (canUndo()) {
			Command command = (Command) commands.get(--cursor);
			command.undo();
		}
	}

}
