/*
 * A property value holding a font signature of four usb ints and two csb ints; two such values are
 * equal when all six ints match in order.
 */
package com.lanrobex.office.word.props;

import java.io.Serializable;

public class FontSignatureProperty extends PropertyValue
{
	private static final long serialVersionUID = -1997809997564564431L;
	private FontSignatureProperty.Signature signature;

    public FontSignatureProperty(final Signature signature) {
        this.signature = signature;
    }
    
    @Override
    public boolean isEqual(final PropertyValue other) {
        // Compares contents, not references, and is false for any other value type. Both arrays
        // must have at least 4 and 2 elements.
        return other instanceof FontSignatureProperty && this.signature.usb[0] == ((FontSignatureProperty)other).signature.usb[0] && this.signature.usb[1] == ((FontSignatureProperty)other).signature.usb[1] && this.signature.usb[2] == ((FontSignatureProperty)other).signature.usb[2] && this.signature.usb[3] == ((FontSignatureProperty)other).signature.usb[3] && this.signature.csb[0] == ((FontSignatureProperty)other).signature.csb[0] && this.signature.csb[1] == ((FontSignatureProperty)other).signature.csb[1];
    }
    
    public Signature getSignature() {
        return this.signature;
    }
    
    @Override
    public String toString() {
        // The ints are joined without separators, so usb 1, 2, 3, 4 prints as "1234".
        return "FontSignature( USB(" + this.signature.usb[0] + this.signature.usb[1] + this.signature.usb[2] + this.signature.usb[3] + "), CSB(" + this.signature.csb[0] + this.signature.csb[1] + "))";
    }
    
    public static class Signature implements Serializable
    {
		private static final long serialVersionUID = 6121327658173212169L;
		public int[] usb;
        public int[] csb;
        
        public Signature() {
            this.usb = new int[4];
            this.csb = new int[2];
        }
        
        /**
         * Keeps the caller's arrays as given, without checking their lengths.
         */
        public Signature(final int[] usb, final int[] csb) {
            this.usb = usb;
            this.csb = csb;
        }
    }
}
