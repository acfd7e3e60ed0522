package com.elrorio.inet.mft.audit.reporting;


public interface Metrics<T> {
}
