/*
 * An immutable int property value. of() returns the shared ZERO for 0 and a new instance
 * otherwise, so values should be compared with isEqual rather than ==.
 */
package com.lanrobex.office.word.props;

public class IntProperty extends PropertyValue
{
	private static final long serialVersionUID = -8926776458450769262L;
	public static final IntProperty ZERO;
    private int intValue;
    
    public static IntProperty of(final int value) {
        return (value != 0) ? new IntProperty(value) : IntProperty.ZERO;
    }
    
    /**
     * Protected so subclasses such as HighlightColor can set their own value while callers go
     * through of().
     */
    protected IntProperty(final int intValue) {
        this.intValue = intValue;
    }
    
    @Override
    public boolean isEqual(final PropertyValue other) {
        return other instanceof IntProperty && this.intValue == ((IntProperty)other).intValue;
    }
    
    public final int getValue() {
        return this.intValue;
    }
    
    @Override
    public String toString() {
        return "I(" + this.intValue + ")";
    }
    
    static {
        ZERO = new IntProperty(0);
    }
}
