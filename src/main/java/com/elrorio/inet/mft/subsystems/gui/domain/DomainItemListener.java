/*
 * Callbacks for an item being added, removed, changed or selected, each passing the
 * AbstractWizardDialog that raised it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

public interface DomainItemListener {

    void itemAdded(AbstractWizardDialog source);

    void itemRemoved(AbstractWizardDialog source);

    void itemChanged(AbstractWizardDialog source);

    void itemSelected(AbstractWizardDialog source);

}
