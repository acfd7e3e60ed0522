package com.elrorio.util.gui.tools;

/**
 * Step of a wizard that decides whether the user may go on or back.
 */
public interface WizardPanel {

    boolean allowsNext();

    boolean allowsPrevious();
}
