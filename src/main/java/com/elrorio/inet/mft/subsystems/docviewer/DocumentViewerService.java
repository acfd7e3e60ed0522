/*
 * Runs an external document converter and a pair of start/stop scripts, keeping the viewer
 * configuration loaded from a configuration file in the `configuration` field. actualStart loads
 * the configuration, runs the start script and then attaches the configuration-query,
 * configuration-update and domain-created handlers to the event context. Each created domain gets
 * this service as its conversion handler. Conversion builds a command line from the current
 * configuration, waits for the process, checks the exit code and confirms that the result paths
 * stay inside the target directory. The request handlers that read or replace `configuration` are
 * synchronized on this instance.
 */
package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DocumentViewerRequest;
import com.elrorio.inet.mft.DocumentViewerRequestHandler;
import com.elrorio.inet.mft.events.DocumentViewerConfigurationChangedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.ConvertDocumentRequest;
import com.elrorio.inet.mft.ConvertDocumentRequestHandler;
import com.elrorio.inet.mft.ViewerConfigurationRequest;
import com.elrorio.inet.mft.ViewerConfigurationRequestHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Document viewer service.
 */
public class DocumentViewerService extends AbstractService<EventContext> implements ViewerConfigurationRequestHandler, DocumentViewerRequestHandler, DomainCreatedEvent.Handler, ConvertDocumentRequestHandler {

