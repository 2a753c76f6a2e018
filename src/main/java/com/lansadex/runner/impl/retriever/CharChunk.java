/*
 * A reusable char buffer holding a window (start, length) of text; PTWrappedRequest fills it
 * byte by byte when no request encoding is known.
 */
package com.lansadex.runner.impl.retriever;

class CharChunk {
	private char[] buff;
	private int start;
	private int end;

	CharChunk(int initial) {
		buff = new char[initial];
	}

	/** Makes sure the buffer holds at least initial chars; limit is not enforced. */
	void allocate(int initial, int limit) {
		if (buff == null || buff.length < initial)
			buff = new char[initial];
		start = end = 0;
	}

	char[] getBuffer() {
		return buff;
	}

	void setChars(char[] c, int off, int len) {
		buff = c;
		start = off;
		end = off + len;
	}

	void recycle() {
		start = end = 0;
	}

	public String toString() {
		return new String(buff, start, end - start);
	}
}
