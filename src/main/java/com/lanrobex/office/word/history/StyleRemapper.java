package com.lanrobex.office.word.history;

import android.util.SparseIntArray;

import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.props.FlagMarkerProperty;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.NumberingDefinition;
import com.lanrobex.office.word.props.PropertyCollection;
import com.lanrobex.office.word.props.PropertyHolder;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.ReferenceValue;
import com.lanrobex.office.word.props.SingleProperty;
import com.lanrobex.office.word.styles.Style;

public class StyleRemapper
{
	WordJournal sourceDocument;
	WordJournal targetDocument;
	boolean sameSource;
	
	SparseIntArray fontIndexMap = new SparseIntArray();
	SparseIntArray styleIndexMap = new SparseIntArray();
	SparseIntArray paragraphIndexMap = new SparseIntArray();

	public StyleRemapper(WordJournal source, WordJournal target)
	{
		sourceDocument = source;
		targetDocument = target;
		sameSource = source.timestamp == target.timestamp;
	}

	public int mapStyle(int index)
	{
		int styleIndex = styleIndexMap.get(index, -1);
		if (styleIndex == -1)
		{
			PropertySet style = sourceDocument.getFont(index);
			styleIndex = targetDocument.indexOfRecord(style);
			styleIndexMap.append(index, styleIndex);
		}
		return styleIndex;
	}

	public int mapParagraphStyle(int index)
	{
		int styleIndex = paragraphIndexMap.get(index, -1);
		if (styleIndex == -1)
		{
			// Same source: indices below the target's count are kept as they are
			if (sameSource && index < targetDocument.getPropertySetCount())
				styleIndex = index;
			else
			{
				PropertySet style = sourceDocument.getListProperties(index);
				remapParagraphProperties(style);
				styleIndex = targetDocument.appendObject(style);
			}
			paragraphIndexMap.append(index, styleIndex);
		}
		return styleIndex;
	}

	public int mapFont(int index)
	{
		int newIndex = fontIndexMap.get(index, -1);
		if (newIndex == -1)
		{
			Style style = sourceDocument.getStyleSheet().getStyle(index);
			String fontName = style.getName();
			
			newIndex = targetDocument.getStyleSheet().findStyleIndex(fontName);
			if (targetDocument.getStyleSheet().getStyle(newIndex) == null)
			{
				// Not yet in the target: add it and remap its own references
				newIndex = targetDocument.getStyleSheet().addStyle(style);
				fontIndexMap.append(index, newIndex);
				style.apply(this);
			}
			else
				fontIndexMap.append(index, newIndex);
		}
		return newIndex;
	}

	private void remapParagraphProperties(PropertySet props)
	{
		if (props == null)
			return;
		
		PropertyCollection pc = (PropertyCollection) props;
		int oldparaStyle = pc.getInt(800, -1);
		if (oldparaStyle != -1)
		{
			int newparaStyle = mapParagraphStyle(oldparaStyle);
			pc.putProperty(800, IntProperty.of(newparaStyle));
		}
		
		int oldAsciiFontFamily = pc.getInt(802, -1);
		if (oldAsciiFontFamily != -1)
		{
			int newAsciiFontFamily = mapFont(oldAsciiFontFamily);
			pc.putProperty(802, IntProperty.of(newAsciiFontFamily));
		}

		int oldeastAsianFontFamily = pc.getInt(803, -1);
		if (oldeastAsianFontFamily != -1)
		{
			int neweastAsianFontFamily = mapFont(oldeastAsianFontFamily);
			pc.putProperty(803, IntProperty.of(neweastAsianFontFamily));
		}
		
		for (int ilvl = 0; ilvl < NumberingDefinition.levelPropertyIds.length; ilvl++) 
		{
			PropertyHolder holder = (PropertyHolder) pc.getProperty(NumberingDefinition.levelPropertyIds[ilvl]);
			if (holder != null)
				remapStyleProperties(holder.getReference());
		}
	}

