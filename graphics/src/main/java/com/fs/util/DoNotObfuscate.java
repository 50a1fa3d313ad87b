package com.fs.util;

/**
 * Marker for the obfuscator: classes that implement it keep their names.
 */
public interface DoNotObfuscate {
}
