package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import com.elrorio.inet.mft.RegularExpressionFileOperationRule;

public interface RuleMessageListener {

    /**
     * Called when rule message is dismissed.
     */
    public void onDismiss();

    /**
     * Called when user chooses to remove rule.
     */
    public void onRemove(RegularExpressionFileOperationRule rule);

    /**
     * Called when user chooses NOT to remove rule.
     */
    public void onDecline();

}
