/*
 * Builds the section list while text is written. Each addProperties call closes the current last
 * section with the given properties and opens a new one at the current text length. finish drops a
 * trailing section that holds no text.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.word.chars.OutputWriter;
import com.lanrobex.office.word.props.PropertySet;

public class SectionTableWriter extends RevisionRecorder implements OutputWriter {

	SectionTable list;

	SectionTableWriter(SectionTable list) {
		super(list);
		this.list = list;
		this.addProperties(null);
	}

	@Override
	public int addProperties(PropertySet props) {
		// Returns the index of the section just closed, which is -1 for the call from the
		// constructor.
		int currentIndex = list.sections.size() - 1;
		if (currentIndex >= 0 && props != null)
			list.sections.get(currentIndex).props = props;

		SectionTable.Section s = new SectionTable.Section();
		s.start = list.textStore.length2();
		list.sections.add(s);
		return currentIndex;
	}

	@Override
	public void finish() {
		super.finish();
		int currentIndex = list.sections.size() - 1;
		if (list.sections.get(currentIndex).start == list.textStore.length2()) {
			list.sections.remove(currentIndex);
		}
	}
}
