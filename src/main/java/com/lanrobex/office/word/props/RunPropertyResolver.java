/*
 * Resolves numbering and character properties for one level of one list. initialize binds the
 * document, the list and the level, loads the list's own property set and any base chain named at
 * 800, and clears the per-level caches. resolveProperties fills those caches from the level's
 * property set on first use. Character lookups try the level's overrides, then the fallback
 * reader, then the level's style, and getEffectiveProperty adds defaults after that.
 */
package com.lanrobex.office.word.props;

import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.styles.ListStyle;
import com.lanrobex.office.word.styles.Style;
import com.lanrobex.office.word.draw.CanvasRenderer;
import com.lanrobex.office.word.fields.ParagraphStyleApplier;

public class RunPropertyResolver extends PropertyResolverBase {

	int listId;

	int listLevel;

	private PropertyReader fallbackProperties;

	private PropertySet directProperties;

	private PropertySet baseStyleProperties;
	
	private PropertySet numberingProperties;
	private PropertySet resolvedProperties;
	
	boolean dirty;
	Style cachedStyle;
	private Style paragraphStyle;
	private boolean resolved;
	private PropertySet characterOverrides;
	
	/**
	 * The list id, the level and the direct and base properties stay until the next initialize.
	 */
	public void clear() {
		document = null;
		fallbackProperties = null;
		dirty = false;
		cachedStyle = null;
		resolved = false;
		resolvedProperties = null;
		characterOverrides = null;
		numberingProperties = null;
		paragraphStyle = null;
	}

	/**
	 * Follows a base chain at most two steps. Without an id at 803 the given list's properties are
	 * returned as they are. Otherwise that style's list is read, and if that list names another
	 * list at 800, the latter is returned.
	 */
	private PropertySet resolveStyleChain(int listId) {
		PropertySet listProperties = document.getListProperties(listId);
		int styleId = listProperties.getInt(803, -1);
		if (styleId == -1) {
			return listProperties;
		} else {
			ListStyle style = (ListStyle) document.getStyleSheet().getStyle(styleId);
			PropertySet abstractList = document.getListProperties(style.getListId());
			int styleId2 = abstractList.getInt(800, -1);
			if (styleId2 == -1) {
				return abstractList;
			} else {
				return document.getListProperties(styleId2);
			}
		}
	}

	public int getLevelAlignment() {
		IntProperty alignment = (IntProperty) getResolvedProperty(908);
		return alignment.getValue();
	}

	/**
	 * A highlight with a non-zero index wins. Otherwise the color at 109 is used, taken from
	 * DefaultValues when unset. If that color is auto, the font color at 108 is inverted and made
	 * opaque, so black (rgb 0x000000) yields 0xFFFFFFFF. If both are auto, the result is -1.
	 */
	public int getShadingColor() {
		HighlightColor highlightColor = (HighlightColor) getEffectiveProperty(119);
		ColorValue bgColor;
		int theColor;
		if (highlightColor != null && highlightColor.getIndex() != 0) {
			theColor = highlightColor.getRgb();
		} else {
			bgColor = (ColorValue) getEffectiveProperty(109);
			if (bgColor == null) {
				bgColor = (ColorValue) (DefaultValues.DEFAULTS.getProperty(109));
			}
			if (!bgColor.isAuto()) {
				theColor = bgColor.getIntValue();
			} else {
				bgColor = (ColorValue) getEffectiveProperty(108);
				if (!bgColor.isAuto())
					theColor = 0xff000000 | (~bgColor.getRgb());
				else
					theColor = -1;
			}
			
		}
		return theColor;
	}
	
	public int getSpacingBefore() {
		return ((IntProperty) getEffectiveProperty(112)).getValue();
	}
	
	public String getFontName() {
		IntProperty value = (IntProperty) getEffectiveProperty(100);
		return document.getFontName(value.getValue());
	}

	/**
	 * The list's property set must exist, since getInt is called on it; the cleared caches make
	 * the next lookup resolve the new level.
	 */
	public void initialize(Document document, int listId, int listLevel, PropertyReader fallbackProperties) {
		this.document = document;
		this.fallbackProperties = fallbackProperties;
		this.listId = listId;
		this.listLevel = listLevel;
		directProperties = this.document.getListProperties(listId);
		int baseStyleId = directProperties.getInt(800, -1);
		if (baseStyleId != -1)
			baseStyleProperties = resolveStyleChain(baseStyleId);
		else
			baseStyleProperties = null;
		
		dirty = false;
		cachedStyle = null;
		resolved = false;
		resolvedProperties = null;
		characterOverrides = null;
		numberingProperties = null;
		paragraphStyle = null;
	}
	
	public void render(CanvasRenderer renderer) {
		ParagraphStyleApplier.applyCharProperties(document, renderer, this);
	}

	public final PropertySet getDirectProperties() {
		return directProperties;
	}
	
	/**
	 * Takes the level's set from the list first, then from the base chain, and returns
	 * PropertyBuilder.EMPTY instead of null when neither has it.
	 */
	private final PropertySet findLevelProperties(int levelPropertyId) {
		
		PropertyHolder levelHolder = (PropertyHolder) (directProperties.getProperty(NumberingDefinition.levelPropertyIds[levelPropertyId]));
		
		PropertySet levelProperties = null;
		if (levelHolder != null)
			levelProperties = levelHolder.getReference();
		if (levelProperties == null && baseStyleProperties != null) {

			levelHolder = (PropertyHolder) (baseStyleProperties.getProperty(NumberingDefinition.levelPropertyIds[levelPropertyId]));
			if (levelHolder != null)
				levelProperties = levelHolder.getReference();
		}
		
		return levelProperties == null ? PropertyBuilder.EMPTY : levelProperties;
		
	}

