package com.elrorio.command;

/**
 * Where a parser stands: the token it stopped at.
 */
interface ParseContext {

    Token2 getToken();
}
