/*
 * Reads paragraph formatting for a range of paragraphs that share one property set in a
 * DocumentData table, following the fallback chain on each lookup. ensureLoaded or initialize must
 * run before any getter, because every lookup reads paragraphProperties and document. initialize
 * also decides whether the paragraph is in a list and, if it is, sets up a RunPropertyResolver
 * whose numbering values rank between direct and style values. The style and the table depth are
 * resolved lazily and cached until the next initialize. The spacing getters load a second
 * instance, which has no helper of its own, with the adjacent paragraph to collapse the space
 * between the two.
 */
package com.lanrobex.office.word.props;

import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.styles.Style;
import com.lanrobex.office.word.draw.CanvasRenderer;
import java.util.ArrayList;

/**
 * Resolves properties for paragraphs firstParagraph..lastParagraph, which share one property set.
 * The order is: direct, list numbering, paragraph style, document defaults, DefaultDocumentProperties.DEFAULT_PROPERTIES.
 * Instances are reused through ensureLoaded and initialize.
 */
public class ParagraphProperties extends AbstractPropertyResolver {

	/**
	 * Numbering resolver for this paragraph's list; it is created once, reinitialized for each
	 * list and meaningful only while listId is not -1.
	 */
	private RunPropertyResolver characterProperties;
	/**
	 * False means resolveCharacterProperties must reinitialize characterProperties before
	 * returning it.
	 */
	private boolean listResolved;
	private DocumentData paragraphTable;

	private PropertySet paragraphProperties;
	private Style paragraphStyle;
	private boolean styleResolved = false;
	private int cachedTableLevel = -1;

	/** First paragraph this applies to  -- inclusive */
	private int firstParagraph;
	/** Last paragraph this applies to -- inclusive */
	private int lastParagraph;

	private int listId;
	private int listLevel;
	private SpanCursor listState = null;
	
	/**
	 * Used only by the spacing getters; the boolean constructor leaves it null, so the helper
	 * makes no neighbor lookups of its own and the nesting stops after one level.
	 */
	private ParagraphProperties neighborProperties;
	/**
	 * Cached by isRightToLeft; only ensureLoaded clears it on reload, while initialize and clear
	 * leave it as it is.
	 */
	private boolean rtlValue = false;
	private boolean rtlResolved = false;

	/** Creates paragraph properties with a helper instance for the neighboring paragraphs,
	 * 	used to compute spacing.
	 */
	public ParagraphProperties() {
		neighborProperties = new ParagraphProperties(false);
	}
	
	public ParagraphProperties(boolean newInstance) {
		
	}

	
	/**
	 * Drops the property set, the table and the style so that ensureLoaded will reload. The list
	 * cursor and the character resolver are cleared but kept for reuse, and cachedTableLevel is
	 * left as it is.
	 */
	public void clear() {
		paragraphProperties = null;
		paragraphTable = null;
		paragraphStyle = null;
		styleResolved = false;
		if (listState != null)
			listState.clear();
		if (characterProperties != null)
			characterProperties.clear();
		listResolved = false;
	}
	
	/**
	 * Maps the list id to its base. If the list's properties hold an id at 800, that id is
	 * returned; otherwise the list id itself is. For example, list 5 with 800 set to 12 gives 12,
	 * and without it gives 5. A non-list paragraph gives -1.
	 */
	public int getResolvedListId() {
		int baseStyleId = -1;
		
		int abstractList = getListId();
		if (abstractList != -1) {
			PropertySet abstractListProperties = document.getListProperties(abstractList);
			if (abstractListProperties != null) {
				int styleId = abstractListProperties.getInt(800, -1);
				if (styleId != -1)
					baseStyleId = styleId;
				else
					baseStyleId = abstractList;
			} else
				baseStyleId = abstractList;
		}
		return baseStyleId;
	}

	@Override
	public PropertyValue getRawProperty(int propertyId) {
		return getFallbackProperty(propertyId);
	}

	public int getFirstLineIndent() {
		return ((IntProperty) getFallbackProperty(DefaultDocumentProperties.FIRST_LINE_INDENT)).getValue();
	}
	
