/*
 * Puts a single 'E' byte in front of the wrapped stream. The first read() returns 'E', and later
 * reads delegate, so the stream is one byte longer. EnsFileDestStream strips that byte off again.
 */
package oracle.webcenter.pageletproducer.core.fileutl;

import java.io.IOException;
import java.io.InputStream;

public class EnsFileSrcStream extends InputStream{
private InputStream is;
private boolean bHeaderReturned;
	public EnsFileSrcStream(InputStream is){
		this.is = is;
		bHeaderReturned = false;
	}
	
	@Override
	public int read() throws IOException {
		if (!bHeaderReturned){
			bHeaderReturned = true;
			return (int)'E';
		}
		return is.read();
	}
	
	@Override
	public void close() throws IOException {
	    is.close();
	    super.close();
	}
}
