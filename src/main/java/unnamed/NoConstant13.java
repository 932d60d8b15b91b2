/*
 * Exposes one shared ConstantHolder created with the value 13.
 */
package unnamed;

public final class NoConstant13 {
    public static final ConstantHolder CONSTANT = new ConstantHolder(13);
}
