/*
 * Groups start and end indexes, first and last property runs, a run count and an appendable,
 * clearable list of runs.
 */
package com.lanrobex.office.word.binaryio;

import com.lanrobex.office.word.props.PropertySet;

import java.util.ArrayList;

public class TextBuffer {

	public int startIndex, endIndex;
	public PropertySet firstRun, lastRun;
	public int runCount;
	public ArrayList<PropertySet> runs = new ArrayList<PropertySet>();

	public void addRun(PropertySet run) {
		runs.add(run);
	}
	
	public void clearRuns(){
		runs.clear();
	}
}
