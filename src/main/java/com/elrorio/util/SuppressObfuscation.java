package com.elrorio.util;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member whose names must stay as they are (they are looked up by name,
 * e.g. by reflection, serialization or from pages).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface SuppressObfuscation
{
}
