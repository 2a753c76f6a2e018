/*
 * A window (start, length) on a byte array, with the charset used to turn it into text. Used by
 * PTWrappedRequest to split and decode form and query parameters without copying.
 */
package com.lansadex.runner.impl.retriever;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

class ByteChunk {
	private byte[] buff;
	private int start;
	private int end;
	private String enc;

	/** Index of the first c in bytes[start, end), or -1. */
	static int indexOf(byte[] bytes, int start, int end, char c) {
		for (int i = start; i < end; i++) {
			if (bytes[i] == (byte) c)
				return i;
		}
		return -1;
	}

	void setBytes(byte[] b, int off, int len) {
		buff = b;
		start = off;
		end = off + len;
	}

	void setEnd(int end) {
		this.end = end;
	}

	void setEncoding(String enc) {
		this.enc = enc;
	}

	byte[] getBuffer() {
		return buff;
	}

	int getStart() {
		return start;
	}

	int getLength() {
		return end - start;
	}

	void recycle() {
		buff = null;
		start = end = 0;
		enc = null;
	}

	/** Decodes the window with the set charset, ISO-8859-1 when none is set. */
	public String toString() {
		if (buff == null)
			return null;
		Charset cs = enc == null ? StandardCharsets.ISO_8859_1 : Charset.forName(enc);
		return new String(buff, start, end - start, cs);
	}
}
