package unnamed;

/**
 * The adcp client-id base values, one per client-id key, as Phenotype flags give them
 * ({@link ClientIdFlags}).
 */
public interface ClientIdFlagSource {
    String clientIdBase();

    String clientIdBaseAm();

    String clientIdBaseAx();

    String clientIdBaseCr();

    String clientIdBaseGmm();

    String clientIdBaseMs();

    String clientIdBasePg();

    String clientIdBasePg2();

    String clientIdBaseSh();

    String clientIdBaseTx();

    String clientIdBaseVs();

    String clientIdBaseWal();

    String clientIdBaseYt();
}
