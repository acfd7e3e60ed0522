package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Assert;

/**
 * Base of the statements on the log record table.
 */
abstract class AbstractLogRecordQuery {

    protected final LogRecordTable table;

    protected AbstractLogRecordQuery(LogRecordTable table) {
        Assert.notNull(table);
        this.table = table;
    }
}
