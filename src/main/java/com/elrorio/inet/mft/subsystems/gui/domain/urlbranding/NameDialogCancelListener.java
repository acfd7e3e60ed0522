/*
 * Receives cancel, apply and finish notifications, each naming the BrandingDialog that sent it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

public interface NameDialogCancelListener {

    void onCancel(BrandingDialog dialog);

    void onApply(BrandingDialog dialog);

    void onFinish(BrandingDialog dialog);
}
