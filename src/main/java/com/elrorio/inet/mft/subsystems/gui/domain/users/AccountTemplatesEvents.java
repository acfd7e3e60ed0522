/*
 * Requests from an AccountTemplatePanel to add a template, edit a given template at its index, or
 * copy one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.vfs.AccountTemplate;

public interface AccountTemplatesEvents {

    void addTemplate(AccountTemplatePanel panel);

    void editTemplate(AccountTemplatePanel panel, AccountTemplate template, int index);

    void copyTemplate(AccountTemplatePanel panel, AccountTemplate template);
}
