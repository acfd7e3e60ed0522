/*
 * Lists the syslog facilities with their numeric codes and finds a facility by its code.
 */
package com.elrorio.inet.mft.subsystems.audit;

/**
 * The syslog facilities (RFC 3164) with their codes.
 */
public enum SyslogFacility {
    Kernel(0), User(1), Mail(2), Daemon(3), Auth(4), Syslog(5), Printer(6), News(7), Uucp(8), Clock(9),
    AuthPriv(10), Ftp(11), Ntp(12), Audit(13), Alert(14), Cron(15),
    Local0(16), Local1(17), Local2(18), Local3(19), Local4(20), Local5(21), Local6(22), Local7(23);

    private final int code;

    SyslogFacility(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /**
     * Linear scan of the constants. A code outside 0 to 23, e.g. 24, throws
     * IllegalArgumentException with "24" as the message.
     */
    public static SyslogFacility fromCode(int code) {
        for (SyslogFacility facility : values()) {
            if (facility.code == code) {
                return facility;
            }
        }
        throw new IllegalArgumentException(Integer.toString(code));
    }
}
