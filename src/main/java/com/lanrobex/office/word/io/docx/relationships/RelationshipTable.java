package com.lanrobex.office.word.io.docx.relationships;

import com.lanrobex.office.model.PackageRelationships;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A part of a package and its relationships (read from the part's .rels), which resolve the
 * relationship ids used inside it to the parts they name.
 */
public class RelationshipTable extends PackageRelationships {
	protected String target;

	/** The part, by its entry name in the package; its relationships when it has any. */
	public RelationshipTable(ZipFile zip, String target) throws Exception {
		this.target = target;
		int slash = target.lastIndexOf('/');
		ZipEntry rels = zip.getEntry(target.substring(0, slash + 1) + "_rels/"
				+ target.substring(slash + 1) + ".rels");
		if (rels != null) {
			parseRelationships(zip.getInputStream(rels));
		}
	}

	/** The entry name of the part. */
	public String getTarget() {
		return target;
	}

	/**
	 * The entry name of the part the relationship with this id names, or null when it has none or
	 * points outside the package.
	 */
	public String resolve(String id) {
		String name = getTargetById(id);
		if (name == null || "External".equals(getRelationshipById(id).targetMode)) {
			return null;
		}
		return resolveTarget(name);
	}

	/** The entry name of the first part of this relationship type, or null. */
	public String resolveType(String type) {
		String name = getTargetByType(type);
		return name != null ? resolveTarget(name) : null;
	}

	/** A target relative to this part's folder, or from the package root, as an entry name. */
	protected String resolveTarget(String name) {
		String path = name.startsWith("/") ? name.substring(1)
				: target.substring(0, target.lastIndexOf('/') + 1) + name;
		// fold "folder/../" away
		int up;
		while ((up = path.indexOf("/../")) > 0) {
			int start = path.lastIndexOf('/', up - 1);
			path = path.substring(0, start + 1) + path.substring(up + 4);
		}
		return path;
	}
}