	/**
	 * Space after this paragraph, reduced against the next one when both are outside tables or in
	 * the same cell. With this paragraph's after at 100 and the next one's before at 200, the
	 * result is 0. With 240 and 120, the same style, this paragraph not keep-with-next and the
	 * next one keep-with-next, the result is 120. If this paragraph is keep-with-next and the
	 * styles match, the result is 0.
	 */
	public int getSpaceAfter() {
		int value = ((IntProperty)getFallbackProperty(DefaultDocumentProperties.SPACE_AFTER)).getValue();
		if (neighborProperties != null) {
			int lastParagraphTemp = lastParagraph;
			boolean isSameTable=false;
			if(lastParagraphTemp < paragraphTable.length2() - 1)
				isSameTable = isSameTable(lastParagraphTemp+1);
			if (isSameTable) {
				// Loading the helper runs its own updateListState, so list numbering values count
				// for the neighbor too.
				PropertySet neighborPropertySet = paragraphTable.propertyAt(lastParagraph + 1, PropertyKeys.paragraphProperties);
				neighborProperties.initialize(neighborPropertySet, lastParagraph + 1, lastParagraph + 1, paragraphTable, document);
				int neighborBefore = ((IntProperty)neighborProperties.getFallbackProperty(DefaultDocumentProperties.SPACE_BEFORE)).getValue();
				if (value < neighborBefore)
					value = 0;
				else if ((value > 0) && (getStyleIndex() == neighborProperties.getStyleIndex())) {
					if(!isKeepTogether()) {
						if (neighborProperties.isKeepTogether())
							value -= neighborBefore;
					} else
						value = 0;				
				}
				
				// Releases the helper's state so that the next spacing call loads it again from
				// scratch.
				neighborProperties.clear();
			}
		}
		return value;
	}

	/**
	 * Mirrors getSpaceAfter against the previous paragraph but tests with <=. When this
	 * paragraph's before equals the previous one's after, both 200 say, this returns 0 while the
	 * previous paragraph's getSpaceAfter can keep its 200, so the shared gap is counted once.
	 */
	public int getSpaceBefore() {
		int value = ((IntProperty)getFallbackProperty(DefaultDocumentProperties.SPACE_BEFORE)).getValue();
		if (neighborProperties != null) {
			boolean isSameTable=false;
			if(firstParagraph > 0)
				isSameTable = isSameTable(firstParagraph -1);
			if (isSameTable) {
				PropertySet neighborPropertySet = paragraphTable.propertyAt(firstParagraph - 1, PropertyKeys.paragraphProperties);
				neighborProperties.initialize(neighborPropertySet, firstParagraph - 1, firstParagraph - 1, paragraphTable, document);
				int neighborAfter = ((IntProperty)neighborProperties.getFallbackProperty(DefaultDocumentProperties.SPACE_AFTER)).getValue();
				if (value <= neighborAfter)
					value = 0;
				else if ((value > 0) && (getStyleIndex() == neighborProperties.getStyleIndex())) {
					if(!isKeepTogether()) {
						if (neighborProperties.isKeepTogether())
							value -= neighborAfter;
					} else
						value = 0;				
				}
				
				neighborProperties.clear();
			}
		}
		return value;
	}

	/**
	 * Property 0 holds the style index; the result is null when that index is absent or the
	 * document has no style sheet.
	 */
	public PropertySet getStyleProperties() {
		IntProperty value = (IntProperty) paragraphProperties.getProperty(0);
		if (value != null) {
			Document doc= paragraphTable.getDocument();
			if(doc.getStyleSheet()!=null)
				return doc.getStyleSheet().getParagraphStyleProps(value.getValue());
		}
		return null;
	}

	/**
	 * Stops at the paragraph style. Document defaults and DefaultDocumentProperties.DEFAULT_PROPERTIES are added only by
	 * getFallbackProperty.
	 */
	@Override
	public PropertyValue getVisibleProperty(int propertyId) {
		PropertyValue value = paragraphProperties.getProperty(propertyId);
		if (value == null) {
			resolveParagraphStyle();
			if (listId != -1) {
				value = characterProperties.getNumberingProperty(propertyId);
			}
			if (value == null && paragraphStyle != null)
				value = findParagraphStyleValue(paragraphStyle, propertyId);
		}
		return value;
		
	}

	private int getTableLevel() {
		if (cachedTableLevel == -1)
			cachedTableLevel = paragraphTable.tableDepthAt(firstParagraph);
		return cachedTableLevel;
	}

