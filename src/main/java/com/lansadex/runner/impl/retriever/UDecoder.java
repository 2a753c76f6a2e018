/*
 * Decodes URL-encoded bytes in place: "+" becomes a space and "%xx" the byte it names.
 */
package com.lansadex.runner.impl.retriever;

import java.io.CharConversionException;
import java.io.IOException;

class UDecoder {
	/** Rewrites the chunk's bytes decoded and shortens it; a bad escape throws. */
	void convert(ByteChunk bc) throws IOException {
		byte[] b = bc.getBuffer();
		int start = bc.getStart();
		int end = start + bc.getLength();
		int j = start;
		for (int i = start; i < end; i++, j++) {
			byte c = b[i];
			if (c == '+') {
				c = ' ';
			} else if (c == '%') {
				if (i + 2 >= end)
					throw new CharConversionException("EOF in URL escape");
				int hi = Character.digit(b[i + 1], 16);
				int lo = Character.digit(b[i + 2], 16);
				if (hi < 0 || lo < 0)
					throw new CharConversionException("Invalid URL escape");
				c = (byte) ((hi << 4) + lo);
				i += 2;
			}
			b[j] = c;
		}
		bc.setEnd(j);
	}
}
