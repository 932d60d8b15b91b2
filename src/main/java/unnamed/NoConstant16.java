/*
 * Exposes one shared ConstantHolder created with the value 16.
 */
package unnamed;

public final class NoConstant16 {
    public static final ConstantHolder CONSTANT = new ConstantHolder(16);
}
