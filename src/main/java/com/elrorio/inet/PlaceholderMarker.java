/*
 * Empty package-private class with no members or behavior.
 */
package com.elrorio.inet;

class PlaceholderMarker {}
