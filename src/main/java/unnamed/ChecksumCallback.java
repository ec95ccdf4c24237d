/*
 * Lets a caller of checksum verification decide the resulting status itself.
 */
package unnamed;

public interface ChecksumCallback<T> {
	ProcessListener.ChecksumCallbackStatus verify(T o);
	ProcessListener.ChecksumCallbackStatus onError(T o, Exception e);
}
