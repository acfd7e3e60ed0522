/*
 * Accepts a file by name and size: the size must reach a positive minimum, and the name must not
 * end with an excluded suffix, compared without regard to case. The suffixes are upper-cased into
 * a private list when the filter is built, so later changes to the caller's list do not affect the
 * filter, and acceptsName only has to upper-case the name.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SizeAndSuffixFilter implements FileFilterBase {
    private final long minSize;
    private final List<String> excludedSuffixes;

    public SizeAndSuffixFilter(long minSize, List<String> excludedSuffixes) {
        // A minimum of zero or below is rejected; the minimum is inclusive, so with 100 a file of
        // exactly 100 bytes passes.
        Parameters.assertTrue(minSize > 0L, strings[0]);
        this.minSize = minSize;
        Parameters.assertNotNull(excludedSuffixes);
        this.excludedSuffixes = new LinkedList<String>();
        addSuffixes(excludedSuffixes);
    }

    /**
     * Unboxes the minimum, so a null Long throws before any check; the array is viewed as a list
     * and copied by the main constructor.
     */
    public SizeAndSuffixFilter(Long minSize, String... excludedSuffixes) {
        this(minSize.longValue(), Arrays.asList(excludedSuffixes));
    }

    public boolean accepts(String name, long size) {
        // The size check runs first, so a file below the minimum is rejected without upper-casing
        // its name.
        return acceptsSize(size) && acceptsName(name);
    }

    @Override
    public String toString() {
        return strings[2] + minSize + strings[1] + excludedSuffixes + '}';
    }

    private void addSuffixes(List<String> suffixes) {
        int instances = FileServerProtocol.instanceCount;
        for (String suffix : suffixes) {
            excludedSuffixes.add(suffix.toUpperCase());
            if (instances != 0) {
                break;
            }
        }
    }

    private boolean acceptsSize(long size) {
        return size >= minSize;
    }

    // Suffix match is case-insensitive; stored suffixes are already upper case.
    private boolean acceptsName(String name) {
        int instances = FileServerProtocol.instanceCount;
        // With the suffix ".tmp" stored as ".TMP", the name "a.Tmp" becomes "A.TMP" and is
        // rejected.
        String upperName = name.toUpperCase();
        for (String suffix : excludedSuffixes) {
            if (upperName.endsWith(suffix)) {
                return false;
            }
            if (instances != 0) {
                break;
            }
        }
        return true;
    }

    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 76;
        }
        return chars;
    }
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 50;
                    break;
                case 1:
                    chars[i] ^= 58;
                    break;
                case 2:
                    chars[i] ^= 101;
                    break;
                case 3:
                    chars[i] ^= 18;
                    break;
                default:
                    chars[i] ^= 76;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
