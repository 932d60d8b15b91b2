/*
 * Returns a ConfigTree, the message class ProtoParser yields for type 0.
 */
package unnamed;

public interface DynamicPropertiesSource {
    ConfigTree getClientIds();
}
