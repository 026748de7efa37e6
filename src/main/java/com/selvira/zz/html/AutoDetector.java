/*
 * Turns a byte input stream into a character Reader.
 */
package com.selvira.zz.html;

import java.io.InputStream;
import java.io.Reader;

public interface AutoDetector {

	Reader autoDetectingReader(InputStream buf);

}
