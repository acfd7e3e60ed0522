/*
 * Holds a service's time-based access rules and a flag saying whether they apply. The constructor
 * and setRules both reject a null rule list. The no-argument constructor delegates with an empty
 * list and the flag false, so rules is not null after either constructor runs.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.List;

public class TimeAccessServiceDescriptor implements ServiceDescriptor {

    private List<TimeAccessRule> rules;
    private boolean enabled;

    /**
     * The two fragments that toString places around the rule list and the flag; they are built at
     * class load from scrambled chars.
     */
    private static final String[] labels;

    static {
        labels = new String[]{
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars(""))};
    }

    public TimeAccessServiceDescriptor(List<TimeAccessRule> rules, boolean enabled) {

        Parameters.assertNotNull(rules);
        this.rules = rules;

        this.enabled = enabled;
    }

    /**
     * Collections.emptyList is immutable, so callers must replace it through setRules rather than
     * add to it.
     */
    public TimeAccessServiceDescriptor() {
        this(Collections.<TimeAccessRule>emptyList(), false);
    }

    public List<TimeAccessRule> getRules() {
        return rules;
    }

    public void setRules(List<TimeAccessRule> rules) {

        Parameters.assertNotNull(rules);
        this.rules = rules;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {

        // Puts labels[1] before the rules and labels[0] before the flag, and ends with a closing
        // brace.
        return labels[1] +
            rules +
            labels[0] +
            enabled + '}';
    }

    private static char[] toScrambledChars(String str) {

        char[] chars = str.toCharArray();
        // XORs the first char with 0x72 when the array is shorter than two chars, and with 0
        // otherwise.
        chars[0] ^= chars.length < 2 ? 0x72 : 0;

        return chars;
    }

    private static String unscrambleString(char[] chars) {

        for (int i = 0, length = chars.length; i < length; i++) {
            // The keys cycle by index modulo 5 through 'j', ']', '|', '8', 'r'; the array is
            // changed in place before it becomes an interned String.
            chars[i] ^= i % 5 == 0
                ? 'j'
                : i % 5 == 1
                ? ']'
                : i % 5 == 2
                ? '|'
                : i % 5 == 3
                ? '8'
                : 'r';
        }

        return new String(chars).intern();
    }

}
