package com.elrorio.inet.mft.transport.web.tokens;

import java.io.Serializable;

/**
 * A value a web session keeps for the pages of its user.
 */
public interface Token extends Serializable {
}
