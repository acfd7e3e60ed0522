/*
 * Performs phone-based account authentication: each AccountPhoneAuthenticationRequest is answered
 * by one PFAuth.authenticate call using the account's login and phone code, number and extension.
 * A missing phone, a result that is not authenticated, or any exception from the SDK is logged at
 * FINE and rethrown as a Request.RequestException. In the service lifecycle, start logs and then
 * attaches the handler to the event context for that request class. Stop detaches and then logs,
 * and dispose only logs. The PFAuth client comes from the constructor, already configured by
 * PhoneFactorServiceFactory.
 */
package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.AccountPhoneAuthenticationRequest;
import com.elrorio.inet.mft.AccountPhoneAuthenticationRequestHandler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.phonefactor.pfsdk.PFAuth;
import net.phonefactor.pfsdk.PFAuthResult;

public class PhoneFactorService extends AbstractService<EventContext> implements AccountPhoneAuthenticationRequestHandler {

    /**
     * Required and fixed for the life of the service; the constructor rejects null through
     * Assert.notNull.
     */
    private final PFAuth authClient;
    private final Logger logger;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public PhoneFactorService(PFAuth authClient) {
        super();
        Assert.notNull(authClient);
        this.authClient = authClient;
        logger = Logger.getLogger(STRINGS[8]);
        // Runs after the logger is assigned, because logInit reads the logger field.
        logInit();
    }

    /**
     * Declared synchronized, so concurrent requests on one instance reach authClient one at a
     * time. The method returns true only when authentication succeeds; every failure path ends in
     * a thrown RequestException.
     */
    public synchronized boolean handle(AccountPhoneAuthenticationRequest request, EventContext context) throws Request.RequestException {
        int counter = PFServiceDescriptor.descriptorCounter;
        Account account = request.getAccount();
        try {
            Phone phone = account.getPhone();
            // Checks the phone before the SDK call, so a missing phone surfaces as the same
            // RequestException as a rejected call.
            requirePhone(phone);
            PFAuthResult result = authClient.authenticate
                    (account.getLogin(), phone.getCode(), phone.getNumber(), phone.getExtension(), null);
            // Turns an unauthenticated result into an exception, so the single catch below handles
            // SDK errors and rejections alike.
            checkResult(result);
        } catch ( Exception e ) {
            logFailure(e);
            // The caller receives a fixed message; the cause's details reach only the FINE log.
            throw new Request.RequestException(request, STRINGS[6]);
        }
        if ( counter != 0 ) {
            AbstractEvent.eventCounter++;
        }
        return true;
    }

    public String toString() {
        // Includes authClient's own string form. logStarted writes this at CONFIG level.
        return STRINGS[1] + authClient + '}';
    }

    protected void actualStart() throws Exception {
        logStarted();
        // Logs before attaching, so the start message appears before any request can arrive.
        attachListener();
    }

    protected void actualStop() {
        // Detaches first, so no new requests are delivered once the stop message is logged.
        detachListener();
        logStopped();
    }

    protected void actualDispose() {
        logDisposed();
    }

    protected void attachListener() {
        context.attach(this, AccountPhoneAuthenticationRequest.class);
    }

    protected void detachListener() {
        context.detach(this, AccountPhoneAuthenticationRequest.class);
    }

    private void requirePhone(Phone phone) throws Exception {
        if ( phone == null ) {
            throw new Exception(STRINGS[4]);
        }
    }

    private void checkResult(PFAuthResult result) throws Exception {
        if ( !result.getAuthenticated() ) {
            // Builds the message from the call status code, its text and the SDK's message error,
            // so a FINE log shows why the call failed.
            throw new Exception(STRINGS[3] + result.getCallStatus() + "" + result.getCallStatusString() +
                    STRINGS[2] + result.getMessageError());
        }
    }

    private void logInit() {
        // The isLoggable checks skip message building and formatting when the level is disabled.
        if ( logger.isLoggable(Level.INFO) ) {
            logger.log(Level.INFO, STRINGS[10]);
        }
    }

    private void logStarted() {
        if ( logger.isLoggable(Level.INFO) ) {
            logger.log(Level.INFO, String.format(STRINGS[7], context.getName()));
        }
        if ( logger.isLoggable(Level.CONFIG) ) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if ( logger.isLoggable(Level.INFO) ) {
            logger.log(Level.INFO, String.format(STRINGS[9], context.getName()));
        }
    }

    private void logDisposed() {
        if ( logger.isLoggable(Level.INFO) ) {
            logger.log(Level.INFO, STRINGS[5]);
        }
    }

    private void logFailure(Exception e) {
        if ( logger.isLoggable(Level.FINE) ) {
            logger.log(Level.FINE, STRINGS[0], e);
        }
    }

    // First step of decoding the masked string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position.
    private static String decode(char[] chars) {
        // Same position-based XOR scheme as the other files in this package, but with this file's
        // own key set.
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
