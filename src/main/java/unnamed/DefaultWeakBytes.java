/*
 * A WeakBytes that rebuilds its bytes by passing a fixed string to ByteSource.toBytes.
 */
package unnamed;

final class DefaultWeakBytes extends WeakBytes {
	public DefaultWeakBytes(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] createBytes() {
		return ByteSource.toBytes("");
	}
}
