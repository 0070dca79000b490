/*
 * Named constants for tab, newline, hyphen and dash characters, and for the code points from
 * U+E000 to U+E00A, each kept both as a char and as a one-character String for APIs that take
 * either. It also has two range checks over the private use area that callers such as
 * PrivateUseFilter use to classify characters.
 */
package com.lanrobex.office.word.chars;

public class SpecialChars {

    public static final String TAB_STRING = "\t";

    public static final char TAB = '\t';

    public static final String NEWLINE_STRING = "\n";

    public static final char NEWLINE = '\n';

    /**
     * A soft hyphen is normally invisible and shows only where a line breaks at it.
     */
    public static final String SOFT_HYPHEN_STRING = "\u00AD";

    public static final char SOFT_HYPHEN = '\u00AD';

    /**
     * Unlike '-', a line is not broken after this hyphen.
     */
    public static final char NON_BREAKING_HYPHEN = '\u2011';

    public static final String NON_BREAKING_HYPHEN_STRING = "\u2011";

    public static final char EM_DASH = '\u2014';

    public static final char EN_DASH = '\u2013';

    public static final char PRIVATE_E000 = '\ue000';

    public static final String PRIVATE_E000_STRING = "\ue000";

    public static final char PRIVATE_E001 = '\ue001';

    public static final String PRIVATE_E001_STRING = "\ue001";

    public static final String PRIVATE_E002_STRING = "\ue002";

    public static final char PRIVATE_E002 = '\ue002';

    /**
     * This is the only member here that is a CharSequence rather than a char or a String.
     */
    public static final CharSequence ASTERISK = "*";

    public static final String PRIVATE_E003_STRING = "\ue003";

    public static final char PRIVATE_E003 = '\ue003';

    public static final String PRIVATE_E004_STRING = "\ue004";

    public static final char PRIVATE_E004 = '\ue004';

    public static final String PRIVATE_E005_STRING = "\ue005";

    public static final char PRIVATE_E005 = '\ue005';

    public static final String PRIVATE_E006_STRING = "\ue006";

    public static final char PRIVATE_E006 = '\ue006';

    public static final String PRIVATE_E007_STRING = "\ue007";

    public static final char PRIVATE_E007 = '\ue007';

    public static final String PRIVATE_E008_STRING = "\ue008";

    public static final char PRIVATE_E008 = '\ue008';

    public static final String PRIVATE_E009_STRING = "\ue009";

    public static final char PRIVATE_E009 = '\ue009';

    public static final char PRIVATE_E00A = '\ue00a';

    public static final String PRIVATE_E00A_STRING = "\ue00a";
    
    /**
     * Covers the whole private use area of the Basic Multilingual Plane, U+E000 to U+F8FF
     * inclusive, so every PRIVATE_ constant here passes.
     */
    public static final boolean isPrivateUse(char c){
    	return c >= 0xe000 && c <= 0xf8ff;
    }
    
    public static final boolean isPrivateUseFromE003(char c){
    	return c >= PRIVATE_E003 && c <= 0xf8ff;
    }
}
