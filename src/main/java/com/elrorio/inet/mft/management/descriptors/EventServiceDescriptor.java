/*
 * Wraps an array of workflow triggers as a service descriptor. setTriggers rejects null and keeps
 * the caller's array as it is, and getTriggers returns that same array, so changes made through
 * either reference appear in the descriptor. The no-argument constructor starts from an empty
 * array.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class EventServiceDescriptor implements ServiceDescriptor {

    private Trigger[] triggers;

    public EventServiceDescriptor(Trigger[] triggers) {
        setTriggers(triggers);
    }

    public EventServiceDescriptor() {
        this(new Trigger[]{});
    }

    public EventServiceDescriptor(EventServiceDescriptor other) {
        // Clones only the array; the Trigger objects themselves are shared by both descriptors.
        this(other.triggers.clone());
    }

    public Trigger[] getTriggers() {
        return triggers;
    }

    public void setTriggers(Trigger[] triggers) {
        Assert.notNull(triggers);
        this.triggers = triggers;
    }

    public String toString() {
        return prefix + ArrayTools.toString(triggers) + '}';
    }

    private static final String prefix = decode(prepare(""));

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 69;
        return chars;
    }

    // Reverses the XOR masking of an embedded string.
    private static String decode(char[] chars) {
        char[] result = chars;
        for (int i = 0, length = result.length; length > i; i++)
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 51 : i % 5 == 1 ? 98 : i % 5 ==
                    2 ? 43 : i % 5 == 3 ? 55 : 69));
        return new String(result).intern();
    }

}
