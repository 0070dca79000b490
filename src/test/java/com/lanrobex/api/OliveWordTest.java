package com.lanrobex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanrobex.edit.EditApplication;
import com.lanrobex.office.ErrorActivity;
import com.lanrobex.office.word.WordCountScheduler;
import com.lanrobex.office.word.WordCounter;
import com.lanrobex.office.word.layout.table.TableRange;
import com.lanrobex.office.word.view.WordView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The viewer as a host drives it: operator, view, init with a file, start, then what the host
 * reads and taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = EditApplication.class)
public class OliveWordTest {
	private static final int WIDTH = 600;
	private static final int HEIGHT = 800;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The host's listener: it keeps what the view reports. */
	static class Host implements CommentListener, HyperlinkListener, NoteListener {
		String url;
		SparseArray<String> note;
		ArrayList<String[]> comments;

		@Override
		public void getComment(ArrayList<String[]> comments) {
			this.comments = comments;
		}

		@Override
		public void getHyperlink(String url) {
			this.url = url;
		}

		@Override
		public void getNote(SparseArray<String> note) {
			this.note = note;
		}
	}

	final Host host = new Host();
	OliveWordOperator operator;
	OliveWordView view;

	File resource(String name) throws Exception {
		File file = new File(folder.getRoot(), name);
		try (InputStream in = getClass().getResourceAsStream("/word/" + name)) {
			Files.copy(in, file.toPath());
		}
		return file;
	}

