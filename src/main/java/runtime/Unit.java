/*
 * Single unit value whose toString gives the text kotlin.Unit.
 */
package runtime;

public final class Unit {

    public static final Unit INSTANCE = new Unit();

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