	/**
	 * Callers that cast and unwrap rely on DefaultDocumentProperties.DEFAULT_PROPERTIES to supply ids such as SPACE_AFTER.
	 */
	private PropertyValue getFallbackProperty(int propertyId) {
		PropertyValue value = getVisibleProperty(propertyId);
		if (value == null) {
			PropertySet fallbackStyle = document.getStyleSheet() != null ? document.getStyleSheet().getDefaultParagraphProps() : null;
			if (fallbackStyle != null)
				value = fallbackStyle.getProperty(propertyId);
			// Last resort; ids with no entry there, such as LIST_ID, LIST_LEVEL and TABS, come
			// back null.
			if (value == null)
				value = DefaultDocumentProperties.DEFAULT_PROPERTIES.getProperty(propertyId);
		}
		return value;
	}

	public int getFirstParagraph() {
		return firstParagraph;
	}

	public int getLastParagraph() {
		return lastParagraph;
	}

	/**
	 * Returns -1 when no style index is set, so two unstyled paragraphs count as having the same
	 * style in the spacing getters.
	 */
	public int getStyleIndex() {
		return paragraphProperties.getInt(0, -1);
	}

	/**
	 * Merges the paragraph's own tab stops with its style's stops by position; the result is in
	 * order only if both inputs are. On an equal position the explicit stop is kept and the style
	 * stop dropped: explicit 720, 1440 with style 720, 2160 gives 720 (explicit), 1440, 2160. When
	 * only one source has stops, its items list is returned itself; when neither has any, the
	 * result is null.
	 */
	private ArrayList<PositionTriple> mergeTabStops() {
		ArrayValue explicitTabs = (ArrayValue) paragraphProperties.getProperty(DefaultDocumentProperties.TABS);
		resolveParagraphStyle();
		ArrayValue embeddedStyleTabs = paragraphStyle != null ? (ArrayValue) findParagraphStyleValue(paragraphStyle, DefaultDocumentProperties.TABS) : null;

		if (explicitTabs != null) {
			if (embeddedStyleTabs != null) {
				int explicitSize = explicitTabs.size();
				int embeddedSize = embeddedStyleTabs.size();
				int explicitIndex = 0;
				int embeddedIndex = 0;
				ArrayList<PositionTriple> mergedStops = new ArrayList<PositionTriple>(explicitSize + embeddedSize);
				while (explicitIndex < explicitSize || embeddedIndex < embeddedSize) {
					if (explicitIndex < explicitSize && embeddedIndex < embeddedSize) {
						PositionTriple explicitStop = (PositionTriple) explicitTabs.getItem(explicitIndex);
						PositionTriple styleStop = (PositionTriple) embeddedStyleTabs.getItem(embeddedIndex);
						if (explicitStop.position == styleStop.position) {
							mergedStops.add(explicitStop);
							explicitIndex++;
							embeddedIndex++;
						} else if (explicitStop.position < styleStop.position) {
							mergedStops.add(explicitStop);
							explicitIndex++;
						} else {
							mergedStops.add(styleStop);
							embeddedIndex++;
						}
					} else if (explicitIndex < explicitSize && embeddedIndex >= embeddedSize) {
						mergedStops.add((PositionTriple) explicitTabs.getItem(explicitIndex));
						explicitIndex++;
					} else if (explicitIndex >= explicitSize && embeddedIndex < embeddedSize) {
						mergedStops.add((PositionTriple) embeddedStyleTabs.getItem(embeddedIndex));
						embeddedIndex++;
					}
				}
				return mergedStops;
			} else {
				return explicitTabs.items;
			}
		}
		
		if (embeddedStyleTabs != null)
			return embeddedStyleTabs.items;
		
		return null;
	}
	
	public float measureLeftOffset(float currentWidth, CanvasRenderer measuringCanvas) {
		return computeTabOffset(currentWidth, measuringCanvas, DefaultDocumentProperties.DEFAULT_TAB_STOP);
	}

	public float measureRightOffset(float currentWidth,	CanvasRenderer measuringCanvas) {
		return computeTabOffset(currentWidth, measuringCanvas, DefaultDocumentProperties.DEFAULT_HANGING_INDENT);
	}

