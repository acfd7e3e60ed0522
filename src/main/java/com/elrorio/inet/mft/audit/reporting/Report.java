package com.elrorio.inet.mft.audit.reporting;


public class Report {
}
