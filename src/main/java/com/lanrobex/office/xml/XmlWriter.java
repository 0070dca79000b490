/*
 * Streams XML into one entry of a zip archive through an 8192-byte buffer. Fixed markup is copied
 * as raw bytes. Free text goes through writeEscaped, which replaces the five XML special
 * characters and encodes the result to UTF-8 through a char buffer. Tag and attribute names get
 * the current namespace's prefix from writePrefix, and writeNamespaces and popScope keep a stack
 * of declared scopes. Element records stored in a file can be replayed as XML or handed to a
 * RecordHandler. Until close runs, the last partial buffer has not reached the archive.
 */
package com.lanrobex.office.xml;

import android.text.TextUtils;

import com.lanrobex.office.model.Relationship;
import com.lanrobex.office.model.XmlConstants;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class XmlWriter {

  /**
   * Receives the records that parseRecords reads, in file order, together with this writer so it
   * can write output.
   */
  public interface RecordHandler {
    void onStartTag(XmlWriter w, String tag, AttributeRecord[] attributes) throws IOException;

    void onEndTag(XmlWriter w, String tag) throws IOException;

    void onText(XmlWriter w, String text) throws IOException;
  }

  /**
   * One attribute read from a record, with all of its value chunks joined into one string.
   */
  public static class AttributeRecord {
    public String name;
    public String value;
  }

  /**
   * Escapes text for HTML with Android's TextUtils and returns the result as UTF-8 bytes.
   */
  public static byte[] encodeHtml(String htmlMsg)
      throws UnsupportedEncodingException {

    htmlMsg = TextUtils.htmlEncode(htmlMsg);
    return htmlMsg.getBytes("UTF-8");
  }

  protected ZipEntry entry;

  /**
   * Bytes waiting for the zip stream. bufferCount is the number of valid leading bytes; whenever
   * it reaches buffer.length, the buffer is sent and the count resets to zero, so it stays below
   * the length between calls.
   */
  protected byte[] buffer;
  protected int bufferCount;

  protected ZipOutputStream zipStream;

  protected Charset charset;
  /**
   * Staging area for escaped characters before UTF-8 encoding. It holds 1024 chars and is encoded
   * and emptied whenever it fills.
   */
  protected CharBuffer charBuffer;

  /**
   * One map per open writeNamespaces call, from namespace URI to prefix, with the newest map on
   * top.
   */
  protected Stack<HashMap<String, byte[]>> scopes;

  /**
   * The namespace whose prefix writePrefix adds to tags and attribute names; null means no prefix.
   */
  protected Namespace namespace;

  /**
   * The entry is opened right away, so every later write lands in it until close closes it.
   */
  public XmlWriter(ZipOutputStream zip, String entryName) throws IOException {
    this.entry = new ZipEntry(entryName);
    this.buffer = new byte[8192];
    this.zipStream = zip;
    this.bufferCount = 0;
    zip.putNextEntry(entry);

    charset = Charset.forName("UTF-8");
    charBuffer = CharBuffer.allocate(1024);

    scopes = new Stack<HashMap<String, byte[]>>();
  }

  public void writeEmptyElement(byte[] tag) throws IOException {
    this.writeChar('<');
    this.writePrefix();
    this.write(tag);
    this.writeChar('/');
    this.writeChar('>');
  }

  protected void appendChar(char c) throws IOException {
    // A high surrogate is never put into the last free slot: the buffer is flushed first so the
    // surrogate pair is encoded together. Encoding a lone half would produce a replacement instead
    // of the character. For example, a high surrogate arriving at position 1023 forces a flush and
    // lands at 0, and its low half goes to 1.
    if (Character.isHighSurrogate(c) && charBuffer.position() == charBuffer.limit() - 1)
      flushCharBuffer();
    charBuffer.put(c);
    if (charBuffer.position() == charBuffer.limit())
      flushCharBuffer();
  }

  /**
   * Sends the buffered bytes before closing the entry. The zip stream itself stays open for
   * further entries.
   */
  public void close() throws IOException {
    flush();
    zipStream.closeEntry();
  }

  // Record types: 0 start tag, 1 end tag, 2 text; attribute values are chunks marked with 3.
  public void writeRecords(RandomAccessFile file, int offset, int limit) throws IOException {
    // Each record is a type byte followed by a readUTF tag or text. A start tag also carries an
    // int attribute count, and then, for each attribute, a readUTF name and its value chunks; the
    // first byte that is not 3 ends the chunks and is consumed. Tag and attribute names are
    // written unescaped in the default charset, while values and text are escaped. The limit is
    // checked only between records, so a record that begins before limit is read in full.
    file.seek(offset);
    while (file.getFilePointer() < limit) {
      if (file.getFilePointer() >= limit)
        return;

      // Type bytes other than 0, 1 and 2 match none of the branches below and are skipped without
      // output.
      byte type = (byte) (file.read() & 0xff);
      if (type == 0) {
        String tag = file.readUTF();
        this.writeChar('<');
        this.write(tag.getBytes());

        int attributeCount = file.readInt();
        for (int k = 0; k < attributeCount; k++) {
          this.writeChar(' ');
          this.write(file.readUTF().getBytes());
          this.writeChar('=');
          this.writeChar('"');
          int marker = file.read();
          while ((byte) (marker & 0xff) == 3) {
            String value = file.readUTF();
            this.writeText(value);
            marker = file.read();
          }
          this.writeChar('"');
        }
        this.writeChar('>');
      }
      if (type == 1) {
        String tag = file.readUTF();
        this.writeChar('<');
        this.writeChar('/');
        this.write(tag.getBytes());
        this.writeChar('>');
      }
      if (type == 2) {
        String value = file.readUTF();
        this.writeText(value);
      }
    }
  }

  /**
   * Reads the same record layout as writeRecords but passes each record to the handler instead of
   * writing it. Attribute values are returned joined and unescaped.
   */
  public void parseRecords(RandomAccessFile file, int offset, int limit, RecordHandler handler) throws IOException {
    file.seek(offset);
    // Set once a footnote or endnote id of -1 appears and kept for the rest of this call, so the
    // renumbering carries across records.
    boolean passIds = false;
    while (file.getFilePointer() < limit) {
      byte type = (byte) (file.read() & 0xff);
      if (type == 0) {
        String tag = file.readUTF();
        int attributeCount = file.readInt();
        AttributeRecord[] attributes = new AttributeRecord[attributeCount];
        for (int k = 0; k < attributeCount; k++) {
          attributes[k] = new AttributeRecord();
          attributes[k].name = file.readUTF();
          attributes[k].value = "";
          boolean createId = false;

          // Only the w:id attribute of w:footnote and w:endnote start tags is subject to
          // renumbering.
          if ((tag.equals("w:footnote") || tag.equals("w:endnote"))&& attributes[k].name.equals("w:id"))
            createId = true;

          // once a note id of -1 has been seen, every following note id is shifted up by one
          byte marker;
          // Each chunk is appended before the tests, so the -1 check and the shift see the value
          // joined so far. The shift also applies to the -1 itself: it becomes 0, a later id 0
          // becomes 1, and id 1 becomes 2.
          while ((marker = (byte) (file.read() & 0xff)) == 3) {
            String value = file.readUTF();
            attributes[k].value += value;
            if (createId && attributes[k].value.equals("-1"))
              passIds = true;
            if (passIds && createId)
              attributes[k].value = String.valueOf(Integer.valueOf(attributes[k].value) + 1);
          }
          // The chunk list of each attribute is expected to end with byte 4. This is checked only
          // when assertions are enabled.
          assert marker == 4;
        }

        handler.onStartTag(this, tag, attributes);
      }
      if (type == 1) {
        handler.onEndTag(this, file.readUTF());
      }
      if (type == 2) {
        String value = file.readUTF();
        handler.onText(this, value);
      }
    }
  }

  /**
   * Ends a start tag opened by writeStartTag or writeQualifiedStartTag once its attributes are
   * written, so that content can follow.
   */
  public void closeStartTag() throws IOException {
    this.writeChar('>');
  }

  /**
   * Ends an open start tag as a self-closing element.
   */
  public void closeEmptyTag() throws IOException {
    this.writeChar('/');
    this.writeChar('>');
  }

  public void writeEndTag(byte[] tag) throws IOException {
    this.writeChar('<');
    this.writeChar('/');
    this.writePrefix();
    this.write(tag);
    this.writeChar('>');
  }

  /**
   * Sends the valid part of the buffer to the zip stream, or does nothing when it is empty.
   */
  protected void flush() throws IOException {
    if (bufferCount <= 0)
      return;

    zipStream.write(buffer, 0, bufferCount);
    bufferCount = 0;
  }

  /**
   * flip switches the buffer from filling to reading, so a limit of 0 means nothing was staged.
   * The staged characters are encoded and appended to the byte buffer, and then the char buffer is
   * emptied for refilling.
   */
  protected void flushCharBuffer() throws IOException {
    charBuffer.flip();
    if (charBuffer.limit() > 0) {
      ByteBuffer buf = charset.encode(charBuffer);
      // The encoder returns a buffer at position 0, so limit is the encoded byte count; the
      // backing array may be longer than that.
      write(buf.array(), buf.position(), buf.limit());
    }
    charBuffer.clear();
  }

  /**
   * Looks up the key in each scope. Stack's iterator runs from the bottom, so the outermost scope
   * that holds the key wins; null is returned when no scope holds it.
   */
  public byte[] namespacePrefix(String prefix) {
    Iterator<HashMap<String, byte[]>> iter = scopes.iterator();
    byte[] result = null;
    while (iter.hasNext()) {
      HashMap<String, byte[]> scope = iter.next();
      result = scope.get(prefix);
      if (result != null)
        break;
    }
    return result;
  }

  /**
   * Removes the scope that the latest writeNamespaces pushed. With no scope open, it throws
   * EmptyStackException.
   */
  public void popScope() {
    scopes.pop();
  }

  /**
   * Returns the namespace being replaced, or null if none was set.
   */
  public Namespace setNamespace(Namespace namespace) {
    Namespace previous = this.namespace;
    this.namespace = namespace;
    return previous;
  }

  /**
   * Leaves the tag open so that attributes can follow.
   */
  public void writeStartTag(byte[] tag) throws IOException {
    this.writeChar('<');
    this.writePrefix();
    this.write(tag);
  }

  /**
   * A null or empty prefix writes the bare tag and ignores the writer's current namespace.
   */
  public void writeQualifiedStartTag(byte[] prefix, byte[] tag) throws IOException {
    this.writeChar('<');
    if (prefix != null && prefix.length != 0) {
      this.write(prefix);
      this.write(XmlConstants.COLON);
    }
    this.write(tag);
  }

  /**
   * The value bytes are written unescaped, and the element is left open for content.
   */
  public void writeElementWithAttribute(byte[] tag, byte[] attrName, byte[] attrValue) throws IOException {
    this.writeChar('<');
    this.writePrefix();
    this.write(tag);
    this.writeChar(' ');
    this.writePrefix();
    this.write(attrName);
    this.writeChar('=');
    this.writeChar('"');
    this.write(attrValue);
    this.writeChar('"');
    this.writeChar('>');
  }

  /**
   * Same as writeElementWithAttribute, except that the value is escaped text.
   */
  public void writeElementWithStringAttribute(byte[] tag, byte[] attrName, String attrValue) throws IOException {
    this.writeChar('<');
    this.writePrefix();
    this.write(tag);
    this.writeChar(' ');
    this.writePrefix();
    this.write(attrName);
    this.writeChar('=');
    this.writeChar('"');
    this.writeText(attrValue);
    this.writeChar('"');
    this.writeChar('>');
  }

  public void writeOpenTag(byte[] tag) throws IOException {
    this.writeChar('<');
    this.writePrefix();
    this.write(tag);
    this.writeChar('>');
  }

  /**
   * Copies the bytes in pieces and sends the buffer each time it fills. For example, 10000 bytes
   * into an empty buffer send 8192 bytes and leave 1808 buffered. A length of 0 writes nothing.
   */
  public void write(byte[] b, int offset, int length) throws IOException {
    while (length != 0) {
      int writeLength = Math.min(length, buffer.length - bufferCount);

      System.arraycopy(b, offset, buffer, bufferCount, writeLength);
      length -= writeLength;
      bufferCount += writeLength;
      offset += writeLength;

      if (bufferCount == buffer.length) {
        zipStream.write(buffer);
        bufferCount = 0;
      }
    }
  }

  /**
   * Writes the whole array.
   */
  public void write(byte[] prefix) throws IOException {
    write(prefix, 0, prefix.length);
  }

  public void writeText(CharSequence s) throws IOException {
    writeEscaped(s, 0, s.length());
  }

  /**
   * Characters from index offset up to index length are escaped; writeText passes 0 and the full
   * length. For example, a<b becomes a&lt;b. Because quotes are escaped too, the result is usable
   * inside double-quoted attribute values.
   */
  public void writeEscaped(CharSequence s, int offset, int length) throws IOException {
    // Nothing is lost here: every path that stages characters ends with flushCharBuffer.
    charBuffer.clear();
    for (int i = offset; i < length; i++) {
      char ch = s.charAt(i);
      switch (ch) {
        case '&':
          appendChar('&');
          appendChar('a');
          appendChar('m');
          appendChar('p');
          appendChar(';');
          break;
        case '>':
          appendChar('&');
          appendChar('g');
          appendChar('t');
          appendChar(';');
          break;
        case '<':
          appendChar('&');
          appendChar('l');
          appendChar('t');
          appendChar(';');
          break;
        case '"':
          appendChar('&');
          appendChar('q');
          appendChar('u');
          appendChar('o');
          appendChar('t');
          appendChar(';');
          break;
        case '\'':
          appendChar('&');
          appendChar('a');
          appendChar('p');
          appendChar('o');
          appendChar('s');
          appendChar(';');
          break;
        default:
          appendChar(ch);
      }
    }

    // Encodes whatever is left after the last full flush.
    flushCharBuffer();
  }

  /**
   * Each char becomes exactly one byte, so only ASCII is allowed. Anything above 0x7F throws
   * AssertionError whether or not assertions are enabled.
   */
  public void writeChar(char ch) throws IOException {
    if (ch > 0x7F)
      throw new AssertionError();

    buffer[bufferCount] = (byte) (ch & 0xff);
    bufferCount++;

    // Unlike write, this path replaces the full buffer with a new array instead of reusing it.
    if (bufferCount == buffer.length) {
      zipStream.write(buffer);
      buffer = new byte[8192];
      bufferCount = 0;
    }
  }

  /**
   * Writes a space, the prefixed name and the quoted value, with the value bytes unescaped.
   */
  public void writeAttribute(byte[] tag, byte[] value) throws IOException {
    this.writeChar(' ');
    this.writePrefix();
    this.write(tag);
    this.writeChar('=');
    this.writeChar('"');
    this.write(value);
    this.writeChar('"');
  }

  /**
   * Uses the given prefix instead of the current namespace; a null or empty prefix gives an
   * unprefixed name.
   */
  public void writeQualifiedAttribute(byte[] prefix, byte[] tag, byte[] value) throws IOException {
    this.writeChar(' ');

    if (prefix != null && prefix.length != 0) {
      this.write(prefix);
      this.write(XmlConstants.COLON);
    }

    this.write(tag);
    this.writeChar('=');
    this.writeChar('"');
    this.write(value);
    this.writeChar('"');
  }

  /**
   * The value is escaped as text.
   */
  public void writeStringAttribute(byte[] tag, String value) throws IOException {
    this.writeChar(' ');
    this.writePrefix();
    this.write(tag);
    this.writeChar('=');
    this.writeChar('"');
    this.writeText(value);
    this.writeChar('"');
  }

  /**
   * Writes a self-closing tag whose val attribute holds the second argument's bytes, unescaped.
   */
  public void writeEmptyWithAttribute(byte[] tag, byte[] prefix) throws IOException {
    this.writeChar('<');
    this.writePrefix();
    this.write(tag);
    this.writeChar(' ');
    this.writePrefix();
    this.write(XmlConstants.VAL_ATTRIBUTE);
    this.writeChar('=');
    this.writeChar('"');
    this.write(prefix);
    this.writeChar('"');
    this.writeChar('/');
    this.writeChar('>');
  }

  /**
   * Writes a self-closing element with one decimal attribute; for example, -5 is written as "-5".
   */
  public void writeIntElement(byte[] elementTag, byte[] attrName, int attrValue) throws IOException {
    this.writeChar('<');
    this.writePrefix();
    this.write(elementTag);
    this.writeChar(' ');
    this.writePrefix();
    this.write(attrName);
    this.writeChar('=');
    this.writeChar('"');
    this.write(String.valueOf(attrValue).getBytes());
    this.writeChar('"');
    this.writeChar('/');
    this.writeChar('>');
  }

  /**
   * Writes a self-closing tag whose val attribute holds the escaped string.
   */
  public void writeEmptyWithStringAttribute(byte[] tag, String value) throws IOException {
    this.writeChar('<');
    this.writePrefix();
    this.write(tag);
    this.writeChar(' ');
    this.writePrefix();
    this.write(XmlConstants.VAL_ATTRIBUTE);
    this.writeChar('=');
    this.writeChar('"');
    this.writeText(value);
    this.writeChar('"');
    this.writeChar('/');
    this.writeChar('>');
  }

  /**
   * The value is escaped as text.
   */
  public void writeAttributeString(byte[] tag, String value) throws IOException {
    this.writeChar(' ');
    this.writePrefix();
    this.write(tag);
    this.writeChar('=');
    this.writeChar('"');
    this.writeText(value);
    this.writeChar('"');
  }

  /**
   * The value is written as the TRUE_VALUE or FALSE_VALUE constant bytes.
   */
  public void writeBooleanAttribute(byte[] tag, boolean value) throws IOException {
    this.writeChar(' ');
    this.writePrefix();
    this.write(tag);
    this.writeChar('=');
    this.writeChar('"');
    if (value)
      this.write(XmlConstants.TRUE_VALUE);
    else
      this.write(XmlConstants.FALSE_VALUE);
    this.writeChar('"');
  }

  /**
   * Writes a self-closing element whose val attribute holds the TRUE_VALUE or FALSE_VALUE bytes.
   */
  public void writeBooleanElement(byte[] tag, boolean value) throws IOException {
    this.writeChar('<');
    this.writePrefix();
    this.write(tag);
    this.writeChar(' ');
    this.writePrefix();
    this.write(XmlConstants.VAL_ATTRIBUTE);
    this.writeChar('=');
    this.writeChar('"');
    if (value)
      this.write(XmlConstants.TRUE_VALUE);
    else
      this.write(XmlConstants.FALSE_VALUE);
    this.writeChar('"');
    this.writeChar('/');
    this.writeChar('>');
  }

  /**
   * When omitValue is true, val is written empty as val="" and value is ignored.
   */
  public void writeBooleanValue(byte[] tag, boolean value, boolean omitValue) throws IOException {
    this.writeChar('<');
    this.writePrefix();
    this.write(tag);
    this.writeChar(' ');
    this.writePrefix();
    this.write(XmlConstants.VAL_ATTRIBUTE);
    this.writeChar('=');
    this.writeChar('"');
    if (!omitValue) {
      if (value)
        this.write(XmlConstants.TRUE_VALUE);
      else
        this.write(XmlConstants.FALSE_VALUE);
    }
    this.writeChar('"');
    this.writeChar('/');
    this.writeChar('>');
  }

  /**
   * Writes nothing when no namespace is set or its prefix is null or empty; otherwise it writes
   * the prefix and a colon. Most tag and attribute methods call this, so setNamespace changes all
   * later output.
   */
  public void writePrefix() throws IOException {
    if (namespace != null && namespace.prefix != null) {
      if (namespace.prefix.length == 0)
        return;

      this.write(namespace.prefix);
      this.write(XmlConstants.COLON);
    }
  }

  public void writeIntAttribute(byte[] tag, int value) throws IOException {
    this.writeChar(' ');
    this.writePrefix();
    this.write(tag);
    this.writeChar('=');
    this.writeChar('"');
    this.write(String.valueOf(value).getBytes());
    this.writeChar('"');
  }

  /**
   * Writes a self-closing element whose val attribute holds the number.
   */
  public void writeIntProperty(byte[] elementTag, int value) throws IOException {
    writeIntElement(elementTag, XmlConstants.VAL_ATTRIBUTE, value);
  }

  /**
   * Pushes a scope even for an empty list, so each non-null call must be paired with one popScope;
   * null pushes nothing. Each namespace is recorded by URI and declared as xmlns or xmlns:prefix.
   * Two entries with the same URI are both declared, but the later one overwrites the mapping.
   */
  public void writeNamespaces(LinkedList<Namespace> namespaces) throws IOException {
    if (namespaces != null) {
      HashMap<String, byte[]> scope = new HashMap<String, byte[]>();
      scopes.push(scope);

      Iterator<Namespace> iter = namespaces.iterator();
      while (iter.hasNext()) {
        Namespace n = iter.next();
        scope.put(new String(n.name), n.prefix);

        this.writeChar(' ');
        this.write(XmlConstants.XMLNS);
        if (n.prefix != null && n.prefix.length > 0) {
          this.write(XmlConstants.COLON);
          this.write(n.prefix);
        }
        this.writeChar('=');
        this.writeChar('"');
        this.write(n.name);
        this.writeChar('"');
      }
    }
  }

  /**
   * Writes one self-closing Relationship element. The id goes out raw, while type and target are
   * escaped, and TargetMode is added only when it is non-empty. The element name gets no prefix,
   * but each attribute name passes through writePrefix.
   */
  public void writeRelationship(Relationship k) throws IOException {
    this.writeChar('<');
    this.write(XmlConstants.RELATIONSHIP_ELEMENT);
    this.writeAttribute(XmlConstants.ID_ATTRIBUTE, k.id.getBytes());
    this.writeAttributeString(XmlConstants.TYPE_ATTRIBUTE, k.type.getValue());
    this.writeAttributeString(XmlConstants.TARGET_ATTRIBUTE, k.target);
    if (k.targetMode != null && k.targetMode.length() != 0)
      this.writeAttribute(XmlConstants.TARGET_MODE_ATTRIBUTE, k.targetMode.getBytes());

    this.writeChar('/');
    this.writeChar('>');
  }
}
