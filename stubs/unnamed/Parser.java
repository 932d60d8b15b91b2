package unnamed;

/** Stand-in for the flag library's value parser: turns a message flag's bytes into its message. */
public interface Parser {
    Object parse(byte[] bytes);
}