	/** Measures the width of a tab from the current position to the nearest tab stop.
	 */
	private float computeTabOffset(float currentWidth, CanvasRenderer measuringCanvas, int defaultTabStop) {
		ArrayList<PositionTriple> tabStops = mergeTabStops();
		float nearestAlign = 0;

		// With no stops, the target steps from 0 in default increments. If the increment converts
		// to 48 px and currentWidth is 100, the targets are 48, 96 and 144, which gives 44. A
		// currentWidth of 0 or less returns without stepping, and this path skips the minimum-gap
		// check below.
		if (tabStops == null) {
			while (currentWidth > nearestAlign)
				nearestAlign += measuringCanvas.tenthsToPixels(defaultTabStop);
			return nearestAlign - currentWidth;
		}

		int size = tabStops.size();
		int i = 0;
		PositionTriple next;
		// Each stop sets the target absolutely; past the last stop the target grows by the default
		// increment from there. With stops at 50 and 150 px, a 48 px increment and currentWidth
		// 160, the targets are 50, 150 and 198, which gives a gap of 38.
		do {
			if (i >= size) {
				// past the last stop: continue with default stops
				next = null;
				nearestAlign += measuringCanvas.tenthsToPixels(defaultTabStop);
			} else {
				next = tabStops.get(i);
				nearestAlign = measuringCanvas.tenthsToPixels(next.position);
			}
			i++;
		} while (currentWidth > nearestAlign);

		float difference = nearestAlign - currentWidth;
		// A stop that lands exactly on currentWidth gives a difference of 0, which this minimum
		// then replaces.
		float minimumGap = measuringCanvas.tenthsToPixels(DefaultDocumentProperties.MINIMUM_TAB_GAP);
		// Parsed as (next != null && next.row != 1) || difference < minimumGap. Either
		// condition replaces the gap with the minimum.
		if (next != null && next.row != 1 || difference < minimumGap)
			difference = minimumGap;
		return difference;
	}

	public PropertySet getParagraphProperties() {
		return paragraphProperties;
	}

	public PropertyCollection collectProperties(int[] propertyIds) {
		PropertyCollection props = new PropertyCollection();
		for (int i = 0; i < propertyIds.length; i++) {
			props.putProperty(propertyIds[i], getFallbackProperty(propertyIds[i]));
		}
		return props;
	}

	public DocumentData getParagraphTable() {
		return paragraphTable;
	}

	/**
	 * Reads LIST_ID and LIST_LEVEL through the fallback chain; a missing LIST_LEVEL means level 0.
	 */
	private void updateListState() {
		// First, determine if this is a list paragraph.
		int listId = this.listId;
		// listId is held at -1 during the lookup so that getVisibleProperty does not consult a
		// numbering resolver left over from the previously loaded paragraph.
		this.listId = -1;
		IntProperty listIdValue = (IntProperty) getFallbackProperty(DefaultDocumentProperties.LIST_ID);
		int newListId;
		if (listIdValue != null) newListId = listIdValue.getValue();
		else
			newListId = -1;
		
		if (newListId >= 0) {
			IntProperty listLevelValue = (IntProperty) getFallbackProperty(DefaultDocumentProperties.LIST_LEVEL);
			int newListLevel;
			if (listLevelValue != null)
				newListLevel = listLevelValue.getValue();
			else
				newListLevel = 0;

			if (listResolved && listId == newListId && listLevel == newListLevel)
				this.listId = listId;
			else {
				this.listId = newListId;
				this.listLevel = newListLevel;
				listResolved = false;
				resolveCharacterProperties();
			}
			
		} else {
			listResolved = true;
			listLevel = -1;
		}
	}

	/**
	 * The fields must be assigned before updateListState, because it reads through the fallback
	 * chain, which needs paragraphProperties and document.
	 */
	public void initialize(PropertySet paragraphProperties, int firstParagraph, int lastParagraph, DocumentData paragraphTable, Document document) {
		this.paragraphProperties = paragraphProperties;
		this.paragraphTable = paragraphTable;
		this.document = document;
		this.firstParagraph = firstParagraph;
		this.lastParagraph = lastParagraph;
		styleResolved = false;
		cachedTableLevel = -1;
		listResolved = false;
		updateListState();
	}

	/**
	 * Returns true if this paragraph is to be kept with the next one.
	 */
	public boolean isKeepTogether() {
		BoolValue result = (BoolValue) getFallbackProperty(DefaultDocumentProperties.KEEP_WITH_NEXT);
		return result.getValue();
	}

	/**
	 * True when both paragraphs are outside tables, or when they are at the same depth with the
	 * same cell boundary at that depth. For example, depths 1 and 2 give false, while depth 1 on
	 * both with boundaries 4 and 4 gives true.
	 */
	private boolean isSameTable(int paragraph) {
		int tableLevel = getTableLevel();
		int neighborTableLevel = paragraphTable.tableDepthAt(paragraph);

		if (tableLevel == 0 && neighborTableLevel == 0)
			return true;

		if (tableLevel != neighborTableLevel)
			return false;

		int firstCell = paragraphTable.findTableBoundary(firstParagraph, tableLevel, PropertyKeys.cellProperties);
		int lastCell = paragraphTable.findTableBoundary(paragraph, tableLevel, PropertyKeys.cellProperties);
		return firstCell == lastCell;
	}
	
