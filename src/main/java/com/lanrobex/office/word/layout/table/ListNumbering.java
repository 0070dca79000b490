/*
 * Recomputes the per-level list counters stored as a BoxStyle on each paragraph's leaf box over a
 * text range, and marks dirty the boxes whose counters changed. applyNumbering is the entry point.
 * fillNumbering walks the range paragraph by paragraph with one shared cursor path. For each
 * paragraph, updateNumbering loads its properties into layoutTracker and compares fresh counters
 * with the stored ones. cachedCounts supplies those counters per resolved list id, carrying on
 * from the previous paragraph of the same list; the cache lasts for one fillNumbering call, and
 * layoutTracker is cleared after every applyNumbering.
 */
package com.lanrobex.office.word.layout.table;

import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.fields.NumberingFormatter;
import com.lanrobex.office.word.layout.box.BoxStyle;
import com.lanrobex.office.word.layout.box.ElementCursor;
import com.lanrobex.office.word.layout.box.LeafBox;
import com.lanrobex.office.word.props.ParagraphProperties;
import com.lanrobex.office.word.props.PropertyKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list numbers stored on paragraph layout elements up to date.
 */
public final class ListNumbering
{
	/**
	 * A single checker is reused for every search, and computeNumbers resets its result field
	 * after each read.
	 */
	private final NumberingCounter counter = new NumberingCounter();
	/**
	 * Receives from getCursorPath the offset of the requested position inside the path's leaf box.
	 */
	private final IntHolder scratchResult = new IntHolder();
	/**
	 * Holds the counters of the latest paragraph seen for each list, indexed by resolved list id,
	 * with null entries filling the gaps.
	 */
	private ArrayList cache = new ArrayList();
	ParagraphProperties layoutTracker = new ParagraphProperties(true);

	private static class NumberingCounter implements CursorList.Checker
	{
		int expectedValue;
		Document paragraph;
		int cachedCounts[];

		public void setParagraph(Document paragraph)
		{
			this.paragraph = paragraph;
		}

		/**
		 * Returns 1 to keep searching when the box has no style or its list start differs from
		 * expectedValue, and returns 0 after recording the matching box's counters.
		 */
		@Override
		public int check(LeafBox element)
		{
			int keepGoing;
			BoxStyle style = element.getStyle();
			if (style == null || expectedValue != NumberingFormatter.getListStart(paragraph, style))
			{
				keepGoing = 1;
			}
			else
			{
				this.cachedCounts = style.levels;
				keepGoing = 0;
			}
			return keepGoing;
		}
	}

	/**
	 * Builds level + 1 default counters, one for each level up to the requested one, read from
	 * layoutTracker's resolved properties.
	 */
	private int[] computeCounts(Document document, int listID, int level)
	{
		int[] counts = new int[level + 1];
		for (int i = 0; i <= level; i++)
		{
			counts[i] = layoutTracker.resolveCharacterProperties().getLevelLeftIndent(i);
		}
		return counts;
	}

	/**
	 * Searches the cursor path backwards for a box of the same list and returns its counters, or
	 * null when no box matched, since the field is reset after every read.
	 */
	private int[] computeNumbers(List list, int listID)
	{
		this.counter.expectedValue = listID;
		CursorList.filterReverse(list, counter);
		int[] counts = this.counter.cachedCounts;
		this.counter.cachedCounts = null;
		return counts;
	}

	/**
	 * Continues numbering from the list's previous paragraph: cached counters are laid over fresh
	 * defaults, and the entry at this paragraph's own level is incremented, then reset when it
	 * passes a positive limit. Example: cached {2, 5} at level 1 gives {2, 6}; at level 2 the
	 * default fills index 2 and nothing is incremented. The result is stored back for the next
	 * paragraph of the list.
	 */
	private int[] cachedCounts(Document document, List<ElementCursor> list, int listID, int level)
	{
		int[] counts = (int[])null;
		int[] cached = counts;
		if (listID < this.cache.size())
			cached = (int[])this.cache.get(listID);
		if (cached == null)
			cached = computeNumbers(list, listID);
		if (cached != null)
		{
			counts = computeCounts(document, listID, level);
			System.arraycopy(cached, 0, counts, 0, Math.min(cached.length, counts.length));
			if (level < cached.length)
			{
				counts[level] += 1;
				int maxValue = this.layoutTracker.resolveCharacterProperties().getStyleIndent();
				if ((maxValue > 0) && (counts[level] > maxValue))
					counts[level] = this.layoutTracker.resolveCharacterProperties().getLeftIndent();
			}
		}
		if (counts == null)
			counts = computeCounts(document, listID, level);
		while (listID >= this.cache.size())
			this.cache.add(null);
		this.cache.set(listID, counts);
		return counts;
	}

