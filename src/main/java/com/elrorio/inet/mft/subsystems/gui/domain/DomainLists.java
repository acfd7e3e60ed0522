/*
 * Keeps name lists built from domain objects (groups, logins, administrator logins, account
 * templates, themes, resources, monitors, partners and form elements) plus a DLP rule list. Each
 * load method clears its list, adds one name per input item and sorts, so a reload replaces the
 * old contents rather than merging. Getters, close and refresh return the internal lists
 * themselves, so holders see each later reload. The static singleItemMode flag makes each load
 * method stop after its first input item.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.MarkedTextBuffer;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Parameters;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DomainLists {

    private final List<DlpRule> dlpRules;
    private final List<String> groupNames;
    /**
     * Keyed by template name; templateNames holds the same names as a sorted list, and
     * loadAccountTemplates rebuilds both together.
     */
    private final Map<String, AccountTemplate> accountTemplates;
    private final List<String> templateNames;
    private final List<String> logins;
    private final List<String> administratorLogins;
    private final List<String> themeNames;
    private final List<String> resourceNames;
    private final List<String> monitorNames;
    private final List<String> partnerNames;
    private final List<String> formElementNames;
    private final MarkedTextBuffer parent;
    /**
     * Static, so it applies to every instance; each load method copies it into a local before
     * looping, so it is read once per load.
     */
    public static boolean singleItemMode;

    /**
     * All lists start empty until a load or set method fills them; parent goes through
     * Parameters.assertNotNull before being kept.
     */
    public DomainLists(MarkedTextBuffer parent) {
        Parameters.assertNotNull(parent);
        this.parent = parent;
        dlpRules = new LinkedList<DlpRule>();
        groupNames = new LinkedList<String>();
        accountTemplates = new HashMap<String, AccountTemplate>();
        templateNames = new LinkedList<String>();
        logins = new LinkedList<String>();
        administratorLogins = new LinkedList<String>();
        themeNames = new LinkedList<String>();
        resourceNames = new LinkedList<String>();
        monitorNames = new LinkedList<String>();
        partnerNames = new LinkedList<String>();
        formElementNames = new LinkedList<String>();
    }

    public MarkedTextBuffer getParent() {
        return parent;
    }

    public List<DlpRule> getDlpRules() {
        return dlpRules;
    }

    /**
     * Clears and then copies the elements, so the caller's list object is not kept and later
     * changes to it do not show here.
     */
    public void setDlpRules(List<DlpRule> dlpRules) {
        this.dlpRules.clear();
        this.dlpRules.addAll(dlpRules);
    }

    public List<String> getGroupNames() {
        return groupNames;
    }

    public void loadGroupNames(Collection<Group> groups) {
        boolean singleItem = singleItemMode;
        groupNames.clear();
        for (Group group : groups) {
            groupNames.add(group.getName());
            if (singleItem) break;
        }
        // Natural String order is case-sensitive: "Zeta" and "alpha" sort as [Zeta, alpha],
        // because upper-case letters come first.
        Collections.sort(groupNames);
    }

    /**
     * Returns the live, sorted template-name list that loadAccountTemplates fills.
     */
    public List<String> close() {
        return templateNames;
    }

    /**
     * Returns null for a name that was not loaded.
     */
    public AccountTemplate getAccountTemplate(String templateName) {
        return accountTemplates.get(templateName);
    }

    public void loadAccountTemplates(Collection<AccountTemplate> templates) {
        boolean singleItem = singleItemMode;
        accountTemplates.clear();
        templateNames.clear();
        for (AccountTemplate accountTemplate : templates) {
            accountTemplates.put(accountTemplate.getName(), accountTemplate);
            // A duplicate name leaves only the last template in the map but appears twice in this
            // list.
            templateNames.add(accountTemplate.getName());
            if (singleItem) break;
        }
        Collections.sort(templateNames);
    }

    /**
     * Returns the live, sorted login list filled by loadAccounts.
     */
    public List<String> refresh() {
        return logins;
    }

    public List<String> getAdministratorLogins() {
        return administratorLogins;
    }

    /**
     * Administrators go into both lists; for example, bob (administrator) and alice give logins
     * [alice, bob] and administratorLogins [bob], and with singleItemMode only bob is read, giving
     * [bob] in both.
     */
    public void loadAccounts(List<AccountInfo> accounts) {
        boolean singleItem = singleItemMode;
        logins.clear();
        administratorLogins.clear();
        for (AccountInfo accountInfo : accounts) {
            logins.add(accountInfo.getLogin());
            if (accountInfo.isAdministrator()) {
                administratorLogins.add(accountInfo.getLogin());
            }
            if (singleItem) {
                break;
            }
        }
        Collections.sort(logins);
        Collections.sort(administratorLogins);
    }

    public void loadThemes(List<WebTheme> themes) {
        boolean singleItem = singleItemMode;
        themeNames.clear();
        for (WebTheme webTheme : themes) {
            themeNames.add(webTheme.getName());
            if (singleItem) break;
        }
        Collections.sort(themeNames);
    }

    public List<String> getThemeNames() {
        return themeNames;
    }

    public List<String> getResourceNames() {
        return resourceNames;
    }

    public void loadResourceNames(Collection<ResourceDescriptor> resources) {
        boolean singleItem = singleItemMode;
        resourceNames.clear();
        for (ResourceDescriptor resource : resources) {
            resourceNames.add(resource.getName());
            if (singleItem) break;
        }
        Collections.sort(resourceNames);
    }

    public List<String> getMonitorNames() {
        return monitorNames;
    }

    public void loadMonitorNames(Collection<DirectoryMonitor> monitors) {
        boolean singleItem = singleItemMode;
        monitorNames.clear();
        for (DirectoryMonitor monitor : monitors) {
            monitorNames.add(monitor.getName());
            if (singleItem) break;
        }
        Collections.sort(monitorNames);
    }

    public List<String> getPartnerNames() {
        return partnerNames;
    }

    public void loadPartnerNames(Collection<TradingPartner> partners) {
        boolean singleItem = singleItemMode;
        partnerNames.clear();
        for (TradingPartner partner : partners) {
            partnerNames.add(partner.getName());
            if (singleItem) break;
        }
        Collections.sort(partnerNames);
    }

    public List<String> getFormElementNames() {
        return formElementNames;
    }

    /**
     * In singleItemMode the inner break stops after the first element and the outer break after
     * the first form, so at most one entry results, and none if the first form has no elements.
     */
    public void loadFormElementNames(Form[] forms) {
        boolean singleItem = singleItemMode;
        formElementNames.clear();
        for (Form form : forms) {
            FormElement[] elements = form.getElements();
            for (FormElement element : elements) {
                // Each entry is the format template applied to the form name and then the element
                // name.
                String formElement = String.format(format, form.getName(), element.getName());
                formElementNames.add(formElement);
                if (singleItem) break;
            }
            if (singleItem) break;
        }
        Collections.sort(formElementNames);
    }

    /**
     * The template that loadFormElementNames fills with the form name and element name; it is
     * built once when the class is initialized.
     */
    private static final String format = decodeString(decodeChars(""));

    // Decodes the obfuscated string constant
    private static char[] decodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= '>';
        }
        return result;
    }

    /**
     * XORs each character in place with a key picked by its index mod 5, so keys repeat every five
     * characters; index 7 gives 7 % 5 = 2 and uses the case-2 key, and the result is interned.
     */
    private static String decodeString(char[] string) {
        for (int i = 0, j = string.length; i < j; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 62;
                    break;
            }
            string[i] = (char) (string[i] ^ key);
        }
        return new String(string).intern();
    }

}
