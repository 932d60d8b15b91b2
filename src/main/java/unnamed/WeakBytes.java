package unnamed;

import java.lang.ref.WeakReference;

abstract class WeakBytes extends ByteSource {
	private static final WeakReference emptyRef = new WeakReference(null);
	private WeakReference cachedRef;

	public WeakBytes(byte[] bytes) {
		super(bytes);
		this.cachedRef = emptyRef;
	}

	/**
	 * Returns the cached bytes, recreating them when the weak reference has
	 * been cleared.
	 */
	@Override
	public final byte[] getBytes() {
		synchronized (this) {
			byte[] bytes = (byte[]) cachedRef.get();
			if (bytes == null) {
				bytes = createBytes();
				cachedRef = new WeakReference(bytes);
			}
			return bytes;
		}
	}

	protected abstract byte[] createBytes();
}
