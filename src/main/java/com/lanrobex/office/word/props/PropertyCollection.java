/*
 * A property set backed by a SparseArray keyed by int id. putProperty checks each value with
 * isValidFor, while copy and applyTo move entries straight into another collection's array. In
 * every path the value objects themselves are shared by reference.
 */
package com.lanrobex.office.word.props;

import com.lanrobex.office.util.SparseArray;

public class PropertyCollection extends PropertySet
{
	private static final long serialVersionUID = 1969728616862648505L;
	protected SparseArray properties;
    
    public PropertyCollection() {
        super();
        this.properties = new SparseArray(5);
    }
    
    /**
     * Fills only keys this collection lacks and skips keys the source also lacks. For example,
     * with keys {1, 2}, this holding 1 and the source holding 2, only 2 is added, through
     * putProperty so validation applies.
     */
    public void copyMissingFrom(final PropertySet propertySet, final int[] keys) {
        for (int length = keys.length, i = 0; i < length; ++i) {
            if (this.getProperty(keys[i]) == null) {
                final PropertyValue property = propertySet.getProperty(keys[i]);
                if (property != null) {
                    this.putProperty(keys[i], property);
                }
            }
        }
    }
    
    @Override
    public PropertySet copy() {
        final PropertyCollection propertyCollection = (PropertyCollection)super.copy();
        propertyCollection.properties = new SparseArray(this.properties.size());
        this.applyTo(propertyCollection);
        return propertyCollection;
    }
    
    @Override
    public void applyTo(final PropertyCollection propertyCollection) {
        for (int size = this.properties.size(), i = 0; i < size; ++i) {
            final int key = this.properties.keyAt(i);
            final PropertyValue propertyValue = (PropertyValue)this.properties.valueAt(i);
            propertyCollection.properties.put(key, propertyValue);
        }
    }

    @Override
	public final PropertyValue getRawProperty(int id) {
		return (PropertyValue) this.properties.get(id);
	}
    
    @Override
    public boolean isEmpty() {
        return this.properties.size() == 0;
    }
    
    public void removeAll() {
        this.properties.clear();
    }
    
    public final void removeProperty(int id) {
        this.properties.delete(id);
    }
    
    public final void putProperty(int id, PropertyValue value) {
        // UNSET is always accepted. Any other value must pass isValidFor, which accepts
        // everything here and which subclasses may narrow.
        if (PropertyValue.UNSET.isEqual(value) || this.isValidFor(id, value)) {
            this.properties.put(id, value);
            return;
        }
        throw new IllegalArgumentException("Wrong property.");
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int size = this.properties.size(), i = 0; i < size; ++i) {
            final int key = this.properties.keyAt(i);
            final PropertyValue propertyValue = (PropertyValue)this.properties.valueAt(i);
            final String name = ConstantNameRegistry.getName(key);
            if (name == null) {
                sb.append(key);
            }
            else {
                sb.append(name);
            }
            sb.append("=");
            sb.append(propertyValue.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Accepts every id and value here. Subclasses can narrow it, and putProperty then throws
     * IllegalArgumentException for a rejected value.
     */
    public boolean isValidFor(int id, PropertyValue value) {
        return true;
    }
}
