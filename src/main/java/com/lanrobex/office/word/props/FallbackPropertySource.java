package com.lanrobex.office.word.props;

/**
 * Provides lookup of properties in multiple PropertySources, returning the
 * first one found.
 */
public class FallbackPropertySource extends PropertyReader {

	/**
	 * Source that will be checked for properties first.
	 */
	PropertyReader primary;
	
	/**
	 * If the primary doesn't have the property requested,
	 * this source will be checked next.
	 */
	PropertyReader secondary;
	
	/** Creates a new FallbackPropertySource where the lookups go to the primary
	 * 	source, and then, if the property wasn't found, to the fallback.
	 * 
	 * @param primary source that will be looked up first.
	 * @param fallback source that will be looked up next.
	 */
	public FallbackPropertySource(PropertyReader primary, PropertyReader fallback) {
		this.primary = primary;
		this.secondary = fallback;
		// With a null primary, both slots hold the fallback, so lookups consult it twice. Primary
		// and fallback must not both be null.
		if (primary == null)
			this.primary = fallback;
	}

	@Override
	public PropertyValue getRawProperty(int propertyId) {
		// Queries each source through getProperty. The result is null only when neither source has
		// the id.
		PropertyValue value = primary.getProperty(propertyId);
		if (value == null && secondary != null)
			value = secondary.getProperty(propertyId);
		return value;
	}
}
