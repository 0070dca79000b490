package com.lanrobex.office.word.layout.table;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.util.SprmFlagState;
import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.DocumentModel;
import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.chars.SpecialChars;
import com.lanrobex.office.word.draw.CanvasRenderer;
import com.lanrobex.office.word.draw.TextMeasurer;
import com.lanrobex.office.word.fields.NumberingFormatter;
import com.lanrobex.office.word.layout.box.Box;
import com.lanrobex.office.word.layout.box.BoxStyle;
import com.lanrobex.office.word.layout.box.ElementCursor;
import com.lanrobex.office.word.layout.box.LayoutException;
import com.lanrobex.office.word.layout.box.LeafBox;
import com.lanrobex.office.word.layout.box.TableBox;
import com.lanrobex.office.word.layout.box.ColumnBox;
import com.lanrobex.office.word.layout.box.TableCellBox;
import com.lanrobex.office.word.props.ParagraphProperties;
import com.lanrobex.office.word.props.RunPropertyResolver;
import com.lanrobex.office.word.props.SpanCursor;
import com.lanrobex.office.word.view.WordView;
import com.lanrobex.office.word.view.util.EdgeRect;

/**
 * Paints the laid-out text of a view and maps between text offsets and points. A line is placed
 * and walked the way LineLayout measured it: indents, list label, alignment, then the runs of the
 * line with their tabs and pictures. Points are in document pixels: x from the left of the text
 * column, y from the top of the line that holds the start offset the view passes in.
 */
public class PageRenderer implements ImageLoader.LoadListener {
	private static final int SELECTION_COLOR = 0x5533B5E5;
	private static final int GRID_COLOR = 0xFF808080;
	private static final int MARK_COLOR = 0xFF3070C0;
	private static final String PARAGRAPH_MARK = "\u00B6";

	private WordView view;
	private CanvasRenderer renderer;
	private LayoutManager layout;
	private DocumentModel text;
	private Document document;
	private final ElementIntMap tableScroll = new ElementIntMap();
	private final SpanCursor span = new SpanCursor();
	private final ParagraphProperties paragraph = new ParagraphProperties();
	private final Paint fill = new Paint();
	private int scrollX;
	private int highlight;
	private boolean showMarks;
	private Box currentRow;

	/**
	 * Where a line sits: its box, the offset it starts at, the left edge and width of its column,
	 * its top, and the cell and tables around it.
	 */
	private static class Line {
		LeafBox box;
		int start;
		int x;
		int top;
		int width;
		TableCellBox cell;
		TableBox table;
		TableBox outerTable;
		int level;
		int cellX;

		Line copy() {
			Line line = new Line();
			line.x = x;
			line.width = width;
			line.cell = cell;
			line.table = table;
			line.outerTable = outerTable;
			line.level = level;
			line.cellX = cellX;
			return line;
		}
	}

	/** What a walk over the visible lines does with each line and each table cell. */
	private abstract static class LineAction {
		abstract void line(Line line);

		void cell(TableBox table, TableCellBox cell, int x, int y, int height) {
		}
	}

	public PageRenderer(WordView view, CanvasRenderer renderer, LayoutManager layout,
			DocumentModel text, Document document) {
		this.view = view;
		this.renderer = renderer;
		this.layout = layout;
		this.text = text;
		this.document = document;
		fill.setStyle(Paint.Style.FILL);
	}

	public void onDestroy() {
		view = null;
		layout = null;
		text = null;
		document = null;
		currentRow = null;
	}

	// ---------------------------------------------------------------- drawing

	/**
	 * Draws the lines from the one holding startOffset, whose top goes to y, down to y + height,
	 * and no text at or past endOffset.
	 */
	public void drawPages(final int x, int y, int startOffset, int height, int endOffset) {
		LayoutManager layout = this.layout;
		if (layout == null)
			return;
		synchronized (layout.layoutRoot) {
			Line first = findLine(startOffset);
			if (first == null)
				return;
			final int originY = y - first.top;
			visit(x - scrollX, originY, y, y + height, endOffset, new LineAction() {
				@Override
				void line(Line line) {
					walk(line, Integer.MAX_VALUE, Float.MAX_VALUE, null, true);
				}

				@Override
				void cell(TableBox table, TableCellBox cell, int left, int top, int height) {
					renderer.setColor(GRID_COLOR);
					renderer.setStrokeWidth(1);
					renderer.paint.setStyle(Paint.Style.STROKE);
					renderer.strokeRect(new EdgeRect(left, top, left + cell.getWidth(), top + height));
				}
			});
		}
	}

