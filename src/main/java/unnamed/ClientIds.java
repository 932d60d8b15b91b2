/*
 * Gives static access to the thirteen client id bases. Each static method fetches the
 * ClientIdFlagSource from the single private instance and calls the matching getter.
 */
package unnamed;

public final class ClientIds implements Holder {
    /**
     * Created during class initialization. Because it is private, callers reach it only through
     * the static methods, while a holder made with the public constructor wraps its own
     * ClientIdFlags.
     */
    private static final ClientIds instance = new ClientIds();
    private final Holder delegate;

    public ClientIds() {
        delegate = new HolderDelegate(new ClientIdFlags());
    }

    public static String clientIdBase() {
        return instance.get().clientIdBase();
    }

    public static String clientIdBaseAm() {
        return instance.get().clientIdBaseAm();
    }

    public static String clientIdBaseAx() {
        return instance.get().clientIdBaseAx();
    }

    public static String clientIdBaseCr() {
        return instance.get().clientIdBaseCr();
    }

    public static String clientIdBaseGmm() {
        return instance.get().clientIdBaseGmm();
    }

    public static String clientIdBaseMs() {
        return instance.get().clientIdBaseMs();
    }

    public static String clientIdBasePg() {
        return instance.get().clientIdBasePg();
    }

    public static String clientIdBasePg2() {
        return instance.get().clientIdBasePg2();
    }

    public static String clientIdBaseSh() {
        return instance.get().clientIdBaseSh();
    }

    public static String clientIdBaseTx() {
        return instance.get().clientIdBaseTx();
    }

    public static String clientIdBaseVs() {
        return instance.get().clientIdBaseVs();
    }

    public static String clientIdBaseWal() {
        return instance.get().clientIdBaseWal();
    }

    public static String clientIdBaseYt() {
        return instance.get().clientIdBaseYt();
    }

    /**
     * The cast holds because the constructor always stores a HolderDelegate whose value is a
     * ClientIdFlags, which implements ClientIdFlagSource.
     */
    @Override
    public final ClientIdFlagSource get() {
        return (ClientIdFlagSource) ((HolderDelegate) delegate).value;
    }
}