	private void remapStyleProperties(PropertySet props)
	{
		if (props == null)
			return;
		PropertyCollection pc = (PropertyCollection) props;
		int oldAsciiFontFamily = pc.getInt(904, -1);
		if (oldAsciiFontFamily != -1)
		{
			int newAsciiFontFamily = mapFont(oldAsciiFontFamily);
			pc.putProperty(904, IntProperty.of(newAsciiFontFamily));
		}
		
		ReferenceValue para = (ReferenceValue) pc.getProperty(909);
		if (para != null)
			remapCharacterProperties(para.getReference());
		
		ReferenceValue rpr = (ReferenceValue) pc.getProperty(910);
		if (rpr != null)
			remapCharacterProperties(rpr.getReference());
	}

	public void remapCharacterProperties(PropertySet props)
	{
		if (props == null)
			return;
		
		PropertyCollection pc = (PropertyCollection) props;
		int oldAsciiFontFamily = pc.getInt(0, -1);
		if (oldAsciiFontFamily != -1)
		{
			int newAsciiFontFamily = mapFont(oldAsciiFontFamily);
			pc.putProperty(0, IntProperty.of(newAsciiFontFamily));
		}
		
		if (!sameSource)
		{
			// Drop properties 1 and 2 when copying between different documents
			if (pc.getProperty(1) != null)
				pc.removeProperty(1);
			if (pc.getProperty(2) != null)
				pc.removeProperty(2);
		}
		
		remapProperty(100, pc);
		remapProperty(101, pc);
		remapProperty(102, pc);
		remapProperty(103, pc);
		
		int oldParaStyle = pc.getInt(209, -1);
		if (oldParaStyle != -1)
		{
			int newParaStyle = mapParagraphStyle(oldParaStyle);
			pc.putProperty(209, IntProperty.of(newParaStyle));
		}
	}
	
	public void remapRunProperties(IndexedPropertyList props, int paraIndex)
	{
		int oldAsciiFontFamily = props.getInt(0, -1);
		if (oldAsciiFontFamily != -1)
		{
			int newAsciiFonttFamily = mapFont(oldAsciiFontFamily);
			props.add(new SingleProperty(0, IntProperty.of(newAsciiFonttFamily)), paraIndex);
		}
		if (!sameSource)
		{
			// Mark properties 1 and 2 when copying between different documents
			if (props.getProperty(1) != null)
				props.add(new SingleProperty(1, FlagMarkerProperty.INSTANCE), paraIndex);
			if (props.getProperty(2) != null)
				props.add(new SingleProperty(2, FlagMarkerProperty.INSTANCE), paraIndex);
		}
		remapProperty(100, props, paraIndex);
		remapProperty(101, props, paraIndex);
		remapProperty(102, props, paraIndex);
		remapProperty(103, props, paraIndex);
		int oldParaStyle = props.getInt(209, -1);
		if (oldParaStyle != -1)
		{
			int newParaStyle = mapParagraphStyle(oldParaStyle);
			props.add(new SingleProperty(209, IntProperty.of(newParaStyle)), paraIndex);
		}
		// Image reference: copy the entry into the target document
		int image = props.getInt(121, -1);
		if (image != -1)
		{
			ImageSource entry = sourceDocument.getImage(image);
			int newReferenceValue = RangeCopier.importImage(entry, targetDocument);
			sourceDocument.releaseImage(image);

			props.add(new SingleProperty(121, IntProperty.of(newReferenceValue)), paraIndex);
		}
	}
	
	private void remapProperty(int key, PropertyCollection pc)
	{
		int oldStyle = pc.getInt(key, -1);
		if (oldStyle != -1)
		{
			int newStyle = mapStyle(oldStyle);
			pc.putProperty(key, IntProperty.of(newStyle));
		}
	}
 
	private void remapProperty(int key, IndexedPropertyList pc, int paraIndex)
	{
		int oldStyle = pc.getInt(key, -1);
		if (oldStyle != -1)
		{
			int newStyle = mapStyle(oldStyle);
			pc.add(new SingleProperty(key, IntProperty.of(newStyle)), paraIndex);
		}
	}
}
