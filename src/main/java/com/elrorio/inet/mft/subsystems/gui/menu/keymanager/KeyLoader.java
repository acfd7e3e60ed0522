package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.GenericErrorDialog;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;

/**
 * Reads a certificate (DER or PEM) or, failing that, a PEM public key from a file in the background,
 * and hands it to a KeyLoadListener. A file that holds neither is reported in an error dialog.
 */
public class KeyLoader extends BackgroundTask implements DetailedErrorDialog.Listener {

    private static final String CERTIFICATE_TYPE = "X.509";

    private final GenericErrorDialog errorDialog;
    private KeyLoadListener listener;
    private String file;
    private Object key;

    public static KeyLoader create(Component parent) {
        return new KeyLoader(new BusyDialog(parent), new GenericErrorDialog(parent));
    }

    public KeyLoader(BackgroundTaskView view, GenericErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    public void load(KeyLoadListener listener, String file) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(file);
        this.file = file;
        key = null;
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        listener.onLoading(this);
    }

    @Override
    protected void run() throws Exception {
        byte[] data = IOTools.readFile(new File(file));
        try {
            key = CertificateFactory.getInstance(CERTIFICATE_TYPE).generateCertificate(new ByteArrayInputStream(data));
        } catch (Exception e) {
            key = readPublicKey(data);
        }
    }

    /** The three key algorithms the key stores hold; an X.509 SubjectPublicKeyInfo names its own. */
    private static final String[] KEY_TYPES = {"RSA", "DSA", "EC"};

    /**
     * Reads a public key in PEM ("-----BEGIN PUBLIC KEY-----" armour around Base64) or raw DER (X.509 SubjectPublicKeyInfo).
     * The PEM armour is taken off here rather than through PemPublicKeyReader, whose marker strings are hidden in this tree.
     */
    static java.security.PublicKey readPublicKey(byte[] data) throws java.io.IOException {
        byte[] der = data;
        String text = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
        int begin = text.indexOf("-----BEGIN");
        if (begin >= 0) {
            StringBuilder body = new StringBuilder();
            boolean inside = false;
            for (String line : text.substring(begin).split("\r?\n")) {
                if (line.startsWith("-----BEGIN")) {
                    inside = true;
                } else if (line.startsWith("-----END")) {
                    break;
                } else if (inside && line.indexOf(':') < 0) {
                    body.append(line.trim());
                }
            }
            der = java.util.Base64.getMimeDecoder().decode(body.toString());
        }
        java.io.IOException failure = null;
        for (String type : KEY_TYPES) {
            try {
                return new JCEPublicKeyReader(type, null).read(new ByteArrayInputStream(der));
            } catch (java.io.IOException e) {
                failure = e;
            }
        }
        throw failure;
    }

    @Override
    protected void taskCompleted() {
        listener.onKeyLoaded(this, key);
    }

    @Override
    protected void taskCancelled() {
        listener.onLoading(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
