package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Copyable;
import com.elrorio.util.Visitable;

/**
 * One measure of a report, gathered from the audit log records one by one; a formatter visits it to show it.
 *
 * @param <V> the kind of visitor the metrics accepts.
 */
public interface Metrics<V extends Visitable.VisitorBase> extends Visitable<V>, Copyable<Metrics> {

    void update(Report report, LogRecord record);

    void reset();
}
