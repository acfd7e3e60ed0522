/*
 * Four plain constants with no fields or behaviour of their own.
 */
package com.elrorio.inet.mft;


public enum CloseSessionSelector {
    CURRENT_SESSION, ALL_USER_SESSIONS, ALL_CLIENT_IP_SESSIONS, ALL_SERVICE_SESSIONS
}