	private final PropertyValue getPropertyOrDefault(PropertySet props, int propertyId) {
		PropertyValue value = props.getProperty(propertyId);
		if (value == null) {
			value = PropertyBuilder.EMPTY.getProperty(propertyId);
		}
		return value;
	}
	
	private final PropertyValue getResolvedProperty(int propertyId) {
		resolveProperties();
		return getPropertyOrDefault(resolvedProperties, propertyId);
	}

	@Override
	public boolean isPositioned() {
		return false;
	}

	public PropertyValue getEffectiveProperty(int propertyId) {
		PropertyValue value = getVisibleProperty(propertyId);
		if (value == null) {
			value = findDefaultValue(propertyId);
		}
		return value;
	}

	public int getTableIndent() {
		return ((IntProperty) getResolvedProperty(902)).getValue();
	}

	public int getLevelTableIndent(int level) {
		PropertySet levelProperties = findLevelProperties(level);
		
		return ((IntProperty) getPropertyOrDefault(levelProperties,
				902)).getValue();
	}

	/**
	 * Resolves the level properties if needed, then reads the cache directly.
	 */
	public StringValue getTabStops() {
		// Unlike the other level getters, this one skips getPropertyOrDefault, so a missing 907
		// returns null.
		resolveProperties();
		return (StringValue) resolvedProperties.getProperty(907);
	}

	/**
	 * ParagraphProperties calls this for list paragraphs: the level's numbering set at 909 comes
	 * first, then the level's style.
	 */
	public PropertyValue getNumberingProperty(int propertyId) {
		resolveProperties();
		PropertyValue value = numberingProperties != null ? numberingProperties.getProperty(propertyId) : null;
		if (value == null && paragraphStyle != null)
			value = findParagraphStyleValue(paragraphStyle, propertyId);
		return value;
	}
	
	@Override
	public PropertyValue getRawProperty(int propertyId) {
		return getEffectiveProperty(propertyId);
	}

	public int getStyleIndent() {
		IntProperty level = (IntProperty) getResolvedProperty(903);
		return level.getValue();
	}

	public PropertyValue getCharacterOverride(int propertyId) {
		resolveProperties();
		PropertyValue value = characterOverrides != null ? characterOverrides.getProperty(propertyId) : null;
		if (value == null && paragraphStyle != null)
			value = findSpanStyleValue(paragraphStyle, propertyId);
		return value;
	}

	/**
	 * Runs once per initialize. It takes the level's set, then its numbering set (909), override
	 * set (910) and style id (904), and leaves each of them null when absent; resolving a style id
	 * needs a style sheet.
	 */
	private final void resolveProperties() {
		if (!resolved) {
			resolvedProperties = findLevelProperties(listLevel);
			if (resolvedProperties != null) {
				ReferenceValue numberingPropertiesItem = (ReferenceValue) resolvedProperties
						.getProperty(909);
				if (numberingPropertiesItem != null)
					numberingProperties = numberingPropertiesItem.getReference();
				ReferenceValue characterOverridesItem = (ReferenceValue) resolvedProperties
						.getProperty(910);
				if (characterOverridesItem != null)
					characterOverrides = characterOverridesItem.getReference();
				int styleId = resolvedProperties.getInt(904, -1);
				if (styleId != -1)
					paragraphStyle = document.getStyleSheet().getStyle(styleId);
			}
			resolved = true;
		}
	}

	@Override
	public PropertyValue getVisibleProperty(int propertyId) {
		PropertyValue value = null;

		resolveProperties();
		
		if (characterOverrides != null) {
			value = characterOverrides.getVisibleProperty(propertyId);
		}
		// properties 106 and 113 are never taken from the fallback source
		if (value == null && propertyId != 106 && propertyId != 113) {
			// As a result, getWidthPercent and getFirstLineWidth see only overrides, the style and
			// defaults.
			value = fallbackProperties.getVisibleProperty(propertyId);
		}
		if (value == null && paragraphStyle != null) {
			value = findSpanStyleValue(paragraphStyle, propertyId);
		}
		return value;
	}

	public int getLeftIndent() {
		IntProperty level = (IntProperty) getResolvedProperty(900);
		return level.getValue();
	}

	public int getLevelLeftIndent(int level) {
		PropertySet levelProperties = findLevelProperties(level);
		
		return ((IntProperty) getPropertyOrDefault(levelProperties,
				900)).getValue();
	}

	public int getNumberFormat() {
		return ((IntProperty) getResolvedProperty(902)).getValue();
	}

	public int getLevelSuffix() {
		return ((IntProperty) getResolvedProperty(906)).getValue();
	}
	
	public int getFontColor() {
		return ((ColorValue)getEffectiveProperty(108)).getIntValue();
	}

	public int getWidthPercent() {
		return ((IntProperty)getEffectiveProperty(106)).getValue();
	}

	/**
	 * Uses the color at 113 when it is set and not auto; otherwise the font color.
	 */
	public int getFirstLineWidth() {
		ColorValue color = (ColorValue)getEffectiveProperty(113);
		return color != null && !color.isAuto() ? color.getIntValue() : getFontColor();
	}
	
}
