package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;

/**
 * Tree item of the domain dialog holding the tabs of this part; it is shown under the title of
 * its first tab.
 */
public class GroupToolItem extends TabbedPanel {

    public GroupToolItem(TabItem... items) {
        super(null);
        initialize();
        addTabs(items);
    }

    public String getName() {
        return GroupToolItem.class.getName();
    }

    public String getText() {
        return tabs.get(0).getTitle();
    }
}
