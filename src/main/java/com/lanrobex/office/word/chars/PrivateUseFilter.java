package com.lanrobex.office.word.chars;

import android.text.InputFilter;
import android.text.Spanned;

public class PrivateUseFilter implements InputFilter {

    private PrivateUseFilter() {
    }

    private static PrivateUseFilter instance;

    public static PrivateUseFilter getInstance() {
        if (instance == null) {
            instance = new PrivateUseFilter();
        }
        return instance;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder resultBuilder = null;
        int resultStart = start;
        for (int i = start; i < end; i++) {
            char currentChar = source.charAt(i);
            if (SpecialChars.isPrivateUse(currentChar)) {
                if (resultBuilder == null) {
                    // At least one character is being dropped, so the result holds at most end -
                    // start - 1 characters.
                    resultBuilder = new StringBuilder(end - start - 1);
                }
                resultBuilder.append(source, resultStart, i);
                resultStart = i + 1;
            }
        }
        // Append the rest after the last removed character
        if (resultBuilder != null) {
            resultBuilder.append(source, resultStart, end);
        }
        return resultBuilder;
    }
}