	/**
	 * Draws the selection over the lines drawPages drew with the same arguments.
	 */
	public void drawOverlays(int x, int y, int startOffset, int height, int endOffset) {
		LayoutManager layout = this.layout;
		if (layout == null)
			return;
		TableRange selection = view.getSelection();
		if (selection.isEmpty())
			return;
		final int min = selection.getMinPos();
		final int max = selection.getMaxPos();
		fill.setColor(SELECTION_COLOR);
		synchronized (layout.layoutRoot) {
			Line first = findLine(startOffset);
			if (first == null)
				return;
			final int originY = y - first.top;
			final int shift = x - scrollX;
			visit(shift, originY, y, y + height, endOffset, new LineAction() {
				@Override
				void line(Line line) {
					int end = line.start + line.box.getLength();
					if (end <= min || line.start >= max)
						return;
					float left = walk(line, Math.max(min, line.start), Float.MAX_VALUE, null, false);
					float right = walk(line, Math.min(max, end), Float.MAX_VALUE, null, false);
					renderer.drawRect(new EdgeRect((int) left, line.top, (int) Math.ceil(right),
							line.top + line.box.getHeight()), fill);
				}
			});
		}
	}

	/**
	 * Draws the caret the cursor holds. canvasY is where document y 0 lies; offset is the width
	 * of the caret beyond one pixel.
	 */
	public void drawCaret(int canvasX, int canvasY, Cursor caret, int offset) {
		if (!caret.hasBox())
			return;
		int x = canvasX + caret.getX() - scrollX;
		int y = canvasY + caret.getY();
		renderer.setColor(highlight == 1 ? Color.WHITE : Color.BLACK);
		renderer.setStrokeWidth(Math.max(2, offset));
		renderer.drawLine(x, y, x, y + caret.getBoxLength());
	}

	/**
	 * Calls action for the lines and cells between clipTop and clipBottom, whose document tops
	 * are moved down by originY.
	 */
	private void visit(int x, int originY, int clipTop, int clipBottom, int endOffset,
			LineAction action) {
		Line root = new Line();
		root.x = x;
		root.width = view.getContentWidth();
		visitColumn((ColumnBox) layout.layoutRoot, 0, originY, clipTop, clipBottom, endOffset,
				root, action);
	}

	private void visitColumn(ColumnBox column, int pos, int y, int clipTop, int clipBottom,
			int endOffset, Line context, LineAction action) {
		// The line layout changes a column's lines holding the column.
		synchronized (column) {
			visitLines(column, pos, y, clipTop, clipBottom, endOffset, context, action);
		}
	}

	private void visitLines(ColumnBox column, int pos, int y, int clipTop, int clipBottom,
			int endOffset, Line context, LineAction action) {
		ColumnBox.TableIterator boxes = column.find(0);
		while (boxes.hasNext()) {
			Box box = boxes.next();
			int boxPos = pos + boxes.getXOffset();
			int top = y + boxes.getYOffset();
			if (boxPos >= endOffset || top > clipBottom)
				break;
			if (top + box.getHeight() < clipTop)
				continue;
			if (box instanceof LeafBox) {
				Line line = context.copy();
				line.box = (LeafBox) box;
				line.start = boxPos;
				line.top = top;
				action.line(line);
			} else if (box instanceof TableBox) {
				visitTable((TableBox) box, boxPos, top, clipTop, clipBottom, endOffset, context,
						action);
			}
		}
	}

	private void visitTable(TableBox table, int pos, int y, int clipTop, int clipBottom,
			int endOffset, Line context, LineAction action) {
		if (table.cellCount() == 0)
			return;
		int x = context.x;
		Line inner = context.copy();
		if (context.outerTable == null) {
			x -= tableScroll.get(table);
			inner.outerTable = table;
		}
		inner.table = table;
		inner.level = context.level + 1;
		TableBox.CellCursor cells = table.cursorOfIndex(0);
		while (cells.hasNext()) {
			TableCellBox cell = (TableCellBox) cells.nextCell();
			int cellPos = pos + cells.getXOffset();
			if (cellPos >= endOffset)
				break;
			// A cell merged into the one above is covered by that cell.
			if (cell.hasSpan() && cell.getSpanStart() != cell.index)
				continue;
			TableBox.Point2 at = table.getCellPosition(cell.index);
			int top = y + at.y;
			int height = table.spanWidth(cell);
			if (top > clipBottom || top + height < clipTop)
				continue;
			action.cell(table, cell, x + at.x, top, height);
			Line cellLine = inner.copy();
			cellLine.cell = cell;
			cellLine.cellX = x + at.x;
			cellLine.x = x + at.x + cell.getMarginLeft();
			cellLine.width = cell.getWidth() - cell.getMarginLeft() - cell.getMarginRight();
			visitColumn(cell, cellPos, top, clipTop, clipBottom, endOffset, cellLine, action);
		}
	}