	/** The host's screen: the operator and a view of the test's size in its layout. */
	Activity show() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		operator = new OliveWordOperator(activity, host);
		view = new OliveWordView(activity, null);
		activity.setContentView(view, new ViewGroup.LayoutParams(WIDTH, HEIGHT));
		view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, WIDTH, HEIGHT);
		return activity;
	}

	/** Opens a test document the way a host does and waits until its text is laid out. */
	void open(String name, String lastWords) throws Exception {
		open(resource(name), null, lastWords);
	}

	void open(File file, String password, String lastWords) throws Exception {
		show();
		operator.init(view, Uri.fromFile(file));
		assertEquals(password != null, operator.isEncrypted());
		operator.start(operator.isEncrypted(), password);

		WordView layout = view.layout;
		long deadline = System.currentTimeMillis() + 60000;
		// Loaded, then laid out: the height stays the same for a while.
		int height = -1;
		int steady = 0;
		while (steady < 5) {
			assertTrue("laid out in time", System.currentTimeMillis() < deadline);
			Thread.sleep(100);
			boolean loaded = layout.isLayoutReady() && text().contains(lastWords);
			steady = loaded && layout.getContentHeight() == height ? steady + 1 : 0;
			height = layout.getContentHeight();
		}
	}

	String text() {
		return view.layout.getDocument().getText(0, view.layout.getDocument().getLength()).toString();
	}

	Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		view.layout.redrawAll();
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Counts the pixels of rows top to bottom that the test accepts. */
	static int count(Bitmap bitmap, int top, int bottom, boolean red) {
		int n = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int c = bitmap.getPixel(x, y);
				if (red ? Color.red(c) > 180 && Color.green(c) < 90 && Color.blue(c) < 90 : dark(c))
					n++;
			}
		}
		return n;
	}

	static boolean dark(int c) {
		return Color.red(c) < 90 && Color.green(c) < 90 && Color.blue(c) < 90;
	}

	/** The longest run of pixels in one row in the links' colour, navy. */
	static int longestLine(Bitmap bitmap) {
		int longest = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0, run = 0; x < bitmap.getWidth(); x++) {
				int c = bitmap.getPixel(x, y);
				run = Color.red(c) < 90 && Color.green(c) < 90 && Color.blue(c) > 100 ? run + 1 : 0;
				longest = Math.max(longest, run);
			}
		}
		return longest;
	}

	void tap(int offset) {
		WordView layout = view.layout;
		layout.setSelection(offset, offset, false);
		int x = layout.getCaretX() + layout.getLeftMargin() + 2;
		int y = layout.getCaretY() - layout.getScrollY() + 4;
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	void openSample() throws Exception {
		open("sample.doc", "See the mark and a link.");
	}

	@Test
	public void docIsDrawn() throws Exception {
		openSample();
		// The trial banner in red on top, the black text below it, nothing past the last line.
		Bitmap page = draw();
		assertTrue(count(page, 0, 60, true) > 200);
		assertTrue(count(page, 60, 200, false) > 500);
		int bottom = view.layout.getContentHeight();
		assertEquals(0, count(page, bottom + 5, HEIGHT, false));

		// Zoomed in twice as far, the same text is laid out again, taller.
		assertEquals(view.getZoom() * 2, operator.setZoom(2), 0.01);
		long deadline = System.currentTimeMillis() + 30000;
		while (view.layout.getContentHeight() < bottom * 3 / 2) {
			assertTrue(System.currentTimeMillis() < deadline);
			Thread.sleep(50);
		}
	}

	@Test
	public void searchFindsBothWaysAndIsDrawn() throws Exception {
		openSample();
		String text = text();
		Bitmap page = draw();
		// Case folded: "paragraph" twice, forwards and back.
		int first = text.indexOf("paragraph");
		int second = text.indexOf("paragraph", first + 1);
		assertTrue(operator.setSearchPattern("PARAGRAPH", 0));
		assertEquals(first, view.layout.getSelectionStart());
		assertTrue(operator.findNext());
		assertEquals(second, view.layout.getSelectionStart());
		assertEquals(second + 9, view.layout.getSelectionEnd());
		assertFalse(operator.findNext());
		assertTrue(operator.findPrev());
		assertEquals(first, view.layout.getSelectionStart());
		// The match is drawn over the text.
		assertFalse(draw().sameAs(page));
		// Matched case only: nothing in capitals, the word as written.
		assertFalse(operator.setSearchPattern("PARAGRAPH", 1));
		assertTrue(operator.setSearchPattern("paragraph", 1));
		assertEquals(first, view.layout.getSelectionStart());
		operator.finishSearching();
	}

	@Test
	public void statisticsCountTheText() throws Exception {
		openSample();
		// The count of the laid-out text, once it is finished.
		final CountDownLatch counted = new CountDownLatch(1);
		WordCountScheduler scheduler = view.layout.getPageSettings();
		scheduler.setListener(new WordCountScheduler.Listener() {
			@Override
			public void onUpdate(WordCounter counter) {
				if (counter.isFinished())
					counted.countDown();
			}
		});
		assertTrue(counted.await(30, TimeUnit.SECONDS));
		long[] stats = operator.documentStatic();
		assertEquals(41, stats[2]);
		assertEquals(14, stats[3]);
		assertTrue(stats[0] > stats[1]);
	}

	/** Runs the host's main thread until rows top to bottom (text y) are in view. */
	void scrolledTo(int top, int bottom) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (top < view.layout.getScrollY() || bottom > view.layout.getScrollY() + HEIGHT) {
			assertTrue(top + "-" + bottom + " at " + view.layout.getScrollY(), System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Search hits and bookmarks far down, and a dragged selection's handle, are scrolled into view. */
	@Test
	public void selectionIsScrolledIntoView() throws Exception {
		open("interact.docx", "Last words of the falcon notes.");
		TableRange.Location hit = new TableRange.Location();
		assertTrue(operator.setSearchPattern("falcon", 0));
		while (operator.findNext()) {
			view.layout.getSelectionStartLocation(hit);
			scrolledTo(hit.y, hit.y + 10);
		}
		assertTrue(hit.y > 3 * HEIGHT);
		operator.goToBookmark("intro");
		scrolledTo(0, 10);
		view.selecting = true;
		view.endPosition.y = 2 * HEIGHT;
		view.onDocumentChanged();
		// Its end handle's picture is in view under the end.
		scrolledTo(2 * HEIGHT, 2 * HEIGHT + 10);
	}

	/** Opened into a sized view, the lines keep within the right margin; the links are underlined in their colour. */
	@Test
	public void linesKeepToTheMarginsAndLinksAreUnderlined() throws Exception {
		open("interact.docx", "Last words of the falcon notes.");
		Bitmap page = draw();
		int margin = view.layout.getLeftMargin();
		assertEquals(0, count(Bitmap.createBitmap(page, WIDTH - margin, 0, margin, HEIGHT), 0, HEIGHT, false));
		assertTrue(longestLine(page) > 50);
	}

	@Test
	public void bookmarksAreListedAndJumpedTo() throws Exception {
		openSample();
		String text = text();
		assertEquals(Arrays.asList("mark"), operator.listBookmarks());
		operator.goToBookmark("mark");
		assertEquals(text.indexOf("the mark"), view.layout.getSelectionStart());
		assertEquals(text.indexOf("the mark") + 8, view.layout.getSelectionEnd());
	}

	@Test
	public void tapsShowTheNoteAndHandTheLinkOut() throws Exception {
		openSample();
		String text = text();
		tap(text.indexOf('\ue004'));
		assertEquals("\ue006The footnote text.\n", host.note.get(1));
		tap(text.indexOf("a link") + 2);
		assertEquals("http://example.com/", host.url);
	}

	/** A tap on commented text hands out the comment titled with its author. */
	@Test
	public void commentsAreTitledWithTheirAuthors() throws Exception {
		for (String name : new String[] {"interact.docx", "interact.doc"}) {
			open(name, "Last words of the falcon notes.");
			tap(text().indexOf("winter range") + 2);
			assertEquals("Comment 2 by Bob Jones", host.comments.get(0)[0]);
		}
	}

	@Test
	public void encryptedDocOpensWithItsPassword() throws Exception {
		open(resource("secret.doc"), "secret", "Secret text.");
		assertTrue(count(draw(), 0, 200, false) > 100);
	}

	/** Chinese text wraps between its characters, never before "，" or "。". */
	@Test
	public void chineseWrapsBetweenCharacters() throws Exception {
		File file = new File(folder.getRoot(), "chinese.txt");
		String sentence = "这是一段很长的中文文字，用来测试换行。";
		Files.write(file.toPath(), ("段落 1。" + sentence + sentence + sentence + sentence).getBytes("GBK"));
		open(file, null, sentence);
		String text = text();
		int[] lines = new int[text.length() - 1];
		TableRange.Location at = new TableRange.Location();
		for (int i = 0; i < lines.length; i++) {
			view.layout.setSelection(i, i + 1, false);
			view.layout.getSelectionStartLocation(at);
			lines[i] = at.y;
			assertTrue(text.charAt(i) + " at " + i, "，。".indexOf(text.charAt(i)) < 0 || lines[i] == lines[i - 1]);
		}
		assertEquals(lines[0], lines[3]);
		assertTrue(lines[lines.length - 1] > lines[0]);
	}

	@Test
	public void textFollowsThePreferredCharsetAndOtherFilesShowAnError() throws Exception {
		File text = new File(folder.getRoot(), "notes.txt");
		Files.write(text.toPath(), "Grüße, first line\r\nsecond line".getBytes("UTF-8"));
		Activity activity = show();
		activity.getSharedPreferences("char_encoding_settings", Activity.MODE_PRIVATE).edit()
				.putString("char_encoding", "UTF-8").commit();
		operator.init(view, Uri.fromFile(text));
		operator.start(false, null);
		long deadline = System.currentTimeMillis() + 30000;
		while (!text().equals("Grüße, first line\nsecond line\n")) {
			assertTrue(text(), System.currentTimeMillis() < deadline);
			Thread.sleep(50);
		}

		File other = new File(folder.getRoot(), "notes.bin");
		Files.write(other.toPath(), "neither OLE nor zip".getBytes("US-ASCII"));
		activity = show();
		operator.init(view, Uri.fromFile(other));
		assertTrue(activity.isFinishing());
		assertEquals(ErrorActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, view.layout.getDocument());
	}

	@Test
	public void docxIsDrawn() throws Exception {
		open("sample.docx", "See the mark and a link.");
		// Black text from the top, with its red word.
		Bitmap page = draw();
		assertTrue(count(page, 0, 100, false) > 500);
		assertTrue(count(page, 0, 100, true) > 20);

		// Its two pictures are drawn with their image, an 8x8 red PNG, once it is loaded, in the
		// size the document gives them (1 inch, 914400 EMU), zoomed in too.
		open("picture.docx", "Anchored.");
		for (int zoom = 1; zoom <= 2; zoom++) {
			operator.setZoom(zoom);
			int side = (int) (914400 / 6350f * view.getZoom() + 1);
			long deadline = System.currentTimeMillis() + 30000;
			while (count(draw(), 0, HEIGHT, true) != 2 * side * side) {
				assertTrue(side + " px", System.currentTimeMillis() < deadline);
				Thread.sleep(50);
			}
		}
		// Zoomed in past the line's width (4.5: 649 px), one is drawn scaled down to the line.
		operator.setZoom(3);
		long deadline = System.currentTimeMillis() + 30000;
		while (count(draw(), 0, HEIGHT, true) < 500 * 500) {
			assertTrue(System.currentTimeMillis() < deadline);
			Thread.sleep(50);
		}
		int margin = view.layout.getLeftMargin();
		assertEquals(0, count(Bitmap.createBitmap(draw(), WIDTH - margin, 0, margin, HEIGHT), 0, HEIGHT, true));
		// The line has no room left beside it: the text after it goes on the next line.
		int at = text().indexOf("Anchored.");
		TableRange.Location picture = new TableRange.Location(), after = new TableRange.Location();
		view.layout.setSelection(at - 1, at, false);
		view.layout.getSelectionStartLocation(picture);
		view.layout.setSelection(at, at + 1, false);
		view.layout.getSelectionStartLocation(after);
		assertTrue(picture.y + " " + after.y, after.y > picture.y);
	}
}
