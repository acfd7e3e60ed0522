/*
 * All handlers share the tokens map under the service's lock, and every change to it is written
 * straight back to the tokens file as a whole map. actualStart must run first: it creates the map
 * from the file and attaches the domain-event and password handlers, while each domain gets the
 * challenge handlers only when its created event arrives. A challenge id goes out either in a
 * mailed link or on the request itself, and comes back as the username of a password request,
 * which consumes it.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AccountDateUriRequest;
import com.elrorio.inet.mft.AccountDateUriRequestHandler;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.AccountPasswordEvent;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainLookupRequest;
import com.elrorio.inet.mft.GetEmailConfigurationRequest;
import com.elrorio.inet.mft.PasswordRequest;
import com.elrorio.inet.mft.PasswordRequestHandler;
import com.elrorio.inet.mft.QuadStringRequest;
import com.elrorio.inet.mft.ResetPasswordRequest;
import com.elrorio.inet.mft.application.ServerDefaults;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.transport.web.accounts.password.Challenge;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Identifier;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Resets lost passwords: mails an account a link with a one-time challenge that expires, and sets the new password
 * when the challenge comes back in time. The pending challenges are kept in the tokens file as
 * {@code challenge -> [domain, login, expiration millis]}. An account that must reset its password at login gets a
 * challenge too ({@link ResetPasswordRequest}), which lasts until it is used. The domains' requests are answered in
 * each domain, the new password in the server's context.
 */
public class ResetPasswordService extends AbstractService<EventContext> implements AccountDateUriRequestHandler,
        PasswordRequestHandler, ResetPasswordRequest.Handler, DomainCreatedEvent.Handler, DomainDeletedEvent.Handler {

    private final DataFile<Map<String, String[]>> tokensFile;
    private final Logger logger = Logger.getLogger(ResetPasswordService.class.getName());
    /**
     * Null until actualStart; replaced, not merged, on each start.
     */
    private Map<String, String[]> tokens;

    public ResetPasswordService(DataFile<Map<String, String[]>> tokensFile) {
        Assert.notNull(tokensFile);
        this.tokensFile = tokensFile;
    }

    public synchronized void handle(AccountDateUriRequest request, EventContext domain) throws Request.RequestException {
        try {
            Account account = request.getAccount();
            // The challenge is stored and written before the mail is built, so a failure while
            // mailing still leaves it pending until used.
            Challenge challenge = issueChallenge(domain, account, request.getDate().getTime());

            // Posted to the service's own context, not to the domain passed in.
            GetEmailConfigurationRequest email = context.post(new GetEmailConfigurationRequest());
            ServiceEndpoint message = new RegistrationMessageBuilder(email.getProperties(), ServerDefaults.defaultProperties)
                    .buildMessage(account, challenge, request.getUri());
            context.post(new QuadStringRequest(message.id, message.host, message.path, message.user));
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized void handle(ResetPasswordRequest request, EventContext domain) throws Request.RequestException {
        try {
            // An expiration of Long.MAX_VALUE never fails the time check in the password handler;
            // the id is set on the request for the caller to use.
            request.setId(issueChallenge(domain, request.getAccount(), Long.MAX_VALUE).getId());
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized void handle(DomainCreatedEvent event, EventContext context) {
        Domain domain = event.getDomain();
        // The casts pick which handler interface each attach binds, since this class implements
        // several.
        domain.attach((AccountDateUriRequestHandler) this, AccountDateUriRequest.class);
        domain.attach((ResetPasswordRequest.Handler) this, ResetPasswordRequest.class);
    }

    public synchronized void handle(DomainDeletedEvent event, EventContext context) {
        Domain domain = event.getDomain();
        domain.detach((AccountDateUriRequestHandler) this, AccountDateUriRequest.class);
        domain.detach((ResetPasswordRequest.Handler) this, ResetPasswordRequest.class);
    }

    private Challenge issueChallenge(EventContext domain, Account account, long expiration) throws Exception {
        Challenge challenge = new Challenge(new String(Identifier.generate(40)));
        // Entry layout read back by the password handler: index 0 domain name, 1 login, 2
        // expiration millis as a decimal string.
        tokens.put(challenge.getId(), new String[]{domain.getName(), account.getLogin(), Long.toString(expiration)});
        tokensFile.write(tokens);
        return challenge;
    }

    public synchronized void handle(PasswordRequest request, EventContext context) throws Request.RequestException {
        // The username carries the challenge id; the entry is removed and the file rewritten
        // before any check, so each challenge works once, even when the attempt fails.
        String[] token = tokens.remove(request.getUsername());
        try {
            tokensFile.write(tokens);
            // Example: an entry expiring at 1000 is refused at current time 1001 and accepted at
            // 1000, since only a later time fails.
            if (token == null || System.currentTimeMillis() > Long.parseLong(token[2])) {
                throw new Request.RequestException(request, request.getUsername());
            }
            Domain domain = this.context.post(new DomainLookupRequest(token[0])).getDomain();
            // The login from the entry is looked up again in the named domain, so an account
            // deleted meanwhile ends the request.
            Account account = domain.post(new AccountRequest(token[1])).getAccount();
            if (account == null) {
                throw new Request.RequestException(request, token[1]);
            }
            // The password event is dispatched before the password is set, and the save event is
            // fired after it.
            new AccountPasswordEvent(domain, account, request.getPassword()).dispatch();
            account.setPassword(request.getPassword());
            new AccountSaveEvent(domain, account).fire();
        } catch (Request.RequestException e) {
            throw e;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected synchronized void actualStart() throws Exception {
        tokens = new HashMap<String, String[]>();
        try {
            if (tokensFile.readAllowed()) {
                // A failed read is only logged, leaving the map empty so the service still starts.
                tokens.putAll(tokensFile.read());
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, e.toString(), e);
        }
        context.attach((DomainCreatedEvent.Handler) this, DomainCreatedEvent.class);
        context.attach((DomainDeletedEvent.Handler) this, DomainDeletedEvent.class);
        context.attach((PasswordRequestHandler) this, PasswordRequest.class);
    }

    @Override
    protected synchronized void actualStop() {
        context.detach((DomainCreatedEvent.Handler) this, DomainCreatedEvent.class);
        context.detach((DomainDeletedEvent.Handler) this, DomainDeletedEvent.class);
        context.detach((PasswordRequestHandler) this, PasswordRequest.class);
    }

    @Override
    protected void actualDispose() {
    }
}
