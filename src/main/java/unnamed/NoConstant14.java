/*
 * Exposes one shared ConstantHolder created with the value 14.
 */
package unnamed;

public final class NoConstant14 {
    public static final ConstantHolder CONSTANT = new ConstantHolder(14);
}
