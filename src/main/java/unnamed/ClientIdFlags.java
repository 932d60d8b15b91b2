/*
 * Reads thirteen string flags: one client id base and twelve variants. Each flag is made once at
 * class load and read again on every getter call.
 */
package unnamed;

public final class ClientIdFlags implements ClientIdFlagSource {
    /**
     * These fields are public static, so other code can read them directly without going through
     * ClientIdFlagSource.
     */
    public static final FlagValue clientIdBaseField;
    public static final FlagValue clientIdBaseAmField;
    public static final FlagValue clientIdBaseAxField;
    public static final FlagValue clientIdBaseCrField;
    public static final FlagValue clientIdBaseGmmField;
    public static final FlagValue clientIdBaseMsField;
    public static final FlagValue clientIdBasePgField;
    public static final FlagValue clientIdBasePg2Field;
    public static final FlagValue clientIdBaseShField;
    public static final FlagValue clientIdBaseTxField;
    public static final FlagValue clientIdBaseVsField;
    public static final FlagValue clientIdBaseWalField;
    public static final FlagValue clientIdBaseYtField;

    static {
        // All keys share the ClientId__adcp_client_id_base prefix. The plain base key has no
        // suffix, and each variant adds an underscore and a short tag such as _am or _pg2.
        FlagFactory flagFactory = new FlagFactory(PackageNames.forPackage("com.google.android.partnersetup")).withFirstSetting().withSecondSetting().withThirdSetting();
        clientIdBaseField = flagFactory.createStringFlag("ClientId__adcp_client_id_base");
        clientIdBaseAmField = flagFactory.createStringFlag("ClientId__adcp_client_id_base_am");
        clientIdBaseAxField = flagFactory.createStringFlag("ClientId__adcp_client_id_base_ax");
        clientIdBaseCrField = flagFactory.createStringFlag("ClientId__adcp_client_id_base_cr");
        clientIdBaseGmmField = flagFactory.createStringFlag("ClientId__adcp_client_id_base_gmm");
        clientIdBaseMsField = flagFactory.createStringFlag("ClientId__adcp_client_id_base_ms");
        clientIdBasePgField = flagFactory.createStringFlag("ClientId__adcp_client_id_base_pg");
        clientIdBasePg2Field = flagFactory.createStringFlag("ClientId__adcp_client_id_base_pg2");
        clientIdBaseShField = flagFactory.createStringFlag("ClientId__adcp_client_id_base_sh");
        clientIdBaseTxField = flagFactory.createStringFlag("ClientId__adcp_client_id_base_tx");
        clientIdBaseVsField = flagFactory.createStringFlag("ClientId__adcp_client_id_base_vs");
        clientIdBaseWalField = flagFactory.createStringFlag("ClientId__adcp_client_id_base_wal");
        clientIdBaseYtField = flagFactory.createStringFlag("ClientId__adcp_client_id_base_yt");
    }

    /**
     * If getValue returns null, the cast passes the null through to the caller. A value that is
     * not a String throws ClassCastException. The other twelve getters behave the same way.
     */
    @Override
    public final String clientIdBase() {
        return (String) clientIdBaseField.getValue();
    }

    /**
     * Each getter must read the field with the matching suffix. Because every value is a String,
     * reading the wrong field would return another variant's value without any error.
     */
    @Override
    public final String clientIdBaseAm() {
        return (String) clientIdBaseAmField.getValue();
    }

    @Override
    public final String clientIdBaseAx() {
        return (String) clientIdBaseAxField.getValue();
    }

    @Override
    public final String clientIdBaseCr() {
        return (String) clientIdBaseCrField.getValue();
    }

    @Override
    public final String clientIdBaseGmm() {
        return (String) clientIdBaseGmmField.getValue();
    }

    @Override
    public final String clientIdBaseMs() {
        return (String) clientIdBaseMsField.getValue();
    }

    @Override
    public final String clientIdBasePg() {
        return (String) clientIdBasePgField.getValue();
    }

    /**
     * pg2 has its own field and key, separate from pg.
     */
    @Override
    public final String clientIdBasePg2() {
        return (String) clientIdBasePg2Field.getValue();
    }

    @Override
    public final String clientIdBaseSh() {
        return (String) clientIdBaseShField.getValue();
    }

    @Override
    public final String clientIdBaseTx() {
        return (String) clientIdBaseTxField.getValue();
    }

    @Override
    public final String clientIdBaseVs() {
        return (String) clientIdBaseVsField.getValue();
    }

    @Override
    public final String clientIdBaseWal() {
        return (String) clientIdBaseWalField.getValue();
    }

    @Override
    public final String clientIdBaseYt() {
        return (String) clientIdBaseYtField.getValue();
    }
}
