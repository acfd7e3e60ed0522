/*
 * Keeps an in-memory registry of trading partners keyed by name and, while started, answers lookup
 * and transfer requests posted on the event context. A lookup stores the matching partner on the
 * request. A transfer request builds a FileTransfer chosen by the partner's protocol, wraps it
 * with the partner's post-login command, and attaches it to the request. Adding a partner posts an
 * updated event, and removing one posts a deleted event. The request handlers, accessor and
 * mutators synchronize on the instance; createTransfer does not.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerLookupRequest;
import com.elrorio.inet.mft.TradingPartnerLookupRequestHandler;
import com.elrorio.inet.mft.TradingPartnerTransfer;
import com.elrorio.inet.mft.TradingPartnerTransferRequest;
import com.elrorio.inet.mft.TradingPartnerTransferRequestHandler;
import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.inet.mft.events.TradingPartnerUpdatedEvent;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TradingPartnerService extends AbstractService<EventContext> implements TradingPartnerLookupRequestHandler, TradingPartnerTransferRequestHandler {

    /**
     * Maps each name to its partner; putting a partner under an existing name replaces the earlier
     * one.
     */
    private final Map<String, TradingPartner> partners;
    private final Logger                      logger;

    /**
     * Entries 4, 1, 5, 3, 7 and 6 are protocol names, and entry 2 prefixes the unknown-protocol
     * message. Entry 8 is the not-found format, entries 16 and 9 are the WebDAV URL formats, entry
     * 11 is the logger name, and entry 12 is the toString prefix. The remaining entries are log
     * messages.
     */
    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public TradingPartnerService(TradingPartner[] partners) {
        // The map is filled before the logger field is assigned; loadPartners does not use the
        // logger.
        this.partners = CollectionTools.newMap();
        this.loadPartners(partners);
        this.logger = Logger.getLogger(TradingPartnerService.strings[11]);
        this.logConfig();
    }

    public synchronized void handle(TradingPartnerLookupRequest request, EventContext context) throws Request.RequestException {
        String name = request.getName();
        // An unknown name throws RequestException with the message formatted from entry 8; a known
        // name stores the partner on the request.
        TradingPartner partner = this.partners.get(name);
        if(partner == null) {
            throw new Request.RequestException(request, String.format(TradingPartnerService.strings[8], new Object[]{name}));
        } else {
            request.setPartner(partner);
        }
    }

    public synchronized void openTransfer(TradingPartnerTransferRequest request, EventContext context) throws Request.RequestException {
        String name = request.getName();
        TradingPartner partner = this.partners.get(name);
        if(partner == null) {
            throw new Request.RequestException(request, String.format(TradingPartnerService.strings[8], new Object[]{name}));
        } else {
            try {
                // Any failure while building the transfer, including an unknown protocol, is
                // wrapped in a RequestException tied to the request.
                FileTransfer transfer = this.createTransfer(partner);
                request.setTransfer(new TradingPartnerTransfer(transfer, partner.getFtpPostLoginCommand()));
            } catch (Exception ex) {
                throw new Request.RequestException(request, ex);
            }
        }
    }

    public synchronized TradingPartner[] getPartners() {
        // The values are converted under the instance lock, in the map's iteration order.
        return Algorithms.toArray(this.partners.values(), TradingPartner.class);
    }

    public synchronized void addPartner(TradingPartner partner) {
        // The partner is already in the map and logged before TradingPartnerUpdatedEvent is
        // posted.
        this.partners.put(partner.getName(), partner);
        this.logPartnerAdded(partner);
        this.context.post(new TradingPartnerUpdatedEvent(partner));
    }

    public synchronized void removePartner(String name) {
        // Only a name that was present produces a log entry and a TradingPartnerDeletedEvent;
        // removing an unknown name changes nothing.
        TradingPartner partner = this.partners.remove(name);
        if(partner != null) {
            this.logPartnerRemoved(name);
            this.context.post(new TradingPartnerDeletedEvent(name));
        }

    }

    public FileTransfer createTransfer(TradingPartner partner) throws Exception {
        // Protocols are checked in the fixed order 4, 1, 5, 3, 7, 6, and the first equal entry
        // wins. A protocol that matches none, null included since equals(null) is false, throws
        // with entry 2 followed by the protocol value.
        String protocol = partner.getProtocol();
        if(TradingPartnerService.strings[4].equals(protocol)) {
            return this.createFtpTransfer(partner);
        } else if(TradingPartnerService.strings[1].equals(protocol)) {
            return this.createFtpsImplicitTransfer(partner);
        } else if(TradingPartnerService.strings[5].equals(protocol)) {
            return this.createFtpsTransfer(partner);
        } else if(TradingPartnerService.strings[3].equals(protocol)) {
            return this.createSftpTransfer(partner);
        } else if(TradingPartnerService.strings[7].equals(protocol)) {
            return this.createWebDavTransfer(partner);
        } else if(TradingPartnerService.strings[6].equals(protocol)) {
            return this.createWebDavsTransfer(partner);
        } else {
            throw new Exception(TradingPartnerService.strings[2] + protocol);
        }
    }

    @Override
    public String toString() {
        // Prints entry 12, then the map's own string form, then a closing brace.
        return TradingPartnerService.strings[12] + this.partners + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        // Listeners are attached after the start message and detached before the stop message, so
        // requests are handled only between those two log entries.
        this.logStart();
        this.attachListeners();
    }

    @Override
    protected void actualStop() {
        this.detachListeners();
        this.logStop();
    }

    @Override
    protected void actualDispose() {
        this.logDispose();
    }

    protected void attachListeners() {
        // Registers this service for both request types on the context held by AbstractService.
        this.context.attach(this, TradingPartnerLookupRequest.class);
        this.context.attach(this, TradingPartnerTransferRequest.class);
    }

    protected void detachListeners() {
        this.context.detach(this, TradingPartnerLookupRequest.class);
        this.context.detach(this, TradingPartnerTransferRequest.class);
    }

    private void loadPartners(TradingPartner[] partners) {
        // ServerStatusService.flag is read once. When it is non-zero, the loop stops after storing
        // the first partner: for three partners, only the first is kept. Otherwise every partner
        // is stored, and a later partner with a repeated name replaces the earlier one.
        int flag = ServerStatusService.flag;
        int length = partners.length;

        for(int i = 0; i < length; ++i) {
            TradingPartner partner = partners[i];
            this.partners.put(partner.getName(), partner);
            if(flag != 0) {
                break;
            }
        }

    }

    private FileTransfer createFtpTransfer(TradingPartner partner) {
        FtpTransfer transfer = new FtpTransfer(partner.getHost(), partner.getUsername(), partner.getPassword(), partner.getPort());
        // Plain FTP takes only the partner's connection timeout; no key providers are consulted.
        transfer.setTimeout(partner.getConnectionTimeout());
        return transfer;
    }

    private FileTransfer createFtpsImplicitTransfer(TradingPartner partner) throws Exception {
        FtpsImplicitTransfer transfer = new FtpsImplicitTransfer(partner.getHost(), partner.getUsername(), partner.getPassword(), partner.getPort());
        transfer.setTimeout(partner.getConnectionTimeout());
        // When present, the key provider and then the host key provider each visit a
        // ServerCertificateHandler bound to this same transfer.
        if(partner.getKeyProvider() != null) {
            partner.getKeyProvider().accept(new ServerCertificateHandler(this.context, transfer));
        }

        if(partner.getHostKeyProvider() != null) {
            partner.getHostKeyProvider().accept(new ServerCertificateHandler(this.context, transfer));
        }

        return transfer;
    }

    private FileTransfer createFtpsTransfer(TradingPartner partner) throws Exception {
        FtpsTransfer transfer = new FtpsTransfer(partner.getHost(), partner.getUsername(), partner.getPassword(), partner.getPort());
        transfer.setTimeout(partner.getConnectionTimeout());
        if(partner.getKeyProvider() != null) {
            partner.getKeyProvider().accept(new ServerCertificateHandler(this.context, transfer));
        }

        if(partner.getHostKeyProvider() != null) {
            partner.getHostKeyProvider().accept(new ServerCertificateHandler(this.context, transfer));
        }

        return transfer;
    }

    private FileTransfer createSftpTransfer(TradingPartner partner) throws Exception {
        SshParameters parameters = new SshParameters(partner.getHost(), partner.getPort(), partner.getUsername(), partner.getPassword());
        // Both providers visit a HostKeyVerifierHandler over the same parameters before
        // SftpTransfer is built from them; unlike the descriptor path, no SftpConfiguration is
        // supplied.
        if(partner.getKeyProvider() != null) {
            partner.getKeyProvider().accept(new HostKeyVerifierHandler(this.context, parameters));
        }

        if(partner.getHostKeyProvider() != null) {
            partner.getHostKeyProvider().accept(new HostKeyVerifierHandler(this.context, parameters));
        }

        SftpTransfer transfer = new SftpTransfer(parameters);
        transfer.setTimeout(partner.getConnectionTimeout());
        return transfer;
    }

    private FileTransfer createWebDavTransfer(TradingPartner partner) {
        // Entry 16 formats host and then port into the URL; the WebDAVS variant below differs only
        // in using entry 9.
        String url = String.format(TradingPartnerService.strings[16], new Object[]{partner.getHost(), Integer.valueOf(partner.getPort())});
        WebDavFileTransfer transfer = new WebDavFileTransfer(url, partner.getUsername(), partner.getPassword());
        transfer.setTimeout(partner.getConnectionTimeout());
        return transfer;
    }

    private FileTransfer createWebDavsTransfer(TradingPartner partner) {
        String url = String.format(TradingPartnerService.strings[9], new Object[]{partner.getHost(), Integer.valueOf(partner.getPort())});
        WebDavFileTransfer transfer = new WebDavFileTransfer(url, partner.getUsername(), partner.getPassword());
        transfer.setTimeout(partner.getConnectionTimeout());
        return transfer;
    }

    private void logConfig() {
        // Each log helper checks isLoggable first, so a message is formatted only when its level
        // is enabled.
        if(this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, TradingPartnerService.strings[14]);
        }

    }

    private void logStart() {
        if(this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, String.format(TradingPartnerService.strings[13], new Object[]{this.context.getName()}));
        }

    }

    private void logStop() {
        if(this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, String.format(TradingPartnerService.strings[15], new Object[]{this.context.getName()}));
        }

    }

    private void logDispose() {
        if(this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, TradingPartnerService.strings[0]);
        }

    }

    private void logPartnerAdded(TradingPartner partner) {
        if(this.logger.isLoggable(Level.FINE)) {
            // The partner's own toString is appended after entry 17.
            this.logger.log(Level.FINE, TradingPartnerService.strings[17] + partner);
        }

    }

    private void logPartnerRemoved(String name) {
        if(this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, TradingPartnerService.strings[10] + name);
        }

    }

    /**
     * Applies an extra XOR mask to the first character only when the array has fewer than two
     * characters.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2) {
            cs[0] ^= 0x43;
        }

        return cs;
    }

    // Reverses the XOR masking of the embedded strings with a five-value key cycle
    private static String decode(char[] cs) {
        // Positions 0, 5 and 10 share key 90, and position 3 uses key 30; running the same cycle
        // twice returns the input.
        for(int i = 0; i < cs.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 67;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }

        return new String(cs).intern();
    }

}
