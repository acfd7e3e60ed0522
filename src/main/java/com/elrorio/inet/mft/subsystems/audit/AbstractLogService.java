/*
 * Turns server, transport, file-system, account, administration and trigger events into LogRecord
 * entries and hands each one to a subclass through the abstract publish(record, important). attach
 * registers this object with the inherited event context for every event type it handles. It uses
 * bind for handlers that take only the event and attach for handlers that also take an
 * EventContext, and detach removes the same set of registrations. Each handler fills a fresh
 * record, looks up its status text in resources using an entry of the static KEYS table, often
 * choosing between two keys by the event's success or attachment flag, and then publishes the
 * record. Transport and file-system events get their address fields from createTransportRecord and
 * createFileSystemRecord. Command and reply events are logged only while verbose is set, and are
 * published as not important.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.ImportEventHandler;
import com.elrorio.inet.mft.LogEvent;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.common.TriggerActionCompletedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.AdministratorAddedEvent;
import com.elrorio.inet.mft.events.AdministratorChangedEvent;
import com.elrorio.inet.mft.events.AdministratorDeletedEvent;
import com.elrorio.inet.mft.events.AdministratorLoginEvent;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.events.ManagerConnectedEvent;
import com.elrorio.inet.mft.events.ManagerDisconnectedEvent;
import com.elrorio.inet.mft.events.TriggerActionStartedEvent;
import com.elrorio.inet.mft.events.TriggerCompletedEvent;
import com.elrorio.inet.mft.events.TriggerQueuedEvent;
import com.elrorio.inet.mft.events.TriggerStartedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.transport.events.AbstractFileSystemEvent;
import com.elrorio.inet.mft.transport.events.AbstractTransportEvent;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.mft.transport.events.UserRegisteredEvent;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.io.File;

/**
 * Abstract base for log sinks: a subclass supplies publish(LogRecord, boolean) to store or forward
 * each record, and can call raiseLogUpdatedEvent to announce it. The context used by attach,
 * detach and raiseLogUpdatedEvent is not declared here, so it comes from AbstractService over
 * EventContext.
 */
