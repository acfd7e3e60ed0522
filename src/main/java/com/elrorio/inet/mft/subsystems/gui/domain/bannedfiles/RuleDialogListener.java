package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

/**
 * Listens AddRuleDialog events.
 */
public interface RuleDialogListener {

    /**
     * Called on Ok button press.
     *
     * @param dialog invoking dialog
     */
    public void onConfirm(AddRuleDialog dialog);

    /**
     * Called on Cancel button press.
     *
     * @param dialog invoking dialog
     */
    public void onCancel(AddRuleDialog dialog);

}
