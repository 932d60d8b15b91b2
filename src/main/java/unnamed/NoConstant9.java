/*
 * Exposes one shared ConstantHolder created with the value 9.
 */
package unnamed;

public final class NoConstant9 {
    public static final ConstantHolder CONSTANT = new ConstantHolder(9);
}
