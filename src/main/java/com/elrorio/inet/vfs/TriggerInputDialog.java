package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

/**
 * Base of the handlers that a {@link KeyProvider} hands its key to.
 */
@SuppressObfuscation
public interface TriggerInputDialog {
}
