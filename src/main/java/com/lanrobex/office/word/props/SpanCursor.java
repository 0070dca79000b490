package com.lanrobex.office.word.props;

import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.history.RunIterator;
import com.lanrobex.office.word.styles.Style;
import com.lanrobex.office.word.draw.CanvasRenderer;
import com.lanrobex.office.word.draw.TextMeasurer;
import com.lanrobex.util2.Debug;

/**
 * This is a kind of cursor that enables traversing the text of a (sub)document,
 * retrieving the effective character properties resolved for paragraphs and
 * spans (runs).
 */
public final class SpanCursor extends PropertyResolverBase {
    /**
     * After clear() this is -1 and textStore is null, so the next setSpan always reads the span
     * properties again.
     */
    private int position;
    private DocumentData textStore;
    private boolean paragraphResolved;
    private boolean styleResolved; // Whether the characterStyle has been set.
    /**
     * Inclusive last position of the run: a run of length 5 starting at 10 gives spanEnd 14.
     */
    private int spanEnd; // The end position of the currently selected span.
    private PropertySet spanProps;
    private Style charStyle;
    private int paragraphEnd;
    private Style paragraphStyle;
    private boolean rightToLeft = false;
    /**
     * Cached for the current span only; setSpan clears it whenever it reads new span properties.
     */
    private boolean rightToLeftResolved = false;

    /**
     * Use an instance that already exists instead of constructing a new one.
     */
    public void clear() {
        // Dropping textStore and document means a later setSpan with a non-null store cannot match
        // the cache and rereads the span.
        position = -1;
        document = null;
        textStore = null;
        spanProps = null;
        charStyle = null;
        paragraphStyle = null;
        paragraphResolved = false;
        styleResolved = false;
    }

    /**
     * Precedence: a highlight with a nonzero index, then key 109 if not automatic, then the
     * complement of key 108, else -1.
     */
    public int getColor() {
        int result;
        HighlightColor hiCol = (HighlightColor) getProperty2(119);
        if (hiCol.getIndex() != 0) {
            result = hiCol.getRgb();
        } else {
            ColorValue col = (ColorValue) getProperty2(109);
            if (!col.isAuto()) {
                result = col.getIntValue();
            } else {
                col = (ColorValue) getProperty2(108);
                if (!col.isAuto()) {
                    // RGB complement made opaque: RGB 0x123456 gives 0xFFEDCBA9, and black gives
                    // 0xFFFFFFFF.
                    result = 0xFF000000 | (col.getRgb() ^ 0xFFFFFFFF);
                } else {
                    // -1 is 0xFFFFFFFF, the same int as opaque white.
                    result = -1;
                }
            }
        }
        return result;
    }

    public int getFontSize() {
        IntProperty fontSize = (IntProperty) getProperty2(112);
        return fontSize.getValue();
    }

    public int getCharSpacing() {
        IntProperty spacing = (IntProperty) getProperty2(107);
        return spacing.getValue();
    }

    /**
     * Reads only the span's direct properties, not its styles; -1 when no size is set.
     */
    public int getImageHeight() {
        final SizeValue imageSize = (SizeValue) spanProps.getProperty(122);
        return imageSize == null ? -1 : imageSize.getHeight();
    }

    public int getImageId() {
        return spanProps.getInt(121, -1);
    }

    public int getImageWidth() {
        final SizeValue imageSize = (SizeValue) spanProps.getProperty(122);
        return imageSize == null ? -1 : imageSize.getWidth();
    }

