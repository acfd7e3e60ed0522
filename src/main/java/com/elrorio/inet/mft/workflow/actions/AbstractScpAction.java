/*
 * Base for SCP actions: builds an Scp client from SSH parameters assembled from the inherited
 * settings, then attaches the optional debug stream. initClient must run before cleanup, because
 * cleanup reads the client.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.scp.Scp;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.PrintStream;

public abstract class AbstractScpAction extends AbstractSshAction {

    protected Scp client;


    protected AbstractScpAction(String name) {
        super(name);
    }

    protected void initClient() throws Exception {
        // The client must exist before initLogging, which configures it.
        client = new Scp(createSshParameters());
        initLogging();
    }

    protected void initLogging() throws Exception {
        PrintStream printStream = openDebugStream();
        if (printStream != null) {
            client.setDebug(true);
            client.setDebugStream(printStream);
        }
    }

    protected void cleanup() {
        cleanupLogging();
    }

    protected void cleanupLogging() {
        IOTools.close(client.getDebugStream());
    }

    protected SshParameters createSshParameters() throws Exception {
        SshParameters sshParameters =
            new SshParameters(hostname, port, username, StringTools.isValidString(password) ? password : "");
        setupPrivateKey(sshParameters);
        setupHostKey(sshParameters);
        // A timeout of 30 becomes 30 * 1000 = 30000.
        sshParameters.setConnectionTimeout(timeout * TIMEOUT_FACTOR);
        return sshParameters;
    }
}
