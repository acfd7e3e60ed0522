/*
 * Controls access for transfer requests with an ordered list of IP rules, where the first rule
 * that matches decides and an address matching no rule is denied. Block and unblock requests
 * change the list at run time. A new block goes to the front so it overrides earlier allow rules,
 * and every change fires an IPAccessRulesUpdatedEvent with a snapshot. All reads and writes of the
 * list hold this object's monitor, and events are fired after the monitor is released. The service
 * handles requests only between actualStart, which attaches it to the context, and actualStop,
 * which detaches it.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.ConnectionDeniedException;
import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.EventRequestHandler;
import com.elrorio.inet.mft.BlockAddressRequest;
import com.elrorio.inet.mft.BlockAddressRequestHandler;
import com.elrorio.inet.mft.UnblockAddressRequest;
import com.elrorio.inet.mft.UnblockAddressRequestHandler;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.NetTools;
import com.elrorio.util.service.AbstractService;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IPAccessService extends AbstractService<EventContext> implements EventRequestHandler, BlockAddressRequestHandler, UnblockAddressRequestHandler {

    /**
     * Order matters: index 0 is checked first by addressAllowed. The handlers modify the list in
     * place with add(0, …), remove and clear, and it is guarded by this.
     */
    private final List<IPAccessRule> rules;
    private final Logger logger;

    /**
     * The varargs array itself must not be null. Its rules become the starting list in the given
     * order.
     */
    public IPAccessService(IPAccessRule... rules) {
        Assert.notNull(rules);

        this.rules = CollectionTools.list(rules);
        logger = Logger.getLogger(serviceStrings[4]);
        logServiceCreated();
    }

    /**
     * The request name is resolved to an IP before matching. Returning normally lets the transfer
     * proceed, and a denial is signalled only by throwing ConnectionDeniedException.
     */
    public void handle(TransferRequest request, EventContext context) throws Request.RequestException {
        if(!addressAllowed(request.getName())) {
            throw new ConnectionDeniedException(request, serviceStrings[2]);
        }

    }

    /**
     * Looks up a rule whose mask is exactly the request key. An existing allow rule is removed,
     * turned into a deny rule with the request value as reason, and put back at the front. An
     * existing deny rule leaves everything unchanged and fires no events. If no rule is found, a
     * new deny rule is created and put at the front.
     */
    public void handle(BlockAddressRequest request, EventContext context) throws Request.RequestException {
        boolean added;
        synchronized(this) {
            IPAccessRule rule = find(request.getKey());
            if (rule != null) {
                if (rule.isAllowed()) {
                    //Add block to the top of the list, so it takes precedence over whitelists
                    rules.remove(rule);
                    rule.setAllowed(false);
                    rule.setReason(request.getValue());
                    added = true;
                } else {
                    //Already blocked
                    return;
                }
            } else {
                rule = new IPAccessRule(request.getKey(), request.getValue(), false);
                added = true;
            }
            if (added) {
                rules.add(0, rule);
            }
        }
        // Events are fired outside the lock so listeners never run while the list is locked.
        // IPBlockedEvent uses the caller's context, while the update event uses the service's own
        // context and a fresh snapshot from getRules.
        if(added) {
            new IPBlockedEvent(context, request.getKey()).fire();
            new IPAccessRulesUpdatedEvent(this.context, getRules()).fire();
        }
    }

    /**
     * Matches the request name exactly against rule masks and removes the rule only if it denies.
     * An allow rule with the same mask stays, and nothing is fired.
     */
    public void handle(UnblockAddressRequest request, EventContext context) throws Request.RequestException {

        boolean removed;    
        
        synchronized(this) {
            IPAccessRule rule = find(request.getName());
            if (rule != null && !rule.isAllowed()) {
                rules.remove(rule);
                removed = true;
            } else {
                removed = false;
            }
        }
        
        if(removed) {
            new IPAccessRulesUpdatedEvent(this.context, getRules()).fire();
        }
    }

    /**
     * Returns a new array, so later list changes do not show in it. The IPAccessRule objects
     * inside are the same instances the service uses.
     */
    public synchronized IPAccessRule[] getRules() {
        return rules.toArray(new IPAccessRule[rules.size()]);
    }

    /**
     * Replaces the whole list in one locked step, so no request sees a half-updated list. The
     * event carries the caller's array rather than a snapshot of the list.
     */
    public void setRules(IPAccessRule[] rules) {
        synchronized(this) {
            this.rules.clear();
            this.rules.addAll(Arrays.asList(rules));
        }

        new IPAccessRulesUpdatedEvent(context, rules).fire();
    }

    @Override
    public String toString() {
        return serviceStrings[0] + rules + '}';
    }

    /**
     * Attaching comes last, so requests reach the handlers only after the start is logged.
     * actualStop reverses this and detaches before logging.
     */
    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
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
     * Registers this service on the shared context for the three request types it handles. detach
     * undoes the same three registrations.
     */
    protected void attach() {
        context.attach(this, TransferRequest.class);
        context.attach(this, BlockAddressRequest.class);
        context.attach(this, UnblockAddressRequest.class);
    }

    protected void detach() {
        context.detach(this, TransferRequest.class);
        context.detach(this, BlockAddressRequest.class);
        context.detach(this, UnblockAddressRequest.class);
    }

    /**
     * Uses exact string equality on the mask, not address matching, and returns the first such
     * rule. It reads the list without locking, so callers must already hold this object's monitor,
     * as both handlers do.
     */
    private IPAccessRule find(String address) {
        for(IPAccessRule rule : rules) {
            if(rule.getAddressMask().equals(address)) {
                return rule;
            }
        }
        return null;
    }

    /**
     * The first rule whose matches accepts the address decides through its allowed flag. When no
     * rule matches, including an empty list, the result is false and access is denied.
     */
    private synchronized boolean addressAllowed(String address) {

        address = NetTools.getIP(address);

        for(IPAccessRule rule : rules) {
            if(rule.matches(address)) {
                return rule.isAllowed();
            }
        }
        return false;
    }

    private void logServiceCreated() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, serviceStrings[6]);
        }
    }

    private void logServiceStarted() {
        if(logger.isLoggable(Level.INFO)) {
            // The start message is a format pattern filled in with the context name. At CONFIG
            // level the full rule list is also logged through toString.
            logger.log(Level.INFO, String.format(serviceStrings[5], context.getName()));   
        }
        if(logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(serviceStrings[1], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, serviceStrings[3]);
        }
    }
    /**
     * Built once at class initialisation: the logger name, log messages, the denial message and
     * the toString prefix.
     */
    private static final String[] serviceStrings = {

            decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")),

    };

    private static char[] toCharArrayForDecode(String s) {
      char[] c = s.toCharArray();
      if(c.length < 2) {
          c[0] = (char) (c[0] ^ 82);
      }
      return c;
    }

    /**
     * Each character is XORed in place with a key picked by its index modulo 5, repeating every
     * five characters, and the result is interned. toCharArrayForDecode applies an extra XOR to
     * one-character inputs first.
     */
    private static String decodeString(char[] chars) {
        int i = 0;
        String result = null;
        for (int len = chars.length; i < len; i++) {
            char c = chars[i];
            chars[i] = (char) (c ^ (i%5 == 0 ? 85 : i%5 == 1 ? 26 : i%5 == 2 ? 117 : i%5 == 3 ? 12 : 82));
        }
        result = new String(chars);
        return result.intern();
    }
}