    /**
     * The typed getters cast and dereference this result directly.
     */
    private PropertyValue getProperty2(int pkey) {
        PropertyValue result = findProperty(pkey);
        return result == null ? getDefaultValue(pkey) : result;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Return a collection of {@link PropertyValue} objects that have been
     * resolved for the given keys.
     */
    public PropertyCollection collectProperties(int[] pkeys) {
        PropertyCollection result = new PropertyCollection();
        for (int pkey : pkeys) {
            result.putProperty(pkey, getProperty2(pkey));
        }
        return result;
    }

    /**
     * This method delivers the property with the given <tt>pkey</tt> by first
     * referencing <tt>spanProps</tt>, a collection of direct properties with
     * the character run. If that property is not found, the character style
     * (identified by ID by a literal property with the run) is searched for the
     * property. If it is not found, then the style of the paragraph
     * that contains this run is searched in the same manner. If all of these
     * searches fail, the default property value is used.
     */
    @Override
    public PropertyValue getProperty(int pkey) {
        return getProperty2(pkey);
    }

    /**
     * Return the last position of the current character run.
     */
    public int getSpanEnd() {
        return spanEnd;
    }

    /**
     * Return the properties that define the current character run.
     */
    public PropertySet getSpanProps() {
        return spanProps;
    }

    /**
     * Look the property up in the properties of the span, then in its
     * character style and then in the style of its paragraph.
     */
    @Override
    public PropertyValue findProperty(int pkey) {
        // Direct span properties win. Each style is resolved only when a lookup misses, and at
        // most once per span or paragraph.
        PropertyValue b = spanProps.getProperty(pkey);
        if (b == null) {
            if (!styleResolved) {
                resolveCharacterStyle();
            }
            b = findInStyle(charStyle, pkey);
            if (b == null) {
                if (!paragraphResolved) {
                    resolveParagraphStyle();
                }
                b = findInStyle(paragraphStyle, pkey);
            }
        }
        return b;
    }

    /**
     * Bold adds 1 and italic adds 2: neither gives 0, bold 1, italic 2, both 3.
     */
    public int getStyle() {
        int result;
        final boolean bold = this.isBold();
        final boolean italic = this.isItalic();
        if (bold) {
            if (italic) {
                result = 3;
            } else {
                result = 1;
            }
        } else {
            if (italic) {
                result = 2;
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Same fallback as getColor but with keys 108 and 109 swapped and no highlight. When both are
     * automatic the result is opaque black (0xFF000000).
     */
    public int getColorValue() {
        ColorValue val = (ColorValue) getProperty2(108);
        int result;
        if (!val.isAuto()) {
            result = val.getIntValue();
        } else {
            val = (ColorValue) getProperty2(109);
            if (!val.isAuto()) {
                result = 0xFF000000 | (val.getRgb() ^ 0xFFFFFFFF);
            } else {
                result = -16777216;
            }
        }
        return result;
    }

    public int getAlignment() {
        IntProperty result = (IntProperty) getProperty2(106);
        return result.getValue();
    }

    public int getColorOrDefault() {
        ColorValue result = (ColorValue) getProperty2(113);
        // A null or automatic key 113 falls back to getColorValue.
        return result == null || result.isAuto() ? getColorValue() : result
                .getIntValue();
    }

    /**
     * Set the position at which we observe character properties.
     *
     * @param position
     *            The actual position.
     */
    public void setSpan(Document document, DocumentData textStore, int position) {
        // The cached span is kept only for the same store and document and a position from the old
        // one through spanEnd. For example, old 10 and spanEnd 14 keep it for 10..14.
        if ((this.position > position) || (position > spanEnd)
                || (this.textStore != textStore) || (this.document != document)) {
            rightToLeft = false;
            rightToLeftResolved = false;

            spanProps = textStore.propertyAt(position, PropertyKeys.spanProperties);
            spanEnd = position + textStore.nextRunLength(position, PropertyKeys.spanProperties)
                    - 1;

            // The character style depends on the span, so it is looked up again on the next miss.
            styleResolved = false;
            if (paragraphResolved
                    && ((this.position >= position) || (position > paragraphEnd)
                            || (this.textStore != textStore) || (this.document != document))) {
                // The paragraph style is resolved again when the new position
                // is not after the old one, lies past the paragraph end, or the store or
                // document changed.
                paragraphResolved = false;
            }
        }
        // Stored even when the span is reused, so the next call compares against the latest
        // position.
        this.position = position;
        this.document = document;
        this.textStore = textStore;
    }

    /**
     * Return whether the selected character run is rendered bold.
     */
    public boolean isBold() {
        BoolValue bold = (BoolValue) getProperty2(105);
        return bold.getValue();
    }

    /**
     * Return whether the selected character run has an endnote.
     */
    public boolean hasEndNote() {
        // Checks only the direct span properties, while hasEndNoteRef goes through queryProperty.
        return spanProps.getInt(124, -1) != -1;
    }

    /**
     * Return whether the selection character run is a reference to an endnote.
     */
    public boolean hasEndNoteRef() {
        PropertyValue val = queryProperty(124);
        boolean result = val != null;
        // Debug cross-check against the marker character at the cursor; it only prints and never
        // changes the result.
        if (Debug.enabled) {
            final CharSequence sign = textStore.textBetween(position, 1);
            if (result != (sign.charAt(0) == '\ue003')) {
                System.out.println("EndNote " + sign);
            }
        }
        return result;
    }

    /**
     * Return whether the selected character run has footnote.
     */
    public boolean hasFootNote() {
        return spanProps.getInt(125, -1) != -1;
    }

    /**
     * Return whether the selected character run is a reference to a footnote.
     */
    public boolean hasFootNoteRef() {
        PropertyValue val = queryProperty(125);
        boolean result = val != null;
        if (Debug.enabled) {
            final CharSequence sign = textStore.textBetween(position, 1);
            if (result != (sign.charAt(0) == '\ue004')) {
                System.out.println("FootNote " + sign);
            }
        }
        return result;
    }

    /**
     * Return whether the selected character run contains a literal property
     * with a reference to an image.
     */
    public boolean hasPicture() {
        return spanProps.getInt(121, -1) != -1;
    }

    public boolean isItalic() {
        BoolValue flag = (BoolValue) getProperty2(104);
        return flag.getValue();
    }

    /**
     * Return whether the selected character run is a right to left text.
     */
    public boolean isRightToLeft() {
        boolean result;
        // Resolved once per span; setSpan clears the cached flag when it reads new span
        // properties.
        if (!rightToLeftResolved) {
            rightToLeftResolved = true;
            rightToLeft = false;
            BoolValue flag = (BoolValue) getProperty2(123);
            if (flag != null) {
                rightToLeft = result = flag.value;
            } else {
                result = rightToLeft;
            }
        } else {
            result = rightToLeft;
        }
        return result;
    }

    /**
     * Return whether the selected character run is a special symbol, an image
     * or a reference to a footnote or an endnote.
     */
    @Override
    public boolean isSpecial() {
        // Short-circuits, so later tests and their debug checks run only when the earlier ones are
        // false.
        return isSpecialSymbol() || hasPicture() || hasFootNoteRef()
                || hasEndNoteRef();
    }

    /**
     * Return whether the selected span is marked as a special symbol.
     */
    public boolean isSpecialSymbol() {
        // False when key 126 is absent. The debug block only prints when the flag disagrees with
        // the character at the cursor.
        final boolean result = getBoolean(126, false);
        if (Debug.enabled) {
            boolean test;
            final int ch = textStore.textBetween(position, 1).charAt(0);
            switch (ch) {
            case '\ue000':
            case '\ue001':
            case '\ue002':
            case '\ue006':
            case '\ue007':
            case '\ue00a':
                test = true;
                break;
            default:
                test = false;
            }
            if (result != test) {
                System.out.println("isSpecialSymbolSpan");
            }
        }
        return result;
    }

    // ========== privates
    /**
     * Store the style of the paragraph in which the actual span cursor lies.
     * Set {@link #paragraphEnd} to the end of the paragraph to determine
     * whether a new setting of {@link #paragraphStyle} is required.
     */
    private final void resolveParagraphStyle() {
        // paragraphEnd is inclusive like spanEnd. It lets setSpan keep this style while the cursor
        // moves forward inside the paragraph.
        final PropertySet paraProps = textStore.propertyAt(position,
                PropertyKeys.paragraphProperties);
        paragraphEnd = position
                + textStore.nextRunLength(position, PropertyKeys.paragraphProperties) - 1;
        // Stays null when the document has no style sheet.
        paragraphStyle = null;
        IntProperty styleId = (IntProperty) paraProps.getProperty(0);
        final Document document = this.document;
        if (document.getStyleSheet() != null) {
            // Without a style ID, the style sheet's default paragraph style applies.
            if (styleId == null) {
                paragraphStyle = document.getStyleSheet().getParagraphStyle();
            } else {
                paragraphStyle = document.getStyleSheet().getStyle(styleId.getValue());
            }
        }
        paragraphResolved = true;
    }

    /**
     * Store the character style of the current span. A "Hyperlink" style
     * inside a table of contents field is replaced by the default character
     * style.
     */
    private final void resolveCharacterStyle() {
        IntProperty styleId = (IntProperty) spanProps.getProperty(0);
        final Document document = this.document;
        if (document.getStyleSheet() != null) {
            if (styleId == null) {
                charStyle = document.getStyleSheet().getCharacterStyle();
            } else {
                charStyle = document.getStyleSheet().getStyle(styleId.getValue());
                // A Hyperlink style becomes the default character style when any run from the
                // cursor onward has a key 700 instruction starting with the TOC field name.
                if (charStyle != null
                        && charStyle.getName().equals("Hyperlink")) {
                    boolean tocFieldCtx = false;
                    // The run walk holds the store lock for the whole scan and stops at the first
                    // match.
                    synchronized (textStore.getTableStyles()) {
                        RunIterator run = textStore.tableStyleRuns(position);
                        while (run.hasNext() && !tocFieldCtx) {
                            PropertySet props = (PropertySet) run.next();
                            String instr = props.getString(700, "");
                            if (instr.trim().startsWith(FieldNames.tocField)) {
                                tocFieldCtx = true;
                            }
                        }
                    }
                    if (tocFieldCtx) {
                        charStyle = document.getStyleSheet().getCharacterStyle();
                    }
                }
            }
        } else {
            // Without a style sheet, the character style is null and lookups move on to the
            // paragraph style.
            charStyle = null;
        }
        styleResolved = true;
    }

    /**
     * Pushes the resolved font, weight, spacing, color, size, placement, underline and caps onto
     * the measurer. Color is set before the decoration step, which reads it back.
     */
    public void applyTo(CanvasRenderer output) {

        TextMeasurer calc = output.getStyles();

        IntProperty textIndex = (IntProperty) getProperty2(100);
        calc.setFontName(document.getFontName(textIndex.getValue()));

        BoolValue italic = (BoolValue) getProperty2(104);
        calc.setItalic(italic.getValue());
        BoolValue bold = (BoolValue) getProperty2(105);
        calc.setBold(bold.getValue());

        IntProperty underline = (IntProperty) getProperty2(106);
        calc.setUnderlineStyle(underline.getValue());
        calc.setHighlightColor(getColorOrDefault());

        IntProperty kerningSize = (IntProperty) getProperty2(107);
        // The renderer scales key 107 before use; the font size is passed unscaled.
        calc.setTextSize(output.scaleLength(kerningSize.getValue()));

        ColorValue fontColor = (ColorValue) getProperty2(108);
        if (!fontColor.isAuto()) {
            calc.setColor(fontColor.getIntValue());
        } else {
            // An automatic color becomes opaque black (0xFF000000).
            calc.setColor(-16777216);
        }

        IntProperty fontSize = (IntProperty) getProperty2(112);
        calc.setScript(fontSize.getValue());

        IntProperty verticalPlacement = (IntProperty) getProperty2(114);
        calc.setCharSpacing(verticalPlacement.getValue());

        IntProperty decoration = (IntProperty) getProperty2(115);
        // Decorations are reset first, so a span without one never keeps the previous span's
        // underline.
        calc.clearDecorations();
        if (decoration != null && decoration.getValue() != 0) {
            switch (decoration.getValue()) {
            case 2:
                calc.setStrike(true);
                // On solid and double underlines, opaque black is replaced by -1 (0xFFFFFFFF); the
                // dotted underline keeps it.
                if (calc.getColor() == -16777216) {
                    calc.setColor(-1);
                }
                break;
            case 3:
                calc.setDoubleStrike(true);
                if (calc.getColor() == -16777216) {
                    calc.setColor(-1); // Overrule what was demanded
                }
                break;
            case 4:
                calc.setEmboss(true);
                break;
            default: // 1, <0 and >4: underlining
                calc.setStrike(true);
                if (calc.getColor() == -16777216) {
                    calc.setColor(-1); // Overrule what was demanded
                }
            }
        }

        BoolValue capitals = (BoolValue) getProperty2(128);
        // Caps mode: key 128 gives 2 regardless of key 127, key 127 alone gives 1, otherwise 0.
        calc.setCapsMode(0);
        if (!capitals.getValue()) {
            BoolValue smallCapitals = (BoolValue) getProperty2(127);
            if (smallCapitals.getValue()) {
                calc.setCapsMode(1);
            }
        } else {
            calc.setCapsMode(2);
        }
    }
}
