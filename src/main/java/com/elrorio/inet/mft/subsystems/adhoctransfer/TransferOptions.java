/*
 * Mutable holder of transfer settings with public fields; the private constructor means instances
 * come only from withDefaults(), which sets every flag true, limit to 8 and level to 2.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer;

class TransferOptions {

    public static final int DEFAULT_LIMIT = 8;
    public static final int DEFAULT_LEVEL = 2;
    public int limit;
    public boolean enabled;
    public boolean allowed;
    public boolean notify;
    public boolean secure;
    public int level;

    public static TransferOptions withDefaults() {
        TransferOptions instance = new TransferOptions();
        instance.limit = DEFAULT_LIMIT;
        instance.enabled = true;
        instance.allowed = true;
        instance.notify = true;
        instance.secure = true;
        instance.level = DEFAULT_LEVEL;

        return instance;
    }

    private TransferOptions() {
    }
}
