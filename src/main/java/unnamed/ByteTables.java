/*
 * Builds two ByteTable instances once, when the class is initialized: firstTable from the three
 * base providers' bytes, and fullTable from newly created base bytes plus the three extra
 * providers' bytes.
 */
package unnamed;

final class ByteTables {

	static final ByteSource[] providers = new ByteSource[] { Providers.baseFirst, Providers.extraFirst };
	static final ByteTable firstTable;
	static final ByteTable fullTable;

	static {
		byte[] a = Providers.baseFirst.createBytes();
		byte[] b = Providers.baseSecond.createBytes();
		byte[] c = Providers.baseThird.createBytes();
		int max = ByteTable.max;

		firstTable = ByteTable.of(a, b, c);

		a = Providers.baseFirst.createBytes();
		b = Providers.baseSecond.createBytes();
		c = Providers.baseThird.createBytes();
		byte[] d = Providers.extraFirst.createBytes();
		byte[] e = Providers.extraSecond.createBytes();
		byte[] f = Providers.extraThird.createBytes();

		// The base arrays come first, followed by the extra arrays.
		fullTable = ByteTable.of(a, b, c, d, e, f);
	}

}
