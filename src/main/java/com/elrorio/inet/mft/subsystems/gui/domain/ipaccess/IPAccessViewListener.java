/*
 * Callbacks that a controller implements to serve an IPAccessView: refreshing the rules, editing,
 * deleting or moving one rule up or down, and import, export and reset. Every call passes the view
 * that raised it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import com.elrorio.inet.mft.security.IPAccessRule;

public interface IPAccessViewListener {

    void onRulesRefresh(IPAccessView view);

    void onEditRule(IPAccessView view, IPAccessRule rule, int index);

    void onDeleteRule(IPAccessView view, IPAccessRule rule);

    void moveRuleUp(IPAccessView view, int index);

    void moveRuleDown(IPAccessView view, int index);

    void onImport(IPAccessView view);

    void onExport(IPAccessView view);

    void onReset(IPAccessView view);
}