	/**
	 * Walks the line from its start: with draw set it paints it. It stops before the character
	 * at stopOffset or the one that covers stopX, puts that character's offset in hit, and
	 * returns the x where the walk stopped.
	 */
	private float walk(Line line, int stopOffset, float stopX, IntHolder hit, boolean draw) {
		LeafBox box = line.box;
		int end = line.start + box.getLength();
		boolean exact = stopOffset != Integer.MAX_VALUE || stopX != Float.MAX_VALUE;
		if (hit != null)
			hit.value = end;
		paragraph.ensureLoaded(document, text, line.start);
		boolean first = line.start == paragraph.getFirstParagraph();
		float x = line.x + renderer.tenthsToPixels(paragraph.getLeftIndent()
				+ (first ? paragraph.getFirstLineIndent() : 0));
		float available = line.x + line.width - x
				- renderer.tenthsToPixels(paragraph.getRightIndent());
		float baseline = line.top + box.getOffsetX();

		BoxStyle style = box.getStyle();
		if (first && style != null) {
			RunPropertyResolver label = paragraph.resolveCharacterProperties();
			if (label != null) {
				label.render(renderer);
				String labelText = NumberingFormatter.formatListText(document, style, paragraph);
				float labelWidth = renderer.getStyles().stringWidth(labelText);
				float indent = NumberingFormatter.measureListIndent(document, style, renderer,
						paragraph);
				if (draw) {
					int align = label.getLevelAlignment();
					float left = align == 1 ? x - labelWidth / 2 : align == 2 ? x - labelWidth : x;
					drawText(labelText, 0, labelText.length(), left, baseline);
				}
				x += indent;
				available -= indent;
			}
		}

		// 1 centres the line, 2 puts it against the right indent.
		int align = paragraph.getOutlineLevel();
		if (align == 1)
			x += (available - box.getWidth()) / 2;
		else if (align == 2)
			x += available - box.getWidth();
		float lineLeft = x;

		int pos = line.start;
		while (pos < end) {
			if (pos >= stopOffset || x > stopX) {
				if (hit != null)
					hit.value = pos;
				return x;
			}
			span.setSpan(document, text, pos);
			int runEnd = Math.min(span.getSpanEnd() + 1, end);
			if (span.isSpecialSymbol()) {
				pos = runEnd;
				continue;
			}
			if (span.hasPicture()) {
				float width = drawPicture(x, baseline, available, draw);
				if (x + width > stopX) {
					if (hit != null)
						hit.value = x + width / 2 > stopX ? pos : runEnd;
					return x + width / 2 > stopX ? x : x + width;
				}
				x += width;
				pos = runEnd;
				continue;
			}
			span.applyTo(renderer);
			if (highlight == 1)
				renderer.getStyles().setColor(Color.WHITE);
			TextMeasurer styles = renderer.getStyles();
			CharSequence chars = text.getText(pos, runEnd - pos);
			if ((span.hasFootNote() && chars.charAt(0) == '\ue004')
					|| (span.hasEndNote() && chars.charAt(0) == '\ue003'))
				chars = SpecialChars.ASTERISK;
			int count = Math.min(chars.length(), runEnd - pos);
			int i = 0;
			while (i < count) {
				char c = chars.charAt(i);
				float width;
				int next = i + 1;
				if (c == '\t') {
					width = paragraph.measureRightOffset(x - lineLeft, renderer);
					if (draw && showMarks)
						drawMark("\u2192", x, baseline);
				} else {
					// A stretch without tabs is measured as a whole, as the layout did; a walk
					// that looks for a character goes one at a time.
					if (!exact) {
						while (next < count && chars.charAt(next) != '\t')
							next++;
					}
					width = styles.measureRange(chars, i, next);
					if (draw)
						drawVisible(chars, i, next, x, baseline);
				}
				if (pos + i >= stopOffset || x + width / 2 > stopX) {
					if (hit != null)
						hit.value = pos + i;
					return x;
				}
				x += width;
				i = next;
			}
			pos = runEnd;
		}
		if (hit != null)
			hit.value = Math.max(line.start, end - 1);
		return x;
	}