	/**
	 * Returns true when the box's numbering changes: either a style is removed from a paragraph
	 * outside any list, or the list id, the number of levels or any counter differs from what the
	 * box held.
	 */
	private boolean updateNumbering(DocumentData text, LeafBox node, int textPos, List<ElementCursor> path)
	{
		boolean layoutChanged = false;
		this.layoutTracker.ensureLoaded(text.getDocument(), text, textPos);
		int resolvedListID = this.layoutTracker.getResolvedListId();
		if (resolvedListID == -1)
		{
			layoutChanged = node.getStyle() != null;
			node.setStyle(null);
		}
		else
		{
			int listID = this.layoutTracker.getListIdDirect();
			int listLevel = this.layoutTracker.getListLevelDirect();
			// Counters are cached under the resolved list id, while the style stores the direct
			// id.
			int[] levelCounts = cachedCounts(text.getDocument(), path, resolvedListID, listLevel);
			BoxStyle style = node.getStyle();
			if (style == null)
			{
				style = new BoxStyle();
			}
			if ((style.levels != null) && (style.levels.length == levelCounts.length) && (style.listId == listID))
			{
				for (int i = 0; i < levelCounts.length; i++)
				{
					if (levelCounts[i] == style.levels[i])
						continue;
					layoutChanged = true;
					break;
				}
			}
			else
			{
				layoutChanged = true;
			}
			style.levels = levelCounts;
			style.listId = listID;
			node.setStyle(style);
		}
		return layoutChanged;
	}

	/**
	 * When the paragraph at from is shorter than the requested length, the scan backs up to that
	 * paragraph's start so the first paragraph is renumbered too; otherwise the first paragraph is
	 * renumbered only if from already lies at its start.
	 */
	private boolean fillNumbering(LayoutManager layoutCache, int from, int length)
	{
		int right = from + length;
		DocumentData text = layoutCache.textSource;
		int firstParaPos = text.findParagraphStart(from, PropertyKeys.paragraphProperties);
		int paraLen = text.findParagraphLength(from, PropertyKeys.paragraphProperties);
		if (paraLen < length)
		{
			paraLen += from - firstParaPos;
			from = firstParaPos;
		}
		List path = layoutCache.getCursorPath(from, scratchResult);
		boolean layoutChanged;
		if (path.size() >= 1)
		{
			int pathOffset = scratchResult.value;
			this.counter.setParagraph(text.getDocument());
			boolean firstChanged = firstParaPos == from
					? updateNumbering(text,
					(LeafBox) ((ElementCursor) path.get(path.size() - 1)).currentElement(), from, path)
					: false;
			// left and span cover the leaf box that holds from, so the loop below begins at the
			// following box.
			int left = from - pathOffset;
			int span = paraLen + pathOffset;
			if (firstChanged)
			{
				layoutCache.dirtyRanges.markRange(left, span);
				layoutChanged = true;
			}
			else
			{
				layoutChanged = false;
			}
			// Each step advances the path by the previous span, then takes the next span from the
			// last paragraph position the tracker has just loaded.
			for (int pos = left + span; pos < right; pos += span)
			{
				CursorList.advanceToOffset(path, span);
				boolean modified = updateNumbering(text,
						(LeafBox) ((ElementCursor) path.get(path.size() - 1)).currentElement(), pos, path);
				span = this.layoutTracker.getLastParagraph() - pos + 1;
				if (modified)
				{
					layoutCache.dirtyRanges.markRange(pos, span);
					layoutChanged = true;
				}
			}
			// Clearing here keeps counters from one call out of the next.
			this.cache.clear();
		}
		else
		{
			layoutChanged = false;
		}
		return layoutChanged;
	}

	public boolean applyNumbering(LayoutManager layoutCache, int from, int length)
	{
		boolean changed = fillNumbering(layoutCache, from, length);
		this.layoutTracker.clear();
		return changed;
	}
}