    /**
     * Script names resolved against scriptsDir by runScript; the start script runs in actualStart
     * and restartService, the stop script in actualStop and restartService.
     */
    private static final String START_SERVICE_SCRIPT = decode(toChars(""));
    private static final String STOP_SERVICE_SCRIPT = decode(toChars(""));
    /**
     * Table of 26 strings filled once in the static block; entries serve as log messages, format
     * patterns, command-line parts and path parts across the class, so changing an index means
     * checking every use.
     */
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[26];
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        strings[20] = decode(toChars(""));
        strings[21] = decode(toChars(""));
        strings[22] = decode(toChars(""));
        strings[23] = decode(toChars(""));
        strings[24] = decode(toChars(""));
        strings[25] = decode(toChars(""));
        decodedStrings = strings;
    }

    /**
     * Fallback that restoreConfiguration returns when the file may not be read or reading throws;
     * it carries port 18580.
     */
    private static final DocumentViewerConfiguration DEFAULT_CONFIG = new DocumentViewerConfiguration("", 18580, "", "");

    /**
     * Converter program; its absolute path is the third element of every conversion command.
     */
    private final File converter;
    private final File scriptsDir;
    private final ConfigurationFile configurationFile;
    private final Logger logger;
    /**
     * Current configuration; set by actualStart, replaced by both configuration handlers and read
     * by createConvertCommand while building each command.
     */
    private DocumentViewerConfiguration configuration;


    /**
     * Creates service.
     *
     * @param directory directory with additional files.
     */
    public DocumentViewerService(String directory) {
        super();
        Assert.notNull(directory);
        // The converter sits one subdirectory below `directory`, joined with the platform
        // separator.
        this.converter = new File(directory, decodedStrings[13] + File.separator + decodedStrings[14]);
        this.scriptsDir = new File(directory, decodedStrings[16]);
        this.configurationFile = new ConfigurationFile(new File(directory));
        this.logger = Logger.getLogger(decodedStrings[15]);

        logServiceCreated();
    }

    /**
     * Handles document viewer configuration request.
     *
     * @param request request.
     * @param context context.
     */
    public synchronized void handle(ViewerConfigurationRequest request, EventContext context) {
        // The file is reread only when it reports a modification; otherwise the cached
        // configuration is returned.
        try {
            if (configurationFile.isModified())
                configuration = restoreConfiguration();
        } catch (Exception e) {
            // A failed reread keeps the previous configuration in place.
            logErrorRestoringConfiguration(e);
        } finally {
            // Runs in finally so the request receives the current configuration even when
            // rereading fails.
            request.setConfiguration(configuration);
        }
    }

    /**
     * Handler for document viewer configuration update request.
     *
     * @param passwordRequest document viewer configuration update request.
     * @param eventContext    event context.
     * @throws Request.RequestException when unable to update configuration.
     */
    public synchronized void handle(DocumentViewerRequest passwordRequest, EventContext eventContext) throws Request.RequestException {
        DocumentViewerConfiguration oldConfiguration = configuration;
        DocumentViewerConfiguration newConfiguration = passwordRequest.getConfiguration();
        try {
            // A host that is empty after trimming turns the update into a silent no-op: nothing is
            // written, posted or restarted.
            if (newConfiguration.getHost().trim().length() != 0) {
                // The file is written before the field changes, so a failed write leaves the
                // in-memory configuration untouched and surfaces as RequestException.
                configurationFile.write(newConfiguration);
                configuration = newConfiguration;

                // Posted on every accepted update, including one equal to the old configuration.
                context.post(new DocumentViewerConfigurationChangedEvent(configuration));
                // Scripts rerun only when equals reports a difference; a script failure propagates
                // as RequestException after the new configuration is already saved and posted.
                if (!oldConfiguration.equals(newConfiguration))
                    restartService();
            }
        } catch (Exception e) {
            throw new Request.RequestException(passwordRequest, e);
        }
    }

    public void handle(DomainCreatedEvent domainCreatedEvent, EventContext eventContext) {
        // Conversion requests are served per domain, while configuration requests arrive through
        // this service's own context.
        domainCreatedEvent.getDomain().attach(this, ConvertDocumentRequest.class);
    }

    /**
     * Converts document.
     *
     * @param request convert request.
     * @param context event context.
     * @throws Request.RequestException when unable to convert document.
     */
    public synchronized void handle(ConvertDocumentRequest request, EventContext context) throws Request.RequestException {
        String fileName = request.getFileName();
        String folder = request.getFolder();
        // The source file is fileName inside the request directory, and converted output lands in
        // the same directory.
        File to = new File(request.getDirectory());
        String from = new File(to, request.getFileName()).getAbsolutePath();

        // A missing target directory is created with its parents before conversion.
        if (!to.exists())
            to.mkdirs();

        try {
            // Rejects a file name that canonicalizes outside `to`, such as "../x.doc", before any
            // process starts.
            checkInsideDirectory(to, new File(from));
            // A null work directory makes the converter run in the JVM's current directory; the
            // call blocks until the process exits.
            int val = runAndWait(null, createConvertCommand(folder, from));
            // Any non-zero exit code counts as failure; the message is formatted with the folder.
            if (!success(val))
                throw new ConvertionException(String.format(decodedStrings[0], folder));

            // Both names come from fileName through format patterns and are checked against `to`
            // before the leftover file is deleted.
            File outputFile = getConvertedFile(to, fileName);
            File rudimentary = getRudimentaryFile(to, fileName);
            checkInsideDirectory(to, outputFile);
            checkInsideDirectory(to, rudimentary);
            rudimentary.delete();

            request.setDocument(new Document(fileName, outputFile));
        } catch (Exception e) {
            // Every failure, including the path checks and a non-zero exit, is wrapped together
            // with the request.
            throw new Request.RequestException(request, e);
        }
    }
	
	public String toString() {
		return decodedStrings[1] +
				converter +
				decodedStrings[4] +
				scriptsDir +
				decodedStrings[3] +
				configurationFile +
				decodedStrings[2] +
				configuration +
				'}';
	}

    /**
     * Starts service.
     *
     * @throws Exception when unable start service.
     */
    protected void actualStart() throws Exception {
        // The configuration is loaded before the start script and before handlers attach, so the
        // first request already sees a loaded value.
        configuration = restoreConfiguration();
        // startService logs and swallows errors, so start continues to attach handlers even when
        // the script fails.
        startService();
        logServiceStarted();
        attach();
    }

    /**
     * Detaches from event context and stops document viewer service.
     */
    protected void actualStop() {
        // Detaching first stops new requests from arriving while the stop script runs.
        detach();
        stopService();
        logServiceStopped();
    }

    /**
     * Disposes service.
     */
    protected void actualDispose() {
        logServiceDisposed();
    }

    private DocumentViewerConfiguration restoreConfiguration() throws IOException {
        // Reading may be disallowed by the configuration file object; that case is logged and
        // answered with the default.
        if (!configurationFile.readAllowed()) {
            logConfigurationFileNotAvailable();
            return DEFAULT_CONFIG;
        }
        try {
            return configurationFile.read();
        } catch (Throwable th) {
            logErrorRestoringConfiguration(th);
        }
        return DEFAULT_CONFIG;
    }

    /**
     * Registers three handlers here; ConvertDocumentRequest is attached per domain instead.
     */
    private void attach() {
        context.attach(this, ViewerConfigurationRequest.class);
        context.attach(this, DocumentViewerRequest.class);
        context.attach(this, DomainCreatedEvent.class);
    }

    private void detach() {
        context.detach(this, ViewerConfigurationRequest.class);
        context.detach(this, DocumentViewerRequest.class);
        context.detach(this, DomainCreatedEvent.class);
    }

    /**
     * Start and stop log and swallow failures, unlike restartService, which lets them reach the
     * update handler.
     */
    private void startService() {
        try {
            runScript(START_SERVICE_SCRIPT);
        } catch (Throwable t) {
            logErrorStartingService(t);
        }
    }

    private void stopService() {
        try {
            runScript(STOP_SERVICE_SCRIPT);
        } catch (Throwable t) {
            logErrorStoppingService(t);
        }
    }

    private void restartService() throws Exception {
        // If stopping fails, the start script is not attempted.
        runScript(STOP_SERVICE_SCRIPT);
        runScript(START_SERVICE_SCRIPT);
    }

    private void runScript(String execName) throws Exception {
        // The script path is made canonical, and the script runs with scriptsDir as its working
        // directory.
        final String execToRun = new File(scriptsDir, execName).getCanonicalPath();
        int val = runAndWait(scriptsDir, execToRun);
        if (!success(val))
            throw new Exception();
    }

    private int runAndWait(File workDir, final String... command) throws Exception {
        // Stderr is merged into stdout so a single pipe thread drains all output, which keeps the
        // child from blocking on a full output buffer.
        Process p = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true).start();

        StringWriter writer = new StringWriter();
        pipeProcessOutput(p, writer);
        int error = p.waitFor();
        // Captured output is logged at FINE after the process exits.
        logProcessOutput(writer.getBuffer());
        return error;
    }

    /**
     * Only exit code 0 counts as success.
     */
    private boolean success(int result) {
        return result == 0;
    }

    /**
     * Both paths are canonicalized first, so symbolic links and ".." segments are resolved before
     * comparing.
     */
    private static void checkInsideDirectory(File directory, File file) throws IOException {
        String basePath = directory.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/out2/a" from passing a prefix
        // check against "/data/out".
        if (!basePath.endsWith(File.separator))
            basePath = basePath + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath))
            throw new IOException("File " + file.getName() + " is outside of directory " + directory);
    }

    private void pipeProcessOutput(Process process, Writer writer) {
        // The copy runs on its own daemon thread, so runAndWait can block in waitFor meanwhile.
        new StreamPipe(new InputStreamReader(process.getInputStream()), writer).start();
    }

    private File getConvertedFile(File to, String fileName) {
        return new File(to, String.format(decodedStrings[10], fileName));
    }

    private File getRudimentaryFile(File to, String fileName) {
        return new File(to, String.format(decodedStrings[25], fileName));
    }

    /**
     * Two fixed leading entries, then the converter path, then options; host and port are combined
     * through one format pattern, while the other options are a prefix joined to a value.
     */
    private String[] createConvertCommand(String folder, String from) {
        return new String[]{decodedStrings[19],
                decodedStrings[20],
                converter.getAbsolutePath(),
                String.format(decodedStrings[22], configuration.getHost(), configuration.getPort()),
                decodedStrings[23] + configuration.getCustomerId(),
                decodedStrings[21] + configuration.getLicenseKey(),
                decodedStrings[18] + folder,
                decodedStrings[17] + from};
    }

    /**
     * Copies a reader into a writer until end of stream, then closes both; copy errors are ignored
     * because the output only feeds a log message.
     */
    private class StreamPipe extends Thread {

        private final Reader reader;
        private final Writer writer;

        public StreamPipe(Reader reader, Writer writer) {
            this.reader = new BufferedReader(reader);
            this.writer = new BufferedWriter(writer);
            // Daemon status keeps a stalled pipe from holding the JVM open.
            setDaemon(true);
        }

        public void run() {
            try {
                IOTools.copy(reader, writer);
            } catch (Throwable th) {
                // safely ignore
            } finally {
                IOTools.close(reader);
                IOTools.close(writer);
            }
        }
    }

    /**
     * Each log helper checks isLoggable first; lifecycle messages use INFO, configuration and
     * error messages CONFIG, and process output FINE.
     */
    private void logServiceCreated() {
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, decodedStrings[24]);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, decodedStrings[11]);
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, decodedStrings[7]);
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, decodedStrings[12]);
    }

    private void logConfigurationFileNotAvailable() {
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, decodedStrings[6]);
    }

    private void logErrorRestoringConfiguration(Throwable th) {
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, decodedStrings[5], th);
    }

    private void logErrorStartingService(Throwable th) {
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, decodedStrings[8], th);
    }

    private void logErrorStoppingService(Throwable th) {
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, decodedStrings[9], th);
    }

    private void logProcessOutput(StringBuffer executionOutput) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, executionOutput.toString());
    }

    /**
     * Only inputs shorter than two chars are changed here, by flipping the first char with 0x3b;
     * longer inputs reach decode as given.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x3b;
        return chars;
    }

    // XOR with a repeating five-value key
    private static String decode(char[] chars) {
        // Works in place on the given array; position i uses the key selected by i % 5, so
        // positions 0, 5, 10 share one key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so equal results share a single String instance.
        return new String(chars).intern();
    }
}
