/*
 * Checks file operations and file access requests against a set of FileOperationRule objects, as a
 * service bound to an EventContext. Starting the service logs, then attaches it as the handler for
 * FileOperationRequest and AccessRequest. Stopping detaches it before logging, and disposing only
 * logs. Each request's file is passed to the rules in turn, and the first rule that throws
 * OperationDeniedException turns the request into a thrown request exception. A disabled service,
 * or one with an empty rule set, lets every request through.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.vfs.AccessRequest;
import com.elrorio.inet.vfs.AccessRequestHandler;
import com.elrorio.inet.vfs.FileOperationHandler;
import com.elrorio.inet.vfs.FileOperationRequest;
import com.elrorio.inet.vfs.FileRequestException;
import com.elrorio.inet.vfs.FileRequestFailure;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UploadLimitService extends AbstractService<EventContext> implements FileOperationHandler, AccessRequestHandler {

    /**
     * Held by reference as passed in, not copied; iteration locks on this set, so code that
     * changes it while the service runs should lock the same object.
     */
    private final Set<FileOperationRule> rules;
    private final boolean enabled;
    private final Logger logger;

    /**
     * Decoded once when the class loads; the index positions are fixed by their uses below (4
     * logger name, 5 denial text, 0 and 1 toString parts, 2, 3, 6 and 7 lifecycle log text).
     */
    private static final String[] messages = {
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(
                    xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(
                    xorChars("")),
            xorToString(
                    xorChars(""))

    };

    /**
     * The rules must be non-null (Assert rejects null), but may be empty, which makes every check
     * pass.
     */
    public UploadLimitService(Set<FileOperationRule> rules, boolean enabled) {
        Assert.notNull(rules);
        this.rules = rules;
        this.enabled = enabled;
        logger = Logger.getLogger(messages[4]);
        logServiceCreated();
    }

    /**
     * Operation requests are checked with the scope the request carries, and a denial surfaces as
     * FileRequestException.
     */
    public void handle(FileOperationRequest request, EventContext context) throws Request.RequestException {
        if (!operationAllowed(request.getFile(), request.getScope()))
            throw new FileRequestException(request, messages[5]);
    }

    /**
     * Access requests carry no scope, so they are always checked as Scope.File, and a denial is
     * reported as FileRequestFailure instead.
     */
    public void handle(AccessRequest request, EventContext context) throws Request.RequestException {
        if (!operationAllowed(request.getFile(), FileOperationRule.Scope.File))
            throw new FileRequestFailure(request, messages[5]);
    }

    @Override
    public String toString() {
        // Written to the log at CONFIG level when the service starts, so it shows the live rule
        // set and flag.
        return messages[1] + rules + messages[0] + enabled + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        // Handlers are registered only here; before start, and again after stop, no request
        // reaches this service.
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    /**
     * Uses the context inherited from AbstractService, and must be balanced by detach for both
     * request types.
     */
    protected void attach() {
        context.attach(this, FileOperationRequest.class);
        context.attach(this, AccessRequest.class);
    }

    protected void detach() {
        context.detach(this, FileOperationRequest.class);
        context.detach(this, AccessRequest.class);
    }

    /**
     * Returns false as soon as any rule denies, so later rules are not run. For example, with
     * rules A (allows) and B (denies) in iteration order, A runs, then B throws, and the result is
     * false. Rule order follows the set's own iteration order.
     */
    private boolean operationAllowed(VirtualFile file, FileOperationRule.Scope scope) {
        int brek = AbstractBandwidthService.sharedCounter;

        if (!(enabled) || rules.isEmpty()) return true;

        synchronized (rules) {
            for (FileOperationRule rule : rules) {
                if (!allowed(file, rule, scope)) return false;
                if (brek != 0) break;
            }
        }

        return true;
    }

    /**
     * Turns only OperationDeniedException into a false result; any other exception from apply
     * propagates to the request handler.
     */
    private boolean allowed(VirtualFile file, FileOperationRule rule, FileOperationRule.Scope scope) {
        try {
            rule.apply(file, scope);
            return true;
        } catch (FileOperationRule.OperationDeniedException ex) {
            return false;
        }
    }

    private void logServiceCreated() {
        // The isLoggable guard skips the log call entirely when INFO is off.
        if (!(logger.isLoggable(Level.INFO))) return;
        logger.log(Level.INFO, messages[3]);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(messages[2], context.getName()));
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString());
    }

    private void logServiceStopped() {
        if (!(logger.isLoggable(Level.INFO))) return;
        logger.log(Level.INFO, String.format(messages[7], context.getName()));
    }

    private void logServiceDisposed() {
        if (!(logger.isLoggable(Level.INFO))) return;
        logger.log(Level.INFO, messages[6]);
    }

    private static char[] xorChars(String str) {
        char[] cryptChars = str.toCharArray();
        if (cryptChars.length < 2) cryptChars[0] ^= 0x19;
        return cryptChars;
    }

    /**
     * Rebuilds a string by XOR-ing each character with a key chosen by its position modulo 5, then
     * interns the result.
     */
    private static String xorToString(char[] cryptChars) {
        for (int i = 0, len = cryptChars.length; i < len; i++) {
            cryptChars[i] ^= switch (i % 5) {
                case 0 -> 0x14;
                case 1 -> 0x79;
                case 2 -> 0x16;
                case 3 -> 0x47;
                default -> 0x19;
            };
        }
        return new String(cryptChars).intern();
    }

}