	/** Draws the characters of the range that show, skipping marks and control characters. */
	private void drawVisible(CharSequence chars, int start, int end, float x, float baseline) {
		TextMeasurer styles = renderer.getStyles();
		int i = start;
		while (i < end) {
			if (isShown(chars.charAt(i))) {
				int j = i + 1;
				while (j < end && isShown(chars.charAt(j)))
					j++;
				drawText(chars, i, j, x + styles.measureRange(chars, start, i), baseline);
				i = j;
			} else {
				if (showMarks && chars.charAt(i) == '\n')
					drawMark(PARAGRAPH_MARK, x + styles.measureRange(chars, start, i), baseline);
				i++;
			}
		}
	}

	private static boolean isShown(char c) {
		return c >= ' ' && !(c >= '\ue000' && c <= '\ue0ff');
	}

	private void drawText(CharSequence chars, int start, int end, float x, float baseline) {
		renderer.getTextRenderer().drawTextRun(chars, start, end, x, baseline);
	}

	private void drawMark(String mark, float x, float baseline) {
		TextMeasurer styles = renderer.getStyles();
		int color = styles.getColor();
		styles.setColor(MARK_COLOR);
		renderer.getTextRenderer().drawText(mark, x, baseline);
		styles.setColor(color);
	}

	/**
	 * Draws the picture of the current run standing on the baseline and returns its width, sized
	 * as LineLayout sized it. A picture still loading shows the loader's placeholder.
	 */
	private float drawPicture(float x, float baseline, float available, boolean draw) {
		ImageLoader loader = renderer.getImageLoader();
		int imageId = span.getImageId();
		int width;
		int height;
		ImageSource image = document.getImage(imageId);
		try {
			if (span.getImageWidth() != -1 && span.getImageHeight() != -1) {
				width = (int) (renderer.emuToPixels(span.getImageWidth()) + 1.0F);
				height = (int) (renderer.emuToPixels(span.getImageHeight()) + 1.0F);
			} else {
				ImageLoader.SizeInfo size = null;
				try {
					size = loader.loadSize(image);
				} catch (Exception e) {
					// the loader's own size is used
				}
				if (size == null)
					size = loader.getFullSize();
				width = size.width;
				height = size.height;
			}
			// A picture wider than the line was scaled down to the line's width.
			if (width > available) {
				height = Math.max(1, (int) (height * (available / width)));
				width = (int) available;
			}
			if (draw) {
				Bitmap bitmap = loader.requestBitmap(image, imageId, width, height,
						new SprmFlagState(), this);
				if (bitmap == null || bitmap.isRecycled())
					bitmap = loader.getBitmap();
				renderer.drawBitmap(bitmap, x, baseline - height, width, height);
			}
		} finally {
			document.releaseImage(imageId);
		}
		return width;
	}

	@Override
	public void onLoaded(ImageSource source, int requestId, Bitmap bitmap) {
		WordView view = this.view;
		if (view != null)
			view.redrawAll();
	}

	@Override
	public void onError(ImageSource source, int requestId, Throwable error) {
		// the placeholder stays
	}

	@Override
	public void onCancelled(ImageSource source, int requestId) {
	}

	// ---------------------------------------------------------------- positions

	/**
	 * The line holding offset, found by descending from the root through tables and cells; an
	 * offset past the text gives the last line. Null while nothing is laid out.
	 */
	private Line findLine(int offset) {
		Box box = layout.layoutRoot;
		int length = box.getLength();
		if (length == 0)
			return null;
		if (offset >= length)
			offset = length - 1;
		Line line = new Line();
		line.width = view.getContentWidth();
		int pos = 0;
		while (true) {
			Box child;
			synchronized (box) {
				ElementCursor cursor = box.find(offset - pos);
				if (cursor == null || !cursor.hasNext())
					return null;
				child = cursor.next();
				pos += cursor.getXOffset();
				line.top += cursor.getYOffset();
			}
			if (box instanceof TableBox) {
				TableBox table = (TableBox) box;
				TableCellBox cell = (TableCellBox) child;
				if (line.outerTable == null) {
					line.outerTable = table;
					line.x -= tableScroll.get(table);
				}
				line.table = table;
				line.level++;
				line.cell = cell;
				line.x += table.getCellPosition(cell.index).x;
				line.cellX = line.x;
				line.x += cell.getMarginLeft();
				line.width = cell.getWidth() - cell.getMarginLeft() - cell.getMarginRight();
			}
			if (child instanceof LeafBox) {
				line.box = (LeafBox) child;
				line.start = pos;
				return line;
			}
			box = child;
		}
	}

