package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.workflow.Action;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders trigger actions by their descriptions, as the user reads them.
 */
class ActionComparator implements Comparator<Action> {

    private final Collator collator = Collator.getInstance();

    ActionComparator(GuiClientApplication application) {
    }

    public int compare(Action first, Action second) {
        return collator.compare(String.valueOf(first.getDescription()), String.valueOf(second.getDescription()));
    }
}
