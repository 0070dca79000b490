package com.lanrobex.office.word.props;

/**
 * Run (character) properties, ids 100 to 138. DEFAULTS holds the value a run has when neither
 * it, its styles nor the document defaults set an id.
 */
public class DefaultValues extends PropertyCollection {
	private static final long serialVersionUID = 1L;

	public static final DefaultValues DEFAULTS = new DefaultValues();

	static {
		for (int id = 100; id <= 103; id++) {
			DEFAULTS.putProperty(id, IntProperty.ZERO); // fonts: index 0
		}
		DEFAULTS.putProperty(104, BoolValue.FALSE_VALUE); // italic
		DEFAULTS.putProperty(105, BoolValue.FALSE_VALUE); // bold
		DEFAULTS.putProperty(106, IntProperty.ZERO); // underline kind
		DEFAULTS.putProperty(107, IntProperty.of(20)); // size in half points
		DEFAULTS.putProperty(108, ColorValue.AUTO); // colour
		DEFAULTS.putProperty(109, ColorValue.AUTO); // background
		DEFAULTS.putProperty(112, IntProperty.ZERO);
		DEFAULTS.putProperty(113, ColorValue.AUTO); // underline colour
		DEFAULTS.putProperty(114, IntProperty.ZERO); // strike
		DEFAULTS.putProperty(115, IntProperty.ZERO); // caps
		DEFAULTS.putProperty(116, BoolValue.FALSE_VALUE);
		DEFAULTS.putProperty(117, IntProperty.ZERO); // spacing
		DEFAULTS.putProperty(119, HighlightColor.HIGHLIGHT_NONE);
		DEFAULTS.putProperty(123, BoolValue.FALSE_VALUE);
		DEFAULTS.putProperty(126, BoolValue.FALSE_VALUE); // special character
		DEFAULTS.putProperty(127, BoolValue.FALSE_VALUE);
		DEFAULTS.putProperty(128, BoolValue.FALSE_VALUE);
		DEFAULTS.putProperty(129, IntProperty.of(100)); // width in percent
		DEFAULTS.putProperty(130, IntProperty.of(20)); // complex-script size
		DEFAULTS.putProperty(131, BoolValue.FALSE_VALUE);
		DEFAULTS.putProperty(132, BoolValue.FALSE_VALUE);
		DEFAULTS.putProperty(138, BoolValue.FALSE_VALUE);
	}
}