	/**
	 * Fills the cursor for the caret before offset: its line, its point and the table around it.
	 * The cursor keeps no box when the offset lies in no line.
	 */
	public void locateOffset(int offset, int startOffset, int endOffset, Cursor cursor) {
		LayoutManager layout = this.layout;
		if (layout == null)
			return;
		synchronized (layout.layoutRoot) {
			Line line = findLine(offset);
			Line origin = findLine(startOffset);
			if (line == null || origin == null)
				return;
			float x = walk(line, offset, Float.MAX_VALUE, null, false);
			fill(cursor, line, (int) x, line.top - origin.top);
			cursor.textPos = offset;
		}
	}

	/**
	 * Moves the cursor to the character at the point; x and y are in document pixels.
	 */
	public void hitTest(int x, int y, int startOffset, int endOffset, Cursor cursor) {
		LayoutManager layout = this.layout;
		if (layout == null)
			return;
		synchronized (layout.layoutRoot) {
			Line origin = findLine(startOffset);
			if (origin == null)
				return;
			x += scrollX;
			int top = y + origin.top;
			ElementCursor topBox = layout.layoutRoot.find(startOffset);
			if (!topBox.hasNext())
				return;
			topBox.currentCell();
			IntHolder inLine = new IntHolder();
			int lineStart;
			try {
				lineStart = layout.resolvePosition(tableScroll, startOffset, x,
						top - topBox.getYOffset(), inLine);
			} catch (LayoutException e) {
				return;
			} catch (RuntimeException e) {
				// a point below the last line
				lineStart = layout.layoutRoot.getLength() - 1;
			}
			Line line = findLine(lineStart);
			if (line == null)
				return;
			IntHolder hit = new IntHolder();
			float hitX = walk(line, Integer.MAX_VALUE, x, hit, false);
			fill(cursor, line, (int) hitX, line.top - origin.top);
			cursor.textPos = hit.value;
			currentRow = line.outerTable;
		}
	}

	/**
	 * Remembers the table at the point, which getCurrentRow hands out.
	 */
	public void touch(int x, int y, int startOffset, int endOffset) {
		Cursor cursor = new Cursor();
		hitTest(x, y, startOffset, endOffset, cursor);
		if (!cursor.hasBox())
			currentRow = null;
	}

	private void fill(Cursor cursor, Line line, int x, int y) {
		cursor.reset();
		cursor.box = line.box;
		cursor.x = x;
		cursor.y = y;
		cursor.boxY = y;
		cursor.height = line.box.getHeight();
		cursor.ascent = line.box.getOffsetX();
		cursor.offsetOfRow = line.start;
		cursor.cell = line.cell;
		cursor.cellX = line.cellX;
		cursor.table = line.table;
		cursor.parentTable = line.outerTable;
		cursor.tableLevel = line.level;
		cursor.upBoxOffset = 1;
		cursor.downBoxOffset = 1;
		span.setSpan(document, text, line.start);
		cursor.rtol = span.isRightToLeft();
	}

	/** The table the last hit fell in, or null. */
	public Box getCurrentRow() {
		return currentRow;
	}

	// ---------------------------------------------------------------- scrolling and modes

	public int getScrollX() {
		return scrollX;
	}

	public void setScrollX(int scrollX) {
		this.scrollX = scrollX;
	}

	public int getTableScrollX(Box table) {
		return tableScroll.get(table);
	}

	public void setTableScrollX(Box table, int scrollX) {
		tableScroll.put(table, scrollX);
	}

	/** How far the widest box reaches past the text column; 0 when none does. */
	public int getOverflowWidth() {
		LayoutManager layout = this.layout;
		if (layout == null)
			return 0;
		synchronized (layout.layoutRoot) {
			return Math.max(0, layout.layoutRoot.getWidth() - view.getContentWidth());
		}
	}

	/** 0 draws text in its colours, 1 in white for a dark background, 2 as 0 on a tint. */
	public void setHighlight(int highlight) {
		this.highlight = highlight;
	}

	public boolean isShowMarks() {
		return showMarks;
	}

	public void setShowMarks(boolean showMarks) {
		this.showMarks = showMarks;
	}
}
