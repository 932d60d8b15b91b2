package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The message of the {@code client_id_flagset} flag: the dynamic properties that override client
 * ids. Iterating it, as its {@link FlagSet} does, gives the properties. No data in the tree gives
 * the number of its one field; it is 1.
 */
public final class ProtoSettings extends LiteMessage implements Iterable<PropertyConfiguration> {
    public static final ProtoSettings DEFAULT_INSTANCE;

    @FieldNumber(1)
    public List<PropertyConfiguration> properties = new ArrayList<>();

    static {
        ProtoSettings protoSettings = new ProtoSettings();
        DEFAULT_INSTANCE = protoSettings;
        LiteMessage.registerDefaultInstance(ProtoSettings.class, protoSettings);
    }

    private ProtoSettings() {
    }

    @Override
    public Iterator<PropertyConfiguration> iterator() {
        return properties.iterator();
    }
}
