/*
 * Exposes one shared ConstantHolder created with the value 11.
 */
package unnamed;

public final class NoConstant11 {
    public static final ConstantHolder CONSTANT = new ConstantHolder(11);
}
