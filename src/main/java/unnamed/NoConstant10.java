/*
 * Exposes one shared ConstantHolder created with the value 10.
 */
package unnamed;

public final class NoConstant10 {
    public static final ConstantHolder CONSTANT = new ConstantHolder(10);
}
