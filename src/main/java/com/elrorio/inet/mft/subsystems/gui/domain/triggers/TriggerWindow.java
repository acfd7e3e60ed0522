/*
 * Wizard dialog with a fixed size of 600 by 500, whose title shows the current step and the total
 * step count through a resource string keyed by the static title field.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.subsystems.gui.domain.AbstractWizardDialog;

import java.awt.Component;
import java.awt.Dimension;

public class TriggerWindow
        extends AbstractWizardDialog {

    private static final Dimension size = new Dimension(600, 500);

    private static final String title = decodeXor(toXorChars(""));

    public TriggerWindow(Component parent) {
        super(parent);
    }

    @Override
    protected void refreshStatus(int currentStep, int totalSteps) {
        // The step numbers are passed as strings; for example, 2 and 3 become "2" and "3".
        dialog.setTitle(resources.getString(title, Integer.toString(currentStep), Integer.toString(totalSteps)));
    }

    @Override
    protected void buildContent() {
        dialog.setSize(size);
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
          c[0] ^= 80;
        }
        return c;
    }
    
    // XOR-decodes an obfuscated string
    static private String decodeXor(char[] data) {
        // Each char is XORed with a constant picked by i % 5, and the result is interned.
        for (int i = 0, len = data.length; i < len; ++i)
            data[i] = (char) ((int) data[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 0x50 : 0x79) : 0x3B) : 0x75) : 0xA));
        return new String(data).intern();
    }
}
