package com.elrorio.inet.mft.subsystems.audit;

/**
 * The syslog severities (RFC 3164) with their codes.
 */
public enum SeverityLevel {
    Emergency(0), Alert(1), Critical(2), Error(3), Warning(4), Notice(5), Info(6), Debug(7);

    private final int code;

    SeverityLevel(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
