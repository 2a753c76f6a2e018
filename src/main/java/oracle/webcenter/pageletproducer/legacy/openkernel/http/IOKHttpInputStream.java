/*
 * Reads an HTTP body either into a caller's buffer with a timeout or as a new array, and supports
 * Push, Close and an open check.
 */
package oracle.webcenter.pageletproducer.legacy.openkernel.http;

public interface IOKHttpInputStream
{
	public int Read(byte[] buffer, int boff, int len, int timeoutms);
	public byte[] Read(int bsize);
    public boolean Push(byte[] bytes);
	public boolean Close();
    public boolean IsOpen();
}
