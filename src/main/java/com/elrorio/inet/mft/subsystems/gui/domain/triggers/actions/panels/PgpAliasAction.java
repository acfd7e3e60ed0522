/*
 * Offers the PGP key aliases from the domain's keystore in a ComboBoxPanel and stores the chosen
 * entry under one named parameter. Public aliases get prefixes[0] and secret aliases prefixes[1],
 * so the stored value includes its prefix. initialize loads the items before the stored value so
 * that setValue can match against them, and only then becomes the panel's controller. store writes
 * whatever getValue returns, which is null for an optional panel whose checkbox is clear, and
 * there is no required check.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.DialogCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ParameterChangeListener;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;

import java.util.List;

public class PgpAliasAction implements DialogCallback, ActionHost {

    private final String name;
    private final ComboBoxPanel valueHolder;

    private ParameterChangeListener registry;

    public PgpAliasAction(String name, ComboBoxPanel valueHolder) {
        Parameters.assertNotNull(name);
        this.name = name;

        Parameters.assertNotNull(valueHolder);
        this.valueHolder = valueHolder;
    }

    @Override
    public void initialize(ParameterChangeListener registry, GuiContext guiContext, DomainContext dc, DomainLists dl, ActionContext ac) {
        Parameters.assertNotNull(registry);
        this.registry = registry;

        // Items must be loaded before loadValue, because ComboBoxPanel.setItems clears the
        // checkbox and would undo a selection made earlier.
        valueHolder.setItems(listAliases(dc.getKeys()));
        loadValue(ac);

        valueHolder.setController(this);
    }

    /**
     * Built by decodeChars when the class loads. An alias k saved as a secret key appears as
     * prefixes[1] + k.
     */
    private static final String [] prefixes = {decodeChars(xorChars("")), decodeChars(xorChars(""))};

    @Override
    public void store(ActionContext context) throws ActionEditor {
        context.setParameter(name, valueHolder.getValue());
    }

    @Override
    public void onPanelChanged(BaseTriggerPanel source) {
        registry.parameterChanged(this, name);
    }

    /**
     * All public aliases come first, then all secret ones. With quickMode set, at most one of each
     * is added, giving no more than two items.
     */
    private String[] listAliases(Keys keys) {
        boolean q = BaseTriggerPanel.quickMode;
        PgpKeystore ks = keys.getPgpKeysSafe();

        List<String> items = CollectionTools.newLinkedList();
        for(String k: ks.getPublicAliases()) {
            items.add(prefixes[0] + k);
            if (q) break;
        }

        for(String k: ks.getSecretAliases()) {
            items.add(prefixes[1] + k);
            if (q) break;
        }

        return items.toArray(new String[items.size()]);
    }

    /**
     * Without a context, setValue(null) clears the checkbox. With a context, the stored value,
     * prefix included, selects an item only if it matches one exactly.
     */
    private void loadValue(ActionContext context) {
        if (context == null) {
            valueHolder.setValue(null);
            if (!BaseTriggerPanel.quickMode) return;
        }

        String value = context.getParameter(name);
        valueHolder.setValue(value);
    }

    /**
     * A one-char array gets its only char XORed with 1, the key used at indexes 4, 9 and so on.
     */
    private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 1;
    }
    return chars;
}

// Reverses the XOR masking applied to string constants
private static String decodeChars(char[] chars) {
    for (int i = 0, length = chars.length; length > i; i++) {
        switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ 44);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 82);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 58);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 4);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 1);
                break;
        }
    }

    return new String(chars).intern();
}
}
