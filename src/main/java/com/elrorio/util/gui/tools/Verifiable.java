package com.elrorio.util.gui.tools;

/**
 * Content of a dialog that checks its input before the dialog accepts it.
 */
public interface Verifiable {

    /**
     * @return whether the input is correct (an incorrect input is shown to the user by the content)
     */
    boolean isCorrect();
}
