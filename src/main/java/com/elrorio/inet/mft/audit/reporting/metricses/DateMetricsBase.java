package com.elrorio.inet.mft.audit.reporting.metricses;


public class DateMetricsBase {
}
