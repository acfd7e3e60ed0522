package com.elrorio.inet;

/**
 * Default adapter.
 */
public class DefaultAdapter extends BaseTransport {}
