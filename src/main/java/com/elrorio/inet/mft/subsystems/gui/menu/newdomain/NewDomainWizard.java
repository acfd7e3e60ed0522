/*
 * Runs the four-page wizard that creates a new domain: domain name and description, a protocol
 * service, a datastore and a logging service. createWizard assembles the dialog and the page
 * controllers, start resets every page and shows the first, and each page reports back through
 * onStepCompleted. Navigation item events set nextStepIndex, which decides whether a completed
 * page moves to another page or finishes the domain. Finishing checks the name and the licence,
 * builds a DomainDescriptor and hands it to DomainStoreTask, whose callback hides the dialog and
 * passes the descriptor to the DomainListener. start must run before any callback, because it
 * supplies the manager, context and name list.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.AddressBookServiceDescriptor;
import com.elrorio.inet.mft.DropZoneServiceDescriptor;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.AbstractWizardDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainItemListener;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.db.DbStoreController;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.db.DbStoreView;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.file.FileStoreDatastorePresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.file.FileStoreDatastoreView;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.filerecord.FileRecordController;
import com.elrorio.inet.mft.subsystems.gui.domain.datastore.filerecord.FileRecordView;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.db.DbLogPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.db.DbLogServiceController;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.file.FileLogController;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.file.FileLogView;
import com.elrorio.inet.mft.subsystems.gui.domain.services.aftp.AftpServiceController;
import com.elrorio.inet.mft.subsystems.gui.domain.services.aftp.AftpServicePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ftp.FtpServiceController;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ftp.FtpServicePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.http.HttpServiceController;
import com.elrorio.inet.mft.subsystems.gui.domain.services.http.HttpServicePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.sftp.SftpServiceController;
import com.elrorio.inet.mft.subsystems.gui.domain.services.sftp.SftpServicePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.webdav.WebDavServicePresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.services.webdav.WebDavServiceView;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.MarkedTextBuffer;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainEntryListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStoreTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JDialog;

import static com.elrorio.util.Parameters.assertNotNull;

public class NewDomainWizard implements DomainItemListener, DomainWizardListener, DomainEntryListener
{
    public static boolean traceEnabled;

    /**
     * Extra services attached to each new domain on top of the three chosen on the pages, filtered
     * by licence in addAllowedServices; the same static instances are passed to every domain
     * built.
     */
    private static final ServiceDescriptor[] serviceDescriptors = new ServiceDescriptor[] {
            new StatisticsServiceDescriptor(),
            new ReportServiceDescriptor(),
            new ResourceServiceDescriptor(),
            new EventServiceDescriptor(),
            new AccountAuthenticationServiceDescriptor(),
            new IPAccessServiceDescriptor(),
            new DirectoryMonitorServiceDescriptor(),
            new PasswordServiceDescriptor(),
            new AccountTemplateServiceDescriptor(),
            new DropZoneServiceDescriptor(),
            new WebThemeServiceDescriptor(),
            new TradingPartnerServiceDescriptor(),
            new AddressBookServiceDescriptor()
    };

    private final NewDomainDialog dialogHelper;
    private final NewDomainPresenter domainPage;
    private final NewDomainWorkflow protocolPage;
    private final NewDomainController datastorePage;
    private final ExistingDomainController loggingPage;
    private final MessageDisplay messages;
    private final DomainStoreTask submitter;
    /**
     * Pages in wizard order; stepIndex indexes this array, and the constructor fixes the order as
     * domain, protocol, datastore, logging.
     */
    private final DomainWizardStep[] steps;

    private DomainListener listener;
    private Manager serviceManager;
    private DomainContext context;
    private Collection<String> existingDomainNames;
    private DomainLists domainModel;
    private String domainName;
    private int stepIndex;
    /**
     * Page to show after the current one completes; null means completing the current page
     * finishes the domain. It is not cleared after a move, so it stays in effect until the next
     * item event.
     */
    private Integer nextStepIndex;

    /**
     * Builds the shared dialog and the four pages, and each helper adds its panel to the dialog,
     * so panels are added in the same order as the steps array. MessageDisplay uses the dialog as
     * the parent of its error boxes.
     */
    public static NewDomainWizard createWizard(Component component, ClipboardMenuController clipboardMenuController)
    {
        NewDomainDialog dialogHelper = new NewDomainDialog(component);
        JDialog dialog = dialogHelper.getDialog();
        NewDomainPresenter domainPage = createDomainPage(clipboardMenuController, dialogHelper);
        NewDomainWorkflow protocolPage = createProtocolPage(dialogHelper);
        NewDomainController datastorePage = createDatastorePage(clipboardMenuController, dialogHelper);
        ExistingDomainController loggingPage = createLoggingPage(clipboardMenuController, dialogHelper);
        return new NewDomainWizard(dialogHelper,
                domainPage,
                protocolPage,
                datastorePage,
                loggingPage,
                new MessageDisplay(dialog),
                DomainStoreTask.create(dialog));
    }

    private static NewDomainPresenter createDomainPage(ClipboardMenuController clipboardMenuController, NewDomainDialog dialogHelper)
    {
        NewDomainPanel domainPanel = new NewDomainPanel(clipboardMenuController);
        dialogHelper.addPage(domainPanel);
        return NewDomainPresenter.create(dialogHelper, domainPanel);
    }

    /**
     * Protocol page: five service panels share one card selector, each controller is bound to the
     * dialog and its own panel, and NewDomainWorkflow receives all of them to supply the chosen
     * service descriptor.
     */
    private static NewDomainWorkflow createProtocolPage(NewDomainDialog dialogHelper)
    {
        JDialog dialog = dialogHelper.getDialog();
        FtpServicePanel ftpPanel = new FtpServicePanel();
        SftpServicePanel sftpPanel = new SftpServicePanel();
        AftpServicePanel aftpPanel = new AftpServicePanel();
        HttpServicePanel httpPanel = new HttpServicePanel();
        WebDavServiceView webDavServiceView = new WebDavServiceView();
        CardSelectorPanel cardSelectorPanel = new CardSelectorPanel(ftpPanel,
                sftpPanel,
                aftpPanel,
                httpPanel,
                webDavServiceView);
        dialogHelper.addPage(cardSelectorPanel);
        FtpServiceController ftpController = FtpServiceController.create(dialog, ftpPanel);
        SftpServiceController sftpController = SftpServiceController.create(dialog, sftpPanel);
        AftpServiceController aftpController = AftpServiceController.create(dialog, aftpPanel);
        HttpServiceController httpController = HttpServiceController.create(dialog, httpPanel);
        WebDavServicePresenter webDavController = WebDavServicePresenter.create(dialog, webDavServiceView);
        return new NewDomainWorkflow(dialogHelper,
                cardSelectorPanel,
                ftpController,
                sftpController,
                aftpController,
                httpController,
                webDavController);
    }

    /**
     * Datastore page: the file-record, file-store and database views sit in one type panel, which
     * each controller also receives alongside its own view.
     */
    private static NewDomainController createDatastorePage(ClipboardMenuController clipboardMenuController, NewDomainDialog dialogHelper)
    {
        JDialog dialog = dialogHelper.getDialog();
        FileRecordView fileRecordView = new FileRecordView(clipboardMenuController);
        FileStoreDatastoreView fileStoreDatastoreView = new FileStoreDatastoreView(clipboardMenuController);
        DbStoreView dbStoreView = new DbStoreView(clipboardMenuController);
        DomainTypePanel domainTypePanel = new DomainTypePanel(fileRecordView, fileStoreDatastoreView, dbStoreView);
        dialogHelper.addPage(domainTypePanel);
        FileRecordController fileRecordController = FileRecordController.create(dialog, fileRecordView, domainTypePanel);
        FileStoreDatastorePresenter fileStorePersenter = FileStoreDatastorePresenter.create(dialog, fileStoreDatastoreView, domainTypePanel);
        DbStoreController dbStoreController = DbStoreController.create(dialog, dbStoreView, domainTypePanel);
        return new NewDomainController(dialogHelper,
                domainTypePanel,
                fileRecordController,
                fileStorePersenter,
                dbStoreController);
    }

    /**
     * Logging page: the file and database logging views share one type panel, which is passed to
     * both controllers as on the datastore page.
     */
    private static ExistingDomainController createLoggingPage(ClipboardMenuController clipboardMenuController, NewDomainDialog dialogHelper)
    {
        JDialog dialog = dialogHelper.getDialog();
        FileLogView fileLogView = new FileLogView(clipboardMenuController);
        DbLogPanel dbLogPanel = new DbLogPanel(clipboardMenuController);
        ExistingDomainTypePanel typePanel = new ExistingDomainTypePanel(fileLogView, dbLogPanel);
        dialogHelper.addPage(typePanel);
        FileLogController fileLogPresenter = FileLogController.create(dialog, fileLogView, typePanel);
        DbLogServiceController dbLogController = DbLogServiceController.create(dialog, dbLogPanel, typePanel);
        return new ExistingDomainController(dialogHelper,
                typePanel,
                fileLogPresenter,
                dbLogController);
    }

    /**
     * Rejects null for every collaborator, then fixes the page order in steps; the same page
     * objects stay reachable through both their typed fields and the array.
     */
    public NewDomainWizard(NewDomainDialog dialogHelper,
            NewDomainPresenter domainPage,
            NewDomainWorkflow protocolPage,
            NewDomainController datastorePage,
            ExistingDomainController loggingPage,
            MessageDisplay messages,
            DomainStoreTask submitter)
    {
        assertNotNull(dialogHelper);
        this.dialogHelper = dialogHelper;
        assertNotNull(domainPage);
        this.domainPage = domainPage;
        assertNotNull(protocolPage);
        this.protocolPage = protocolPage;
        assertNotNull(datastorePage);
        this.datastorePage = datastorePage;
        assertNotNull(loggingPage);
        this.loggingPage = loggingPage;
        assertNotNull(messages);
        this.messages = messages;
        assertNotNull(submitter);
        this.submitter = submitter;
        this.steps = new DomainWizardStep[] {
            this.domainPage,
            this.protocolPage,
            this.datastorePage,
            this.loggingPage
        };
    }

    /**
     * Begins a run: each call creates fresh domain lists, resets every page, clears the captured
     * name and returns to the first page, so one wizard can be reused after a run ends. The first
     * page is activated before the dialog is shown.
     */
    public void start(DomainListener listener,
            Manager serviceManager,
            DomainContext context,
            Collection<String> existingDomainNames)
    {
        assertNotNull(listener);
        this.listener = listener;
        assertNotNull(serviceManager);
        this.serviceManager = serviceManager;
        assertNotNull(context);
        this.context = context;
        assertNotNull(existingDomainNames);
        this.existingDomainNames = existingDomainNames;

        MarkedTextBuffer markedTextBuffer = new MarkedTextBuffer(1);
        // These lists are created once per run and passed to every page's activate, so all pages
        // of a run share them.
        domainModel = new DomainLists(markedTextBuffer);

        resetSteps();

        domainName = "";
        stepIndex = 0;
        nextStepIndex = null;

        showCurrentStep();
        dialogHelper.show(this);
    }

    /**
     * Sets the target one page back from the current one, never below 0; for example, on page 2
     * the next completion shows page 1, and on page 0 it stays at 0. The current page is refreshed
     * at once.
     */
    @Override
    public void itemAdded(AbstractWizardDialog dialog)
    {
        nextStepIndex = Math.max(stepIndex - 1, 0);
        steps[stepIndex].refresh();
    }

    /**
     * Sets the target one page forward, capped at steps.length; for example, on page 1 the next
     * completion shows page 2.
     */
    @Override
    public void itemRemoved(AbstractWizardDialog dialog)
    {
        nextStepIndex = Math.min(stepIndex + 1, steps.length);
        steps[stepIndex].refresh();
    }

    /**
     * Clears the target, so completing the current page runs finishDomain instead of moving.
     */
    @Override
    public void itemChanged(AbstractWizardDialog dialog)
    {
        nextStepIndex = null;
        steps[stepIndex].refresh();
    }

    /**
     * Ends the run without a descriptor: it hides the dialog, drops run state and then notifies
     * the listener with only this wizard.
     */
    @Override
    public void itemSelected(AbstractWizardDialog dialog)
    {
        dialogHelper.hide();
        clearState();
        listener.complete(this);
    }

    /**
     * Called by the active page. The name is captured before branching, so the next page's
     * activate receives the name entered on the domain page.
     */
    @Override
    public void onStepCompleted(DomainWizardStep newDomainWizardStep)
    {
        captureDomainName();

        if (nextStepIndex == null) {
            finishDomain();
        } else {
            stepIndex = nextStepIndex;
            showCurrentStep();
        }
    }

    /**
     * A failed step changes nothing, and the same page stays active.
     */
    @Override
    public void onStepFailed(DomainWizardStep newDomainWizardStep)
    {
    }

    /**
     * Receives the result of the task launched in finishDomain, which has this wizard as its
     * listener. The dialog is hidden and run state cleared before the listener gets the
     * descriptor.
     */
    @Override
    public void onDomainItemChanged(DomainStoreTask newDomainTask, DomainDescriptor domainDescriptor)
    {
        dialogHelper.hide();
        clearState();
        listener.complete(this, domainDescriptor);
    }

    /**
     * Nothing happens here: the dialog stays open and run state is kept.
     */
    @Override
    public void onDomainItemCleared(DomainStoreTask newDomainTask)
    {
    }

    /**
     * Every page is reset at each start, so each run begins from the pages' reset state.
     */
    private void resetSteps()
    {
        for (DomainWizardStep newDomainStep : steps) {
            newDomainStep.reset();
        }
    }

    /**
     * Only the domain page supplies the name; completing any other page keeps the value captured
     * earlier, which is "" until the domain page completes.
     */
    private void captureDomainName()
    {
        if (steps[stepIndex] instanceof  NewDomainPresenter) {
            domainName = ((NewDomainPresenter)steps[stepIndex]).getDomainName();
        }
    }

    /**
     * Activates the current page with this wizard as its listener and the run's shared state, then
     * shows a 1-based position, so stepIndex 2 gives 3 of 4.
     */
    private void showCurrentStep()
    {
        steps[stepIndex].activate(this, serviceManager, context, domainName, domainModel);
        dialogHelper.updateNavigation(stepIndex + 1, steps.length);
    }

    /**
     * Validation runs before anything is built or launched, so a rejected domain never reaches the
     * store task. A duplicate name sends the wizard back to the first page and reports that name;
     * a disallowed service keeps the current page and reports the exception message with the
     * licence type.
     */
    private void finishDomain()
    {
        try {
            validateDomain();
            DomainDescriptor domainDescriptor = buildDescriptor();
            submitter.launch(this, serviceManager, domainDescriptor);
        } catch (DomainExistsException e) {
            stepIndex = 0;
            showCurrentStep();
            messages.showMessage(domainPage.getDomainName());
        } catch (DescriptorNotAllowedException e) {
            String licensedEdition = context.getLicenseInfo().getLicense().getType();
            messages.showMessage(e. getMessage(), licensedEdition);
        }
    }

    /**
     * The name check runs first, so a duplicate name is reported even when a chosen service is
     * also not licensed.
     */
    private void validateDomain() throws DomainExistsException, DescriptorNotAllowedException
    {
        checkDomainNotExists();
        checkServicesAllowed();
    }

    /**
     * Assembles the descriptor in a fixed order: name and description from the domain page, the
     * three chosen services, the licensed extra services, then the licence's default
     * configurations.
     */
    private DomainDescriptor buildDescriptor()
    {
        DomainDescriptor domainDescriptor = new DomainDescriptor(domainPage.getDomainName(), domainPage.getDescription());
        domainDescriptor.addServiceDescriptor(protocolPage.getDescriptor());
        domainDescriptor.addServiceDescriptor(datastorePage.getDescriptor());
        domainDescriptor.addServiceDescriptor(loggingPage.getDescriptor());
        addAllowedServices(domainDescriptor);
        applyDefaultConfigurations(domainDescriptor);
        return domainDescriptor;
    }

    /**
     * Matching follows the contains of the collection given to start.
     */
    private void checkDomainNotExists() throws DomainExistsException
    {
        if (existingDomainNames.contains(domainPage.getDomainName())) {
            throw new DomainExistsException();
        }
    }

    /**
     * Only the three services chosen on the pages are checked here; the first disallowed one, in
     * protocol, datastore, logging order, is the one reported.
     */
    private void checkServicesAllowed() throws DescriptorNotAllowedException
    {
        checkAllowed(protocolPage.getDescriptor());
        checkAllowed(datastorePage.getDescriptor());
        checkAllowed(loggingPage.getDescriptor());
    }

    /**
     * The licence is asked about the descriptor's runtime class, not about the instance itself.
     */
    private void checkAllowed(ServiceDescriptor descriptor) throws DescriptorNotAllowedException
    {
        if (!context.getLicenseInfo().allowsDescriptor(descriptor.getClass())) {
            throw new DescriptorNotAllowedException(descriptor);
        }
    }

    /**
     * Unlike the chosen services, an extra service the licence does not allow is skipped silently
     * instead of raising DescriptorNotAllowedException.
     */
    private void addAllowedServices(DomainDescriptor domainDescriptor)
    {
        for (ServiceDescriptor serviceDescriptor : serviceDescriptors) {
            if (context.getLicenseInfo().allowsDescriptor(serviceDescriptor.getClass())) {
                domainDescriptor.addServiceDescriptor(serviceDescriptor);
            }
        }
    }

    private void applyDefaultConfigurations(DomainDescriptor domainDescriptor)
    {
        domainDescriptor.setConfigurations(context.getLicenseInfo().getDefaultConfigurations());
    }

    /**
     * Drops the references held for one run, while listener, domainName and stepIndex are kept.
     * start must run again before further use, because showCurrentStep and the checks read the
     * cleared fields.
     */
    private void clearState()
    {
        serviceManager = null;
        context = null;
        existingDomainNames = null;
        domainModel = null;
    }
}
