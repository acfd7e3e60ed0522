/*
 * Orders expression functions by name using the default locale's collation, so a sorted list reads
 * in natural order.
 */
package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.Function;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders expression functions by their names.
 */
class FunctionComparator implements Comparator<Function> {

    private final Collator collator = Collator.getInstance();

    FunctionComparator(GuiClientApplication application) {
    }

    public int compare(Function first, Function second) {
        // String.valueOf turns a null name into the text "null", so such a function sorts as that
        // word rather than failing.
        return collator.compare(String.valueOf(first.getName()), String.valueOf(second.getName()));
    }
}