@SuppressObfuscation
public abstract class AbstractLogService extends AbstractService<EventContext>
        implements DomainStartedEvent.Handler,
        DomainStoppedEvent.Handler,
        ServiceStartEvent.Handler,
        ServiceStopEvent.Handler,
        UserConnectEvent.Handler,
        UserDisconnectEvent.Handler,
        UserLoginEvent.Handler,
        UserLogoutEvent.Handler,
        UserRegisteredEvent.Handler,
        CommandReceivedEvent.Handler,
        ReplySentEvent.Handler,
        DirectoryCreateEvent.Handler,
        DirectoryDeleteEvent.Handler,
        DirectoryChangeEvent.Handler,
        FileUploadEvent.Handler,
        FileDownloadEvent.Handler,
        FileRenameEvent.Handler,
        FileDeleteEvent.Handler,
        EmailFileSentEvent.Handler,
        EmailFileRetrievedEvent.Handler,
        ExternalFileDownloadEvent.Handler,
        ExternalFileUploadEvent.Handler,
        AccountDisabledEvent.Handler,
        IPBlockedEvent.Handler,
        TriggerActionCompletedEvent.Handler,
        ImportEventHandler,
        AccountUpdatedEvent.Handler,
        AccountDeletedEvent.Handler,
        GroupUpdatedEvent.Handler,
        GroupDeletedEvent.Handler,
        ReverseProxyUpdatedEvent.Handler,
        ReverseProxyDeletedEvent.Handler,
        IPAccessRulesUpdatedEvent.Handler,
        ManagerConnectedEvent.Handler,
        ManagerDisconnectedEvent.Handler,
        AdministratorLoginEvent.Handler,
        AdministratorAddedEvent.Handler,
        AdministratorDeletedEvent.Handler,
        AdministratorChangedEvent.Handler,
        DirectoryMonitorUpdatedEvent.Handler,
        DirectoryMonitorDeletedEvent.Handler,
        DlpRuleMatchedEvent.Handler,
        TriggerQueuedEvent.Handler,
        TriggerStartedEvent.Handler,
        TriggerActionStartedEvent.Handler,
        TriggerCompletedEvent.Handler,
        TriggerErrorEvent.Handler {

    // Name handed to the Resources constructor for every instance's text lookup; it is protected
    // so subclasses can build further lookups from the same source.
    protected static final String RESOURCES;
    // Lookup keys addressed by fixed index from the handlers. Reordering or replacing an entry
    // changes the status text of every handler that uses that index; KEYS[11], for example, is
    // read in two branches of the login handler.
    private static final String[] KEYS;

    static {
        // The static initializer runs once when the class loads, before any instance initializer,
        // so RESOURCES is set by the time the resources field below is built from it.
        RESOURCES = AbstractLogService.decode(AbstractLogService.prepare(""));
        // The array has room for indexes 0 to 66, and each one is assigned below; the highest
        // index any handler reads is KEYS[66] in the reverse-proxy update handler.
        String[] strArr = new String[67];
        strArr[0] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[1] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[2] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[3] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[4] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[5] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[6] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[7] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[8] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[9] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[10] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[11] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[12] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[13] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[14] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[15] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[16] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[17] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[18] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[19] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[20] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[21] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[22] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[23] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[24] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[25] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[26] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[27] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[28] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[29] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[30] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[31] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[32] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[33] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[34] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[35] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[36] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[37] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[38] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[39] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[40] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[41] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[42] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[43] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[44] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[45] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[46] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[47] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[48] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[49] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[50] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[51] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[52] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[53] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[54] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[55] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[56] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[57] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[58] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[59] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[60] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[61] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[62] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[63] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[64] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[65] = AbstractLogService.decode(AbstractLogService.prepare(""));
        strArr[66] = AbstractLogService.decode(AbstractLogService.prepare(""));
        // The field is assigned only after all 67 entries are filled, so no handler can see a
        // partly built table.
        KEYS = strArr;
    }

    // Per-instance lookup of the status and message texts named by KEYS; the handlers call it with
    // just a key, or with a key plus event values.
    protected final Resources resources = new Resources(RESOURCES);

    // Publishes a record that was built elsewhere, as important, and marks the event handled only
    // after publish returns. If publish throws, the event is left unhandled.
    public void handle(LogEvent event) {
        publish(event.getRecord());
        event.setHandled();
    }

    // Domain lifecycle records carry no addresses, only a status text and the domain name in the
    // message field.
    public void handle(DomainStartedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[9]));
        record.setServerMessage(event.getDomainName());
        publish(record);
    }

    public void handle(DomainStoppedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[5]));
        record.setServerMessage(event.getDomainName());
        publish(record);
    }

    // Chooses KEYS[57] when the service started and KEYS[56] when it failed. The record is built
    // directly rather than through createTransportRecord, so only the server address and port are
    // filled in.
    public void handle(ServiceStartEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        String status = event.isSuccess() ? KEYS[57] : KEYS[56];
        record.setServerStatus(resources.getString(status));
        record.setServerMessage(event.getService());
        publish(record);
    }

    // Mirrors the start handler, but with a single status key, since a stop carries no success
    // flag here.
    public void handle(ServiceStopEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setServerStatus(resources.getString(KEYS[37]));
        record.setServerMessage(event.getService());
        publish(record);
    }

    // Fills only the addresses and the status; the username is left unset, unlike in the login and
    // logout handlers.
    public void handle(UserConnectEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setServerStatus(resources.getString(KEYS[62]));
        publish(record);
    }

    // The event's reason text goes into the message field next to the fixed disconnect status.
    public void handle(UserDisconnectEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setServerStatus(resources.getString(KEYS[25]));
        record.setServerMessage(event.getReason());
        publish(record);
    }

    // Static, so one setting is shared by every instance and subclass; the login handler reads it
    // afresh on each event.
    public static boolean logLoginDetails = false;

    // A successful login normally gets KEYS[12] with no message. If logLoginDetails is true, the
    // success branch overwrites that status with KEYS[11] and adds the event message, giving the
    // same status key and message field as the failure branch. For example, with the flag on, a
    // success and a failure for the same user differ only in the message text the event supplies.
    public void handle(UserLoginEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setUsername(event.getUsername());
        if (event.isSuccess()) {
            record.setServerStatus(resources.getString(KEYS[12]));
            if (logLoginDetails) {
                record.setServerStatus(resources.getString(KEYS[11]));
                record.setServerMessage(event.getMessage());
            }
        } else {
            record.setServerStatus(resources.getString(KEYS[11]));
            record.setServerMessage(event.getMessage());
        }
        publish(record);
    }

    // A logout record carries the addresses, the username and a fixed status, with no message.
    public void handle(UserLogoutEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setUsername(event.getUsername());
        record.setServerStatus(resources.getString(KEYS[40]));
        publish(record);
    }

    // Registration has no transport data here, so the record is created directly and holds only
    // the username and the status.
    public void handle(UserRegisteredEvent event) {
        LogRecord record = new LogRecord();
        record.setUsername(event.getUsername());
        record.setServerStatus(resources.getString(KEYS[44]));
        publish(record);
    }

    // Instance flag, false until setVerbose is called; it gates the two per-command handlers
    // below.
    protected boolean verbose;

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    // Logs the raw command in the client fields rather than the server fields, and publishes with
    // important set to false so a subclass can treat these records differently. Nothing is built
    // while verbose is off.
    public void handle(CommandReceivedEvent event) {
        if (verbose) {
            LogRecord record = createTransportRecord(event);
            record.setUsername(event.getUsername());
            record.setClientRequest(event.getCommand());
            record.setClientMessage(event.getParameters());
            publish(record, false);
        }
    }

    // Unlike the other handlers, the status field holds the reply text itself instead of a
    // looked-up resource string, and the parameters go into the message.
    public void handle(ReplySentEvent event) {
        if (verbose) {
            LogRecord record = createTransportRecord(event);
            record.setUsername(event.getUsername());
            record.setServerStatus(event.getReply());
            record.setServerMessage(event.getParameters());
            publish(record, false);
        }
    }

    // createFileSystemRecord supplies the addresses and username. Success selects KEYS[19] and
    // failure KEYS[18], and the directory name goes into the message.
    public void handle(DirectoryCreateEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String msgStatus = event.isSuccess() ? KEYS[19] : KEYS[18];
        record.setServerStatus(resources.getString(msgStatus));
        record.setServerMessage(event.getName());
        publish(record);
    }

    // Same pattern as directory creation, with KEYS[28] for success and KEYS[29] for failure.
    public void handle(DirectoryDeleteEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String msgStatus = event.isSuccess() ? KEYS[28] : KEYS[29];
        record.setServerStatus(resources.getString(msgStatus));
        record.setServerMessage(event.getName());
        publish(record);
    }

    // Builds the transport record and sets the username itself, which gives the same fields
    // createFileSystemRecord would. The message is the KEYS[14] lookup with the old path and the
    // new path passed as arguments, in that order.
    public void handle(DirectoryChangeEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setUsername(event.getUsername());
        String msgStatus = event.isSuccess() ? KEYS[15] : KEYS[13];
        record.setServerStatus(resources.getString(msgStatus));
        record.setServerMessage(resources.getString(KEYS[14], event.getPath(), event.getNewPath()));
        publish(record);
    }

    // Uploads count their bytes as inbound, and the message holds the full virtual path of the
    // file. Success selects KEYS[65] and failure KEYS[64].
    public void handle(FileUploadEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String message = event.isSuccess() ? KEYS[65] : KEYS[64];
        record.setServerStatus(resources.getString(message));
        record.setServerMessage(event.getFile().getFullPath());
        record.setInboundBytes(event.getBytes());
        publish(record);
    }

    // Downloads are the mirror of uploads: bytes are counted as outbound, with KEYS[52] for
    // success and KEYS[53] for failure.
    public void handle(FileDownloadEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String message = event.isSuccess() ? KEYS[52] : KEYS[53];
        record.setServerStatus(resources.getString(message));
        record.setServerMessage(event.getFile().getFullPath());
        record.setOutboundBytes(event.getBytes());
        publish(record);
    }

    // The message comes from the KEYS[58] lookup with the old name and the new name as arguments.
    // The status is KEYS[59] on success and KEYS[60] on failure.
    public void handle(FileRenameEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String msgStatus = event.isSuccess() ? KEYS[59] : KEYS[60];
        record.setServerStatus(resources.getString(msgStatus));
        record.setServerMessage(resources.getString(KEYS[58], event.getName(), event.getNewName()));
        publish(record);
    }

    // The full path of the deleted file goes into the message. The status is KEYS[24] on success
    // and KEYS[23] on failure.
    public void handle(FileDeleteEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String msgStatus = event.isSuccess() ? KEYS[24] : KEYS[23];
        record.setServerStatus(resources.getString(msgStatus));
        record.setServerMessage(event.getFile().getFullPath());
        publish(record);
    }

    // The recipient, not the acting user, ends up in the username field, because it is set after
    // createFileSystemRecord has filled in the event's username.
    public void handle(EmailFileSentEvent event) {
        LogRecord record = createFileSystemRecord(event);
        record.setUsername(event.getRecipient());
        record.setServerStatus(resources.getString(KEYS[61]));
        record.setServerMessage(event.getName());
        record.setOutboundBytes(event.getBytes());
        publish(record);
    }

    // As with sent mail, the recipient overwrites the username from createFileSystemRecord, and
    // the bytes go into the outbound count.
    public void handle(EmailFileRetrievedEvent event) {
        LogRecord record = createFileSystemRecord(event);
        record.setUsername(event.getRecipient());
        record.setServerStatus(resources.getString(KEYS[49]));
        record.setServerMessage(event.getName());
        record.setOutboundBytes(event.getBytes());
        publish(record);
    }

    // External transfers have no client side, so only the server address and port are set. The
    // local path is made absolute with java.io.File, so a relative path is resolved against the
    // process working directory. Attachments select KEYS[31] and other uploads KEYS[30].
    public void handle(ExternalFileUploadEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        String msgStatus = event.isAttachment() ? KEYS[31] : KEYS[30];
        record.setServerStatus(resources.getString(msgStatus));
        record.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
        record.setInboundBytes(event.getBytes());
        publish(record);
    }

    // Same shape as the external upload, but the bytes are counted as outbound; attachments select
    // KEYS[46] and others KEYS[47].
    public void handle(ExternalFileDownloadEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        String msgStatus = event.isAttachment() ? KEYS[46] : KEYS[47];
        record.setServerStatus(resources.getString(msgStatus));
        record.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
        record.setOutboundBytes(event.getBytes());
        publish(record);
    }

    // The username field takes the account's login, and the message takes the account's username
    // value, so both identifiers appear in the record.
    public void handle(AccountUpdatedEvent event) {
        LogRecord record = new LogRecord();
        Account account = event.getAccount();
        record.setUsername(account.getLogin());
        record.setServerStatus(resources.getString(KEYS[34]));
        record.setServerMessage(account.getUsername());
        publish(record);
    }

    // Same fields as an account update, with the deletion status KEYS[4].
    public void handle(AccountDeletedEvent event) {
        LogRecord record = new LogRecord();
        Account account = event.getAccount();
        record.setUsername(account.getLogin());
        record.setServerStatus(resources.getString(KEYS[4]));
        record.setServerMessage(account.getUsername());
        publish(record);
    }

    // Apart from the username, both the status and the message are fixed resource texts (KEYS[16]
    // and KEYS[17]); no other event data is recorded.
    public void handle(AccountDisabledEvent event) {
        LogRecord record = new LogRecord();
        record.setUsername(event.getUsername());
        record.setServerStatus(resources.getString(KEYS[16]));
        record.setServerMessage(resources.getString(KEYS[17]));
        publish(record);
    }

    // The group name goes into the username field, and only the first resource is described, so
    // the group must have at least one resource or links[0] throws. For example, a first resource
    // at the root path is logged as the separator string, and a resource that is not a
    // VirtualLocalFileDescriptor is logged with an empty real path.
    public void handle(GroupUpdatedEvent event) {
        LogRecord record = new LogRecord();
        Group group = event.getGroup();
        record.setUsername(group.getName());
        record.setServerStatus(resources.getString(KEYS[21]));
        VirtualFileDescriptor[] links = group.getResources();
        String path = links[0].getPath().equals(PathUtils.rootPath()) ? PathUtils.separatorString() : links[0].getPath();
        String realPath = links[0] instanceof VirtualLocalFileDescriptor ? ((VirtualLocalFileDescriptor) links[0]).getRealPath() : "";
        record.setServerMessage(resources.getString(KEYS[20], path, realPath));
        publish(record);
    }

    // Same first-resource rule and root-path substitution as the update handler, using the
    // deletion keys KEYS[1] and KEYS[0].
    public void handle(GroupDeletedEvent event) {
        LogRecord record = new LogRecord();
        Group group = event.getGroup();
        record.setUsername(group.getName());
        record.setServerStatus(resources.getString(KEYS[1]));
        VirtualFileDescriptor[] links = group.getResources();
        String path = links[0].getPath().equals(PathUtils.rootPath()) ? PathUtils.separatorString() : links[0].getPath();
        String realPath = links[0] instanceof VirtualLocalFileDescriptor ? ((VirtualLocalFileDescriptor) links[0]).getRealPath() : "";
        record.setServerMessage(resources.getString(KEYS[0], path, realPath));
        publish(record);
    }

    // The proxy name is stored in the username field, and its host and port take the server
    // address slots.
    public void handle(ReverseProxyUpdatedEvent event) {
        LogRecord record = new LogRecord();
        record.setUsername(event.getReverseProxyName());
        record.setServerIP(event.getHost());
        record.setServerPort(event.getPort());
        record.setServerStatus(resources.getString(KEYS[66]));
        publish(record);
    }

    // Same fields as the proxy update, with the deletion status KEYS[6].
    public void handle(ReverseProxyDeletedEvent event) {
        LogRecord record = new LogRecord();
        record.setUsername(event.getReverseProxyName());
        record.setServerIP(event.getHost());
        record.setServerPort(event.getPort());
        record.setServerStatus(resources.getString(KEYS[6]));
        publish(record);
    }

    // The event's contents are not recorded; the record holds only a fixed status.
    public void handle(IPAccessRulesUpdatedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[22]));
        publish(record);
    }

    // Only the blocked client address is recorded, followed by two fixed resource texts.
    public void handle(IPBlockedEvent event) {
        LogRecord record = new LogRecord();
        record.setClientIP(event.getIP());
        record.setServerStatus(resources.getString(KEYS[54]));
        record.setServerMessage(resources.getString(KEYS[55]));
        publish(record);
    }

    // The context parameter is required by the attach-style handler signature and is not read. All
    // four address fields come from the event.
    public void handle(ManagerConnectedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setServerStatus(resources.getString(KEYS[38]));
        publish(record);
    }

    // Mirror of the connect handler, with status KEYS[48].
    public void handle(ManagerDisconnectedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setServerStatus(resources.getString(KEYS[48]));
        publish(record);
    }

    // The administrator's name goes into the username field. Success selects KEYS[8] and failure
    // KEYS[7]; no message is set.
    public void handle(AdministratorLoginEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getAdministratorUsername());
        String message = event.isSuccess() ? KEYS[8] : KEYS[7];
        record.setServerStatus(resources.getString(message));
        publish(record);
    }

    // The username field holds the user the event reports as acting, and the message holds the
    // administrator who was added.
    public void handle(AdministratorAddedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(resources.getString(KEYS[3]));
        record.setServerMessage(event.getAdministratorUsername());
        publish(record);
    }

    // Same layout as the add handler, with the deletion status KEYS[45].
    public void handle(AdministratorDeletedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(resources.getString(KEYS[45]));
        record.setServerMessage(event.getAdministratorUsername());
        publish(record);
    }

    // Same layout as the add handler, with the change status KEYS[10].
    public void handle(AdministratorChangedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(resources.getString(KEYS[10]));
        record.setServerMessage(event.getAdministratorUsername());
        publish(record);
    }

    // Only the monitor name is recorded, in the message field.
    public void handle(DirectoryMonitorUpdatedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[36]));
        record.setServerMessage(event.getMonitorName());
        publish(record);
    }

    public void handle(DirectoryMonitorDeletedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[35]));
        record.setServerMessage(event.getMonitorName());
        publish(record);
    }

    // The message is the KEYS[32] lookup with the rule name and then the event's name as
    // arguments, next to the full client and server addresses.
    public void handle(DlpRuleMatchedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(resources.getString(KEYS[33]));
        record.setServerMessage(resources.getString(KEYS[32], event.getRuleName(), event.getName()));
        publish(record);
    }

    // The trigger handlers read public fields of the events directly instead of calling getters;
    // queuing records just the trigger name.
    public void handle(TriggerQueuedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[63]));
        record.setServerMessage(event.triggerName);
        publish(record);
    }

    public void handle(TriggerStartedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[39]));
        record.setServerMessage(event.triggerName);
        publish(record);
    }

    // The message combines the trigger name and the action class through KEYS[50].
    public void handle(TriggerActionStartedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[51]));
        record.setServerMessage(resources.getString(KEYS[50], event.triggerName, event.actionClass));
        publish(record);
    }

    // Success selects KEYS[43] and failure KEYS[41]. The message passes the trigger name, action
    // class and the event's message, in that order, to the KEYS[42] lookup.
    public void handle(TriggerActionCompletedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        String msgStatus = event.isSuccess() ? KEYS[43] : KEYS[41];
        record.setServerStatus(resources.getString(msgStatus));
        record.setServerMessage(resources.getString(KEYS[42], event.triggerName, event.actionClass, event.message));
        publish(record);
    }

    public void handle(TriggerCompletedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[2]));
        record.setServerMessage(event.triggerName);
        publish(record);
    }

    // The error text comes from the event's actionMessage field and is passed as the third
    // argument to KEYS[26].
    public void handle(TriggerErrorEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[27]));
        record.setServerMessage(resources.getString(KEYS[26], event.triggerName, event.actionClass, event.actionMessage));
        publish(record);
    }

    // Registers this object for every event type it handles: 34 types through bind for the
    // handlers that take only the event, and 13 through attach for those that also take an
    // EventContext. A type left out here gets no records even though its handler exists.
    protected void attach() {
        boolean loginDetails = logLoginDetails;
        context.bind(LogEvent.class, this);
        context.bind(DomainStartedEvent.class, this);
        context.bind(DomainStoppedEvent.class, this);
        context.bind(ServiceStartEvent.class, this);
        context.bind(ServiceStopEvent.class, this);
        context.bind(UserConnectEvent.class, this);
        context.bind(UserDisconnectEvent.class, this);
        context.bind(UserLoginEvent.class, this);
        context.bind(UserLogoutEvent.class, this);
        context.bind(UserRegisteredEvent.class, this);
        context.bind(CommandReceivedEvent.class, this);
        context.bind(ReplySentEvent.class, this);
        context.bind(DirectoryCreateEvent.class, this);
        context.bind(DirectoryDeleteEvent.class, this);
        context.bind(DirectoryChangeEvent.class, this);
        context.bind(FileUploadEvent.class, this);
        context.bind(FileDownloadEvent.class, this);
        context.bind(FileRenameEvent.class, this);
        context.bind(FileDeleteEvent.class, this);
        context.bind(EmailFileRetrievedEvent.class, this);
        context.bind(EmailFileSentEvent.class, this);
        context.bind(ExternalFileUploadEvent.class, this);
        context.bind(ExternalFileDownloadEvent.class, this);
        context.bind(AccountUpdatedEvent.class, this);
        context.bind(AccountDeletedEvent.class, this);
        context.bind(AccountDisabledEvent.class, this);
        context.bind(GroupUpdatedEvent.class, this);
        context.bind(GroupDeletedEvent.class, this);
        context.bind(ReverseProxyUpdatedEvent.class, this);
        context.bind(ReverseProxyDeletedEvent.class, this);
        context.bind(IPAccessRulesUpdatedEvent.class, this);
        context.bind(IPBlockedEvent.class, this);
        context.bind(DirectoryMonitorUpdatedEvent.class, this);
        context.bind(DirectoryMonitorDeletedEvent.class, this);
        context.attach(this, ManagerConnectedEvent.class);
        context.attach(this, ManagerDisconnectedEvent.class);
        context.attach(this, AdministratorLoginEvent.class);
        context.attach(this, AdministratorAddedEvent.class);
        context.attach(this, AdministratorDeletedEvent.class);
        context.attach(this, AdministratorChangedEvent.class);
        context.attach(this, DlpRuleMatchedEvent.class);
        context.attach(this, TriggerQueuedEvent.class);
        context.attach(this, TriggerStartedEvent.class);
        context.attach(this, TriggerActionStartedEvent.class);
        context.attach(this, TriggerActionCompletedEvent.class);
        context.attach(this, TriggerCompletedEvent.class);
        context.attach(this, TriggerErrorEvent.class);
        if (com.elrorio.util.event.AbstractEvent.breakRequested != 0) {
            logLoginDetails = !loginDetails;
        }
    }

    // Removes the same 47 registrations that attach made, by the matching method for each, unbind
    // or detach. Any type added to attach has to be added here too, or this object stays
    // registered for it after detach.
    protected void detach() {
        boolean loginDetails = logLoginDetails;
        context.unbind(LogEvent.class, this);
        context.unbind(DomainStartedEvent.class, this);
        context.unbind(DomainStoppedEvent.class, this);
        context.unbind(ServiceStartEvent.class, this);
        context.unbind(ServiceStopEvent.class, this);
        context.unbind(UserConnectEvent.class, this);
        context.unbind(UserDisconnectEvent.class, this);
        context.unbind(UserLoginEvent.class, this);
        context.unbind(UserLogoutEvent.class, this);
        context.unbind(UserRegisteredEvent.class, this);
        context.unbind(CommandReceivedEvent.class, this);
        context.unbind(ReplySentEvent.class, this);
        context.unbind(DirectoryCreateEvent.class, this);
        context.unbind(DirectoryDeleteEvent.class, this);
        context.unbind(DirectoryChangeEvent.class, this);
        context.unbind(FileUploadEvent.class, this);
        context.unbind(FileDownloadEvent.class, this);
        context.unbind(EmailFileRetrievedEvent.class, this);
        context.unbind(EmailFileSentEvent.class, this);
        context.unbind(FileRenameEvent.class, this);
        context.unbind(FileDeleteEvent.class, this);
        context.unbind(ExternalFileUploadEvent.class, this);
        context.unbind(ExternalFileDownloadEvent.class, this);
        context.unbind(AccountUpdatedEvent.class, this);
        context.unbind(AccountDeletedEvent.class, this);
        context.unbind(AccountDisabledEvent.class, this);
        context.unbind(GroupUpdatedEvent.class, this);
        context.unbind(GroupDeletedEvent.class, this);
        context.unbind(ReverseProxyUpdatedEvent.class, this);
        context.unbind(ReverseProxyDeletedEvent.class, this);
        context.unbind(IPAccessRulesUpdatedEvent.class, this);
        context.unbind(IPBlockedEvent.class, this);
        context.unbind(DirectoryMonitorUpdatedEvent.class, this);
        context.unbind(DirectoryMonitorDeletedEvent.class, this);
        context.detach(this, ManagerConnectedEvent.class);
        context.detach(this, ManagerDisconnectedEvent.class);
        context.detach(this, AdministratorLoginEvent.class);
        context.detach(this, AdministratorAddedEvent.class);
        context.detach(this, AdministratorDeletedEvent.class);
        context.detach(this, AdministratorChangedEvent.class);
        context.detach(this, DlpRuleMatchedEvent.class);
        context.detach(this, TriggerQueuedEvent.class);
        context.detach(this, TriggerStartedEvent.class);
        context.detach(this, TriggerActionStartedEvent.class);
        context.detach(this, TriggerActionCompletedEvent.class);
        context.detach(this, TriggerCompletedEvent.class);
        context.detach(this, TriggerErrorEvent.class);
        if(loginDetails){
            int temp = com.elrorio.util.event.AbstractEvent.breakRequested;
            temp++;
            com.elrorio.util.event.AbstractEvent.breakRequested = temp;
        }
    }

    // Subclasses decide where a record goes. important is false only for the verbose command and
    // reply records, and true for every other record published here.
    protected abstract void publish(LogRecord record, boolean important);

    // Shorthand used by every handler except the two verbose ones.
    protected void publish(LogRecord record) {
        publish(record, true);
    }

    // Fires a LogUpdatedEvent carrying the record on the same context the handlers are registered
    // with, so other listeners on that context can react to a stored entry.
    protected void raiseLogUpdatedEvent(LogRecord logRecord) {
        new LogUpdatedEvent(context, logRecord).fire();
    }

    // Adds the username on top of the transport addresses; every file-system handler starts from
    // this method.
    protected LogRecord createFileSystemRecord(AbstractFileSystemEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setUsername(event.getUsername());
        return record;
    }

    // Copies the server and client address and port from any transport event into a fresh record.
    // Status and message are left for the caller.
    protected LogRecord createTransportRecord(AbstractTransportEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        return record;
    }

    // First step of decoding a resource key: single-character input gets an extra XOR
    private static char[] prepare(String text){
        // toCharArray returns a new array, so decode can change it in place without touching the
        // text passed in. For one-character input, that character is XORed with 0x2c here and then
        // again with 93 at index 0 in decode.
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Second step of decoding a resource key: XOR with a repeating five-value pattern
    private static String decode(char[] input){
        // key serves as the XOR value for each character, and is also assigned in the loop
        // condition.
        int key;
        char[] source = input;
        char[] buffer = source;
        int length = source.length;
        int index;
        // The condition stores length in key only to compare it with index. The switch below
        // overwrites key before it is used, so the loop runs once per character.
        for(index = 0; (key = length) > index; ++index) {
            int position = index;
            int value = buffer[position];
            // The key is picked from the position modulo 5. For example, indexes 0 to 5 get 93,
            // 73, 93, 51, 44 and then 93 again.
            switch (index % 5) {
                case 0: {
                    key = 93;
                    break;
                }
                case 1: {
                    key = 73;
                    break;
                }
                case 2: {
                    key = 93;
                    break;
                }
                case 3: {
                    key = 51;
                    break;
                }
                default: {
                    key = 44;
                }
            }
            // buffer is the same array as input, so each character is replaced in place and the
            // caller's array ends up holding the result.
            buffer[position] = ((char)(value ^ key));
        }
        // intern returns the single shared instance for this text, so equal keys produced here are
        // the same String object.
        return new String(buffer).intern();
    }

}
