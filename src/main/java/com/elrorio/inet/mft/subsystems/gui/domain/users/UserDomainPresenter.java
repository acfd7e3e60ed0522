/*
 * Runs a domain's users view by starting two controllers one after the other. open starts the
 * AccountsController. Only when that controller calls onAccountsReady does the
 * AccountTemplateController start with the same manager, frame, descriptor and detail lists. The
 * presenter keeps those references only until that hand-over and then tells the DomainViewListener
 * the view is open. Later changes from either controller become onViewUpdated calls, and close
 * releases both controllers.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

public class UserDomainPresenter implements DomainView, UsersView, UsersPanelCallback {

    private final AccountsController domainPanel;
    private final AccountTemplateController usersController;
    private DomainViewListener listener;
    private Manager manager;
    private DomainContext frame;
    private DomainDescriptor descriptor;
    private DomainLists detailPanel;

    public UserDomainPresenter(AccountsController domainPanel, AccountTemplateController usersController) {
        Parameters.assertNotNull(domainPanel);
        this.domainPanel = domainPanel;
        Parameters.assertNotNull(usersController);
        this.usersController = usersController;
    }

    /**
     * context and statistics are accepted but not kept. Only the references needed to start the
     * two controllers are stored.
     */
    public void open(DomainViewListener listener, Manager manager, GuiContext context, DomainContext frame, DomainDescriptor descriptor, DomainStatistics statistics, DomainLists detailPanel) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(frame);
        this.frame = frame;
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(detailPanel);
        this.detailPanel = detailPanel;

        domainPanel.start(this, this.manager, frame, this.descriptor, this.detailPanel);
    }

    public void close() {
        domainPanel.release();
        usersController.release();
        this.listener = null;
        this.manager = null;
        this.descriptor = null;
        this.detailPanel = null;
    }

    public void update(DomainStatistics statistics) {
        //  Do Nothing
    }

    public void refresh() {
        //  Do Nothing
    }

    //
    // Events
    //

    public void onAccountsReady(AccountsController panel) {
        // During start the template controller calls onUsersClosed, so the listener receives
        // onViewUpdated before the onViewOpened below.
        usersController.start(this, manager, frame, descriptor, detailPanel);
        // Cleared after the hand-over, so from here on only the two controllers hold the domain
        // references.
        this.manager = null;
        this.frame = null;
        this.descriptor = null;
        this.detailPanel = null;

        listener.onViewOpened(this);
    }

    public void onAccountsChanged(AccountsController panel) {
        listener.onViewUpdated(this);
    }

    public void onUsersClosed(AccountTemplateController controller) {
        listener.onViewUpdated(this);
    }
}
