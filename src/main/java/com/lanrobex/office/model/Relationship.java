package com.lanrobex.office.model;

import org.xml.sax.Attributes;

import java.io.Serializable;

/**
 * One Relationship element of a package part: Id, Type, Target and the optional TargetMode.
 */
public class Relationship implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public RelationshipType type;
	public String target;
	public String targetMode;

	/** As read from the attributes of a Relationship element. */
	public Relationship(Attributes attributes) {
		id = attributes.getValue("Id");
		type = new RelationshipType(attributes.getValue("Type"));
		target = attributes.getValue("Target");
		targetMode = attributes.getValue("TargetMode");
	}

	/**
	 * A new relationship of the part in folder basePath to targetUri; a target inside that folder
	 * is written relative to it.
	 */
	public Relationship(String id, String basePath, RelationshipType type, String targetUri) {
		this.id = id;
		this.type = type;
		this.target = basePath != null && targetUri.startsWith(basePath) ? targetUri.substring(basePath.length()) : targetUri;
	}
}
