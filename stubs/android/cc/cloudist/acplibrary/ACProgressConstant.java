/*
 * Stand-in for the constants of the ACProgress library (cc.cloudist.acplibrary), which is not
 * served here: the spin direction handed to ACProgressFlower.Builder.direction.
 */
package cc.cloudist.acplibrary;

public final class ACProgressConstant {

    public static final int DIRECT_CLOCKWISE = 0;

    private ACProgressConstant() {
    }
}
