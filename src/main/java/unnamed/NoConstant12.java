/*
 * Exposes one shared ConstantHolder created with the value 12.
 */
package unnamed;

public final class NoConstant12 {
    public static final ConstantHolder CONSTANT = new ConstantHolder(12);
}
