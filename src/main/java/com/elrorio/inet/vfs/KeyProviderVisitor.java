package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

/**
 * Base of the handlers of the kinds of key providers.
 */
@SuppressObfuscation
public interface KeyProviderVisitor extends TriggerInputDialog {
}
