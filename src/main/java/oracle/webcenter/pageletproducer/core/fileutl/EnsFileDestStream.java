/*
 * Undoes the one-byte prefix written by EnsFileSrcStream. The first read call consumes and
 * discards one byte of the wrapped stream, and every later read passes straight through. An empty
 * wrapped stream yields -1 at once.
 */
package oracle.webcenter.pageletproducer.core.fileutl;

import java.io.IOException;
import java.io.InputStream;

public class EnsFileDestStream extends InputStream{
private InputStream is;
boolean bSkipped;
	public EnsFileDestStream(InputStream is){
		this.is = is;
		bSkipped=false;
	}

	@Override
	public int read() throws IOException {
		if (!bSkipped){
			int i = is.read();
			bSkipped = true;
			if (i==-1){
				return -1;
			}
		}
		return is.read();
	}
	
	@Override
	public int read(byte[] b) throws IOException {
		if (!bSkipped){
			int i = is.read();
			bSkipped = true;
			if (i==-1){
				return -1;
			}
		}
		return is.read(b);
	}
	
	@Override
	public void close() throws IOException {
	    is.close();
	    super.close();
	}
}
