/*
 * Licence step that fails, with the key name as its message, unless the licence property under
 * that name is a String with a non-whitespace character.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.ProcessException2;
import com.elrorio.Processor;
import com.elrorio.PropertyBag;
import com.elrorio.util.Assert;

/**
 * A licence step: the licence must carry its key.
 */
public class LicenseKeyReader implements Processor {

    private final String keyName;

    public LicenseKeyReader(String keyName) {
        Assert.notNull(keyName);
        this.keyName = keyName;
    }

    public void process(PropertyBag license) throws ProcessException2 {
        Object key = license.getProperty(keyName);
        // A missing property, a non-String value and a blank string such as "  " all fail the same
        // way.
        if (!(key instanceof String) || ((String) key).trim().length() == 0) {
            throw new ProcessException2(keyName);
        }
    }
}
