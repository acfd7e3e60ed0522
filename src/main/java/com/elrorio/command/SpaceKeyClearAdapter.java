/*
 * Maps each script variable name to a setter on FtclTransferParameters. variableFor finds a
 * constant by name, ignoring case, and assign stores a value under that constant's name.
 * variable2Parameter looks up a name, takes its value from the variable map, and passes the
 * value's text to that constant's apply. Names that match no constant are ignored there, so
 * ordinary script variables pass through untouched.
 */
package com.elrorio.command;

import com.elrorio.filetransfer.AftpSecurityMode;
import com.elrorio.filetransfer.Protocol;
import com.elrorio.filetransfer.TransferMode;
import com.elrorio.util.BitRate;
import com.elrorio.util.Time;

import java.io.File;

/**
 * The script variables that mirror the transfer settings: each <code>set</code> command stores its value under
 * the variable's name, and a variable assigned by a prompt is applied to the settings the same way.
 */
public enum SpaceKeyClearAdapter {
    PROTOCOL("protocol") {
        void apply(String value, FtclTransferParameters config) throws Exception {
            // Whatever protocolFor throws for an unknown name propagates; this is why apply is
            // declared to throw Exception.
            config.setProtocol(Protocol.protocolFor(value));
        }
    },
    SECURE("secure") {
        void apply(String value, FtclTransferParameters config) {
            // Only text that parseBoolean reads as true switches to SFTP. false, or any other
            // text, leaves the protocol as it was.
            if (Boolean.parseBoolean(value)) {
                config.setProtocol(Protocol.SFTP);
            }
        }
    },
    HOSTNAME("hostname") {
        void apply(String value, FtclTransferParameters config) {
            config.setHostname(value);
        }
    },
    PORT("port") {
        void apply(String value, FtclTransferParameters config) {
            // Surrounding whitespace is trimmed, but the rest must be a decimal int, or
            // NumberFormatException escapes.
            config.setPort(Integer.parseInt(value.trim()));
        }
    },
    TIMEOUT("timeout") {
        void apply(String value, FtclTransferParameters config) {
            // The value is a count of seconds; for example, 30 becomes Time.seconds(30).
            config.setConnectionTimeout(Time.seconds(Integer.parseInt(value.trim())));
        }
    },
    USERNAME("username") {
        void apply(String value, FtclTransferParameters config) {
            config.setUsername(value);
        }
    },
    PASSWORD("password") {
        void apply(String value, FtclTransferParameters config) {
            config.setPassword(value);
        }
    },
    CLIENT_KEY_FILE("privatekey") {
        void apply(String value, FtclTransferParameters config) {
            // The path is used as given; building a File does not check that it exists.
            config.setFile(new File(value));
        }
    },
    TRANSFER_MODE("mode") {
        void apply(String value, FtclTransferParameters config) throws Exception {
            config.setTransferMode(TransferMode.modeFor(value));
        }
    },
    USE_PASSIVE_MODE("passive") {
        void apply(String value, FtclTransferParameters config) {
            // Boolean.valueOf gives true only for "true" in any case; any other text sets passive
            // mode off.
            config.setPassive(Boolean.valueOf(value));
        }
    },
    WIRE_ENCODING("wireencoding") {
        void apply(String value, FtclTransferParameters config) {
            config.setWireEncoding(value);
        }
    },
    USE_DEBUG_MODE("debug") {
        void apply(String value, FtclTransferParameters config) {
            config.setUseDebugMode(Boolean.parseBoolean(value));
        }
    },
    LOG_FILE("logfile") {
        void apply(String value, FtclTransferParameters config) {
            // the executor opens the log file itself (CommandExecutor.applyVariable)
        }
    },
    AFTP_USE_CONGESTION_CONTROL("aftpcongestioncontrol") {
        void apply(String value, FtclTransferParameters config) {
            config.setSslEnabled(Boolean.valueOf(value));
        }
    },
    AFTP_DOWNLOAD_RATE("aftpdownloadrate") {
        void apply(String value, FtclTransferParameters config) {
            // The value counts kilobits per second, so 512 gives BitRate.kbitps(512). Non-numeric
            // text throws NumberFormatException.
            config.setDownloadRate(BitRate.kbitps(Integer.parseInt(value.trim())));
        }
    },
    AFTP_UPLOAD_RATE("aftpuploadrate") {
        void apply(String value, FtclTransferParameters config) {
            config.setUploadRate(BitRate.kbitps(Integer.parseInt(value.trim())));
        }
    },
    AFTP_SECURITY_MODE("aftpsecurity") {
        void apply(String value, FtclTransferParameters config) throws Exception {
            config.setSecurityMode(AftpSecurityMode.modeFor(value));
        }
    },
    AFTP_USE_COMPRESSION("aftpcompression") {
        void apply(String value, FtclTransferParameters config) {
            config.setSecureData(Boolean.valueOf(value));
        }
    },
    AFTP_COMPRESSION_EXCLUDE("aftpcompressionexclude") {
        void apply(String value, FtclTransferParameters config) {
            // Splits at each comma together with the blanks around it, so "a , b,c" gives a, b and
            // c.
            config.setExtraArguments(value.split("\\s*,\\s*"));
        }
    },
    AFTP_COMPRESSION_FILE_SIZE("aftpcompressionfilesize") {
        void apply(String value, FtclTransferParameters config) {
            config.setTimeoutMillis(Long.valueOf(value.trim()));
        }
    };

    /** name of the script variable */
    public final String variable;

    SpaceKeyClearAdapter(String variable) {
        // Stored as written in each constant; lookups compare it ignoring case.
        this.variable = variable;
    }

    /**
     * Receives the stored value already converted with toString; each constant parses that text
     * its own way.
     */
    abstract void apply(String value, FtclTransferParameters config) throws Exception;

    /**
     * Stores the value under this variable's name.
     */
    public void assign(Object value, ReservableMap variables) {
        // Stores under the canonical variable name, so later lookups must use that exact spelling.
        variables.put(variable, value);
    }

    /**
     * @throws IllegalArgumentException if no setting has a variable of that name
     */
    public static SpaceKeyClearAdapter variableFor(String name) {
        // Scans in declaration order; "PORT" and "Port" both return PORT.
        for (SpaceKeyClearAdapter v : values()) {
            if (v.variable.equalsIgnoreCase(name)) {
                return v;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Applies a variable that mirrors a setting to the transfer parameters; other variables are left alone.
     */
    public static void variable2Parameter(String name, ReservableMap variables, FtclTransferParameters config)
            throws Exception {
        SpaceKeyClearAdapter v;
        try {
            // Not a setting, only a plain script variable, so there is nothing to apply.
            v = variableFor(name);
        } catch (IllegalArgumentException e) {
            return;
        }
        // Reads the map under name exactly as given, not under the canonical variable. take throws
        // IllegalArgumentException if the name is absent or only reserved.
        Object value = variables.take(name);
        // A null value is skipped, so the setting keeps its current value.
        if (value != null) {
            v.apply(value.toString(), config);
        }
    }
}
