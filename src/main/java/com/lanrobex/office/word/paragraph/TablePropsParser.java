/*
 * Parses tblPr with the same children and flow as tblPrEx, plus a tblStyle child in front whose
 * style name is looked up through the document sink and stored as an index under key 0.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.f.shape.text.NamedShape;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.property.StringValue;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.values.WrappedValueElement;

/**
 * Reads tblPr: the table style, then what tblPrEx holds.
 */
public class TablePropsParser extends TablePropsExParser {

	public TablePropsParser(TablePropsListener listener, DocumentSink document) {
		super("tblPr", listener, document);
	}

	@Override
	protected ElementMatcher[] createChildren() {
		ElementMatcher[] common = super.createChildren();
		// Called from the base constructor; tblStyle goes first and the inherited matchers follow
		// in their order.
		ElementMatcher[] all = new ElementMatcher[common.length + 1];
		all[0] = new NamedShape("tblStyle", new WrappedValueElement("tblStyle", new StyleHandler(this)));
		System.arraycopy(common, 0, all, 1, common.length);
		return all;
	}

	static class StyleHandler extends WeakHolder<TablePropsParser>
			implements WrappedValueElement.WrappedValueHandler {
		StyleHandler(TablePropsParser owner) {
			super(owner);
		}

		@Override
		public void accept(StringValue value) {
			// An index of -1, whether from a defaulted value or from the lookup, leaves key 0
			// unset.
			int index = value.isDefaulted() ? -1
					: owner.get().document.get().findStyleIndex(value.getText());
			if (index != -1) {
				owner.get().props.putProperty(0, IntProperty.of(index));
			}
		}
	}
}
