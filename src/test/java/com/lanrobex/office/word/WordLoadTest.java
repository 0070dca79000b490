package com.lanrobex.office.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrobex.cache.TempFiles;
import com.lanrobex.cache.TempFilesManager;
import com.lanrobex.office.word.binaryio.WordDocumentConverter;
import com.lanrobex.office.word.chars.LoadListener;
import com.lanrobex.office.word.history.EditableStory;
import com.lanrobex.office.word.history.WordJournal;
import com.lanrobex.office.word.loader.DocumentLoader;
import com.lanrobex.office.word.loader.FormatDetector;
import com.lanrobex.office.word.loader.docx.DocxReader;
import com.lanrobex.office.exceptions.WrongPasswordException;
import com.lanrobex.office.word.chars.DocumentModel;
import com.lanrobex.office.word.fields.TableMarginHelper;
import com.lanrobex.office.word.history.IntervalMap;
import com.lanrobex.office.word.history.ItemIterator;
import com.lanrobex.office.word.history.RandomAccessText;
import com.lanrobex.office.word.props.ArrayValue;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.EmptyPropertySet;
import com.lanrobex.office.word.props.PositionTriple;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.RunPropertyResolver;
import com.lanrobex.office.word.props.ValueList;
import com.lanrobex.office.word.props.WidthValue;
import com.lanrobex.office.word.sprm.TextSector;
import com.lanrobex.office.word.styles.Style;
import com.lanrobex.office.word.styles.StyleSheet;
import com.lanrobex.office.word.textimport.PlainTextReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WordLoadTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Hears the load as the operator does: it hands the password and waits for the end. */
	static class Listener implements LoadListener {
		final CountDownLatch done = new CountDownLatch(1);
		String password;
		Throwable error;
		boolean canceled;

		@Override
		public String providePassword() {
			return password;
		}

		@Override
		public boolean finished() {
			done.countDown();
			return true;
		}

		@Override
		public void canceled() {
			canceled = true;
			done.countDown();
		}

		@Override
		public void finishedWithError(Throwable e) {
			error = e;
			done.countDown();
		}
	}

	File resource(String name) throws Exception {
		File file = new File(folder.getRoot(), name.substring(name.lastIndexOf('/') + 1));
		try (InputStream in = getClass().getResourceAsStream(name)) {
			Files.copy(in, file.toPath());
		}
		return file;
	}

	/** The operator's path: detect the format, pick the loader, check encryption, load. */
	WordJournal load(File file, String charset, String password, Listener listener) throws Exception {
		DocumentLoader reader;
		switch (FormatDetector.detectFormat(null, file.getPath())) {
		case PLAIN_TEXT:
			reader = new PlainTextReader(charset);
			break;
		case DOC:
			reader = new WordDocumentConverter();
			break;
		case DOCX:
			reader = new DocxReader();
			break;
		default:
			throw new AssertionError("not a document");
		}
		TempFilesManager temp = TempFiles.openDirectory(folder.newFolder().getPath());
		WordJournal journal = new WordJournal(temp, true);
		journal.setLoader(reader);
		if (reader.isEncrypted(file)) {
			listener.password = password;
		}
		reader.load(temp, journal.getHelper(), listener);
		assertTrue(listener.done.await(60, TimeUnit.SECONDS));
		return journal;
	}

	static String text(EditableStory story) {
		return story.textBetween(0, story.length2()).toString();
	}

	static int paragraphCount(EditableStory story) {
		int count = 0;
		for (int p = 0; p < story.length2(); p += story.nextRunLength(p, PropertyKeys.paragraphProperties)) {
			count++;
		}
		return count;
	}

	/** The sample's run properties: bold, italic, red; the words around them have none. */
	static void assertBoldItalicRed(EditableStory main) {
		assertTrue(runAt(main, "bold").getBoolean(105, false));
		assertTrue(runAt(main, "italic").getBoolean(104, false));
		assertEquals(0xFFFF0000, ((ColorValue) runAt(main, "red ").getProperty(108)).getIntValue());
		assertTrue(runAt(main, "words").isEmpty());
	}

	/** The span properties of the first character of the first occurrence of word. */
	static PropertySet runAt(EditableStory story, String word) {
		return story.propertyAt(text(story).indexOf(word), PropertyKeys.spanProperties);
	}

	static PropertySet paragraphAt(EditableStory story, String word) {
		return story.propertyAt(text(story).indexOf(word), PropertyKeys.paragraphProperties);
	}

	/** The level text and number format of the list a paragraph is in, as the list resolver gives them. */
	static String listLevel(WordJournal journal, PropertySet paragraph) {
		RunPropertyResolver resolver = new RunPropertyResolver();
		resolver.initialize(journal, paragraph.getInt(209, -1), paragraph.getInt(210, 0), EmptyPropertySet.INSTANCE);
		int format = resolver.getTableIndent();
		return resolver.getTabStops().getValue() + "|" + format;
	}

	@Test
	public void docComesOutAsWritten() throws Exception {
		Listener listener = new Listener();
		WordJournal journal = load(resource("/word/sample.doc"), null, null, listener);
		assertNull(listener.error);
		EditableStory main = (EditableStory) journal.getStorage();
		String text = text(main);

		// The unlicensed banner opens the main text, in red.
		String banner = "This is a trial version.\rwww.vendor.example\rsales@vendor.example\r";
		assertTrue(text.startsWith(banner + "First paragraph with bold, italic and red words.\n"));
		assertEquals(0xFFFF0000, ((ColorValue) runAt(main, "This is").getProperty(108)).getIntValue());
		assertTrue(text.endsWith("A quoted paragraph\ue004 here.\nBullet one\nBullet two\nNumber one\nNumber two\n"
				+ "A1\nB1\nA2\nB2\nSee the mark and a link.\n"));
		assertEquals(14, paragraphCount(main));

		assertBoldItalicRed(main);

		// Two paragraph styles: the default one and Quote, with its indent.
		StyleSheet styles = journal.getStyleSheet();
		assertEquals("Quote", styles.getStyle(paragraphAt(main, "A quoted").getInt(0, -1)).getName());
		assertEquals(567, paragraphAt(main, "A quoted").getInt(DefaultDocumentProperties.LEFT_INDENT, 0));
		assertFalse("Quote".equals(styles.getStyle(paragraphAt(main, "First").getInt(0, -1)).getName()));

		// A numbered and a bulleted list: "%1." in decimal, one bullet character.
		assertEquals("%1.|0", listLevel(journal, paragraphAt(main, "Number two")));
		String bullet = listLevel(journal, paragraphAt(main, "Bullet two"));
		assertEquals(1, bullet.indexOf('|'));
		assertTrue(bullet.endsWith("|23"));
		assertEquals(-1, paragraphAt(main, "See").getInt(209, -1));

		// The table's cells, one level deep, each column as wide as written, in the first row too
		// (twips); the text after it is outside.
		for (String cell : new String[] {"A1", "B1", "A2", "B2"}) {
			assertEquals(1, main.tableDepthAt(text.indexOf(cell)));
			WidthValue width = TableMarginHelper.getCellProperty(main, text.indexOf(cell), 1);
			assertEquals(WidthValue.TYPE_TWIPS, width.getType());
			assertEquals(cell.startsWith("A") ? 4818 : 4820, width.getValue());
		}
		assertEquals(0, main.tableDepthAt(text.indexOf("See")));

		// The footnote: its reference mark in the text; its own mark, then its text, in the footnote
		// story.
		assertEquals(0, runAt(main, "\ue004").getInt(125, -1));
		DocumentModel note = journal.getFootnotes().getSubDocument(0);
		assertEquals("\ue006The footnote text.\n", note.textBetween(0, note.length2()).toString());

		// The header and the footer, each in its own story.
		DocumentModel header = journal.getBodyLog().getSubDocument(0);
		assertEquals("Header text\n", header.textBetween(0, header.length2()).toString());
		DocumentModel footer = journal.getHeaderLog().getSubDocument(0);
		assertTrue(footer.textBetween(0, footer.length2()).toString().endsWith("Footer text\n"));

		// The bookmark and the hyperlink.
		IntervalMap.Run mark = (IntervalMap.Run) main.getNamedStyles().iterator().next();
		assertEquals("mark", ((PropertySet) mark.getValue()).getString(400, ""));
		assertEquals("the mark", text.substring(mark.getStart(), mark.getEnd()));
		int link = text.indexOf("a link");
		ItemIterator fields = main.tableStyleRange(link, link + 1);
		PropertySet field = (PropertySet) fields.nextRange().next();
		assertEquals("HYPERLINK \"http://example.com/\"", field.getString(700, "").trim());
	}

	/** The right password opens it through the viewer (OliveWordTest); a wrong one or none do not. */
	@Test
	public void encryptedDocRefusesAWrongOrMissingPassword() throws Exception {
		File file = resource("/word/secret.doc");
		Listener wrong = new Listener();
		load(file, null, "wrong", wrong);
		assertTrue(wrong.error instanceof WrongPasswordException);

		Listener none = new Listener();
		load(file, null, null, none);
		assertTrue(none.canceled);
	}

	@Test
	public void plainTextKeepsBareReturnsAndLongLines() throws Exception {
		// The last line is longer than the reader's 8 KB buffer.
		StringBuilder last = new StringBuilder("last ");
		for (int i = 0; i < 3000; i++) {
			last.append("末行");
		}
		File file = folder.newFile("gbk.txt");
		Files.write(file.toPath(), ("第一行\r\nsecond line\r\r" + last).getBytes("GBK"));
		Listener listener = new Listener();
		WordJournal journal = load(file, "GBK", null, listener);
		EditableStory story = (EditableStory) journal.getStorage();
		assertNull(listener.error);
		// The journal's snapshot at the start of the import was written.
		assertTrue(journal.getStatus() != WordJournal.STATUS_ERROR);
		assertEquals("第一行\nsecond line\n\n" + last + "\n", text(story));
		assertEquals(4, paragraphCount(story));
	}

	/** The loader appends to the text file while the view reads it: each read gives what was written. */
	@Test
	public void textIsReadWhileItIsWritten() throws Exception {
		final RandomAccessText text = new RandomAccessText(new RandomAccessFile(folder.newFile(), "rw"));
		final StringBuilder chunk = new StringBuilder();
		for (int i = 0; i < 1000; i++) {
			chunk.append((char) ('a' + i % 25));
		}
		Thread loader = new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < 500; i++) {
					text.append(chunk);
				}
			}
		};
		loader.start();
		while (text.length() == 0) {
			Thread.yield();
		}
		for (int read = 0; loader.isAlive() || read < 20000; read++) {
			int at = (int) (Math.random() * text.length());
			assertEquals(at + " of " + text.length(), 'a' + at % 1000 % 25, text.charAt(at));
		}
		assertEquals(500000, text.length());
	}

	/** A .doc piece of 8-bit text reads bytes 0x80..0x9f as Windows-1252, such as curly quotes. */
	@Test
	public void eightBitTextReadsWindows1252() {
		TextSector sector = new TextSector(0, false);
		sector.data[0] = (byte) 0x93;
		sector.data[1] = 'A';
		sector.setLength(2);
		assertEquals('\u201c', sector.getChar());
		sector.next();
		assertEquals('A', sector.getChar());
	}

	/** Two property lists with equal items are equal, whether the items are tab stops or bytes. */
	@Test
	public void propertyListsCompareTheirItems() {
		ValueList tabs = new ArrayValue(new ArrayList<Object>(Arrays.asList(new PositionTriple(0, 720, 0))));
		assertTrue(tabs.isEqual(new ArrayValue(tabs.copyItems())));
		assertFalse(tabs.isEqual(new ArrayValue(new ArrayList<Object>(Arrays.asList(new PositionTriple(0, 360, 0))))));
		ValueList mark = new ValueList(new ArrayList<Object>(Arrays.asList((byte) 1, (byte) 2)));
		assertTrue(mark.isEqual(new ValueList(new ArrayList<Object>(Arrays.asList((byte) 1, (byte) 2)))));
	}

	/** A style's semi-hidden bit (0x100 of its flags) makes it semi-hidden, not personal. */
	@Test
	public void styleFlagsComeFromTheirOwnBits() throws Exception {
		File file = resource("/word/sample.doc");
		byte[] doc = Files.readAllBytes(file.toPath());
		byte[] name = {5, 0, 'Q', 0, 'u', 0, 'o', 0, 't', 0, 'e', 0};
		int at = 0;
		while (!Arrays.equals(name, Arrays.copyOfRange(doc, at, at + name.length))) {
			at++;
		}
		doc[at - 1] = 1; // the flags just before the name
		Files.write(file.toPath(), doc);
		WordJournal journal = load(file, null, null, new Listener());
		StyleSheet styles = journal.getStyleSheet();
		Style quote = styles.getStyle(styles.findStyleIndex("Quote"));
		assertTrue(quote.isSemiHidden());
		assertFalse(quote.isPersonal());
	}
}