	public int getLineSpacing() {
		return ((IntProperty) getFallbackProperty(DefaultDocumentProperties.LINE_SPACING)).getValue();
	}
	
	public int getSpacingRule() {
		return ((IntProperty) getFallbackProperty(DefaultDocumentProperties.SPACING_RULE)).getValue();
	}

	public int getLeftIndent() {
		IntProperty level = (IntProperty) getFallbackProperty(DefaultDocumentProperties.LEFT_INDENT);
		return level.getValue();

	}

	public int getRightIndent() {
		return ((IntProperty) getFallbackProperty(DefaultDocumentProperties.RIGHT_INDENT)).getValue();
	}

	public int getOutlineLevel() {
		IntProperty level = (IntProperty) getFallbackProperty(DefaultDocumentProperties.OUTLINE_LEVEL);
		return level.getValue();
	}

	public boolean isRightToLeft() {
		if (!rtlResolved) {
			rtlResolved = true;
			rtlValue = false;
			BoolValue rtl = (BoolValue) getFallbackProperty(DefaultDocumentProperties.RTL);
			if (rtl != null)
				rtlValue = rtl.value;
		}
		return rtlValue;
	}
	
	public int getListId() {
		return listId;
	}
	
	public int getListIdDirect() {
		return listId;
	}

	public int getListLevel() {
		return listLevel;
	}

	public int getListLevelDirect() {
		return listLevel;
	}

	/**
	 * For a list paragraph, places the SpanCursor at lastParagraph and initializes the resolver
	 * with the cursor as its fallback reader. Later calls return that resolver until the list
	 * state is reset, and a non-list paragraph gets null.
	 */
	public RunPropertyResolver resolveCharacterProperties() {
		RunPropertyResolver result;
		
		if (!listResolved) {
			listResolved = true;

			if (getListId() != -1) {
				if (listState == null)
					listState = new SpanCursor();
				listState.setSpan(document, paragraphTable, lastParagraph);

				if (characterProperties == null)
					characterProperties = new RunPropertyResolver();
				characterProperties.initialize(document, getListId(), getListLevel(), listState);
				result = characterProperties;
			} else {
				result = null;
			}
		} else {
			result = listId != -1 ? characterProperties : null;
		}
		
		return result;
	}
	
	/**
	 * With no style index the style sheet's default paragraph style is used, and with no style
	 * sheet the style stays null; either result is cached until initialize.
	 */
	private void resolveParagraphStyle() {
		if (!styleResolved) {
			IntProperty styleIndex = (IntProperty) paragraphProperties.getProperty(0);
			Document doc=document;
			paragraphStyle = ((doc.getStyleSheet()!=null)?(styleIndex == null ? doc
					.getStyleSheet().getParagraphStyle() : doc.getStyleSheet().getStyle(styleIndex.getValue())):null);
			styleResolved = true;
		}
	}
	
	/**
	 * Reloads only when paragraphIndex falls outside the cached range or the document or the table
	 * has changed, so stepping through one run reuses the loaded state.
	 */
	public void ensureLoaded(Document document, DocumentData paragraphTable, int paragraphIndex) {
		// Ensure we pick the right table
		if (paragraphProperties == null || firstParagraph > paragraphIndex || paragraphIndex > lastParagraph
		    || this.document != document || this.paragraphTable != paragraphTable) {

			rtlValue = false;
			rtlResolved = false;
			PropertySet paragraphProperties = paragraphTable.propertyAt(paragraphIndex, PropertyKeys.paragraphProperties);
			int firstParagraph = paragraphTable.startOf(paragraphIndex, PropertyKeys.paragraphProperties);
			// For paragraphIndex 7 with nextRunLength 3, lastParagraph is 7 + 3 - 1 = 9, while
			// firstParagraph is wherever startOf says the run begins.
			int lastParagraph = paragraphIndex + paragraphTable.nextRunLength(paragraphIndex, PropertyKeys.paragraphProperties) - 1;
			initialize(paragraphProperties, firstParagraph, lastParagraph, paragraphTable, document);
		}
	}
	
}
