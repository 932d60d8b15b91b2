/*
 * Exposes one shared ConstantHolder created with the value 15.
 */
package unnamed;

public final class NoConstant15 {
    public static final ConstantHolder CONSTANT = new ConstantHolder(15);
}
