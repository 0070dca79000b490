package com.lanrobex.office.word.io.docx.parts;

import com.lanrobex.office.model.Node;
import com.lanrobex.office.model.ProgressListener;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.io.docx.relationships.RelationshipTable;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Parses one XML part of a .docx package with the element handlers its root element gives. The
 * namespaces the handlers match by id: -1 WordprocessingML, -5 VML, -200 relationships, -1000
 * DrawingML, -1001 WordprocessingML drawing, -1002 DrawingML picture.
 */
public abstract class ZipPartLoader extends XmlHandler {
	protected static final Node[] OOXML_NAMESPACES = {
			new Node("http://schemas.openxmlformats.org/wordprocessingml/2006/main", -1),
			new Node("urn:schemas-microsoft-com:vml", -5),
			new Node("http://schemas.openxmlformats.org/officeDocument/2006/relationships", -200),
			new Node("http://schemas.openxmlformats.org/drawingml/2006/main", -1000),
			new Node("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing", -1001),
			new Node("http://schemas.openxmlformats.org/drawingml/2006/picture", -1002),
			new Node(null, 0) };

	protected ZipFile zip;
	protected RelationshipTable relations;

	public ZipPartLoader(ZipFile zip, RelationshipTable relations) {
		this.zip = zip;
		this.relations = relations;
		setNamespaceMappings(OOXML_NAMESPACES);
	}

	/** The entry of the package, or null when it has none of that name. */
	public InputStream openEntry(String name) throws IOException {
		ZipEntry entry = zip.getEntry(name);
		return entry != null ? zip.getInputStream(entry) : null;
	}

	/** The part this loader reads. */
	public InputStream openStream() throws Exception {
		return openEntry(relations.getTarget());
	}

	/** Parses the part; a part the package lacks is not read. */
	public void load(ProgressListener progress) throws Exception {
		InputStream stream = openStream();
		if (stream != null) {
			try {
				this.fileLength = zip.getEntry(relations.getTarget()).getSize();
				parse(stream, progress);
			} finally {
				stream.close();
			}
		}
	}
}
