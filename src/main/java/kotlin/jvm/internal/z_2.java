/*
 * Checks at runtime that an object is a function of an expected arity: b works out the arity, a
 * accepts null or a match, and c reports a mismatch by throwing a ClassCastException.
 */
package kotlin.jvm.internal;

import functions.BinaryOperation;
import functions.Function0;
import functions.Function1;
import functions.Function3;
import functions.Function4;
import functions.Function6;

public abstract class z_2 {
    public static void a(int expectedArity, Object function) {
        if (function != null && !b(expectedArity, function)) {
            c(function, "kotlin.jvm.functions.Function" + expectedArity);
            throw null;
        }
    }

    public static boolean b(int expectedArity, Object function) {
        if (!(function instanceof lang.Function)) {
            return false;
        }

        // Listed interfaces map to fixed arities, and anything else gets -1, which never equals a
        // non-negative expected arity; for example, b(2, f) is true when f is a BinaryOperation.
        int actualArity = function instanceof g_2 ? ((g_2)function).getArity() :
                          function instanceof Function0 ? 0 :
                          function instanceof Function1 ? 1 :
                          function instanceof BinaryOperation ? 2 :
                          function instanceof Function3 ? 3 :
                          function instanceof Function4 ? 4 :
                          function instanceof Function6 ? 6 :
                          -1;

        return actualArity == expectedArity;
    }

    public static void c(Object instance, String to) {
        // A String instance with target kotlin.jvm.functions.Function2 gives the message
        // "java.lang.String cannot be cast to kotlin.jvm.functions.Function2".
        String from = instance == null ? "null" : instance.getClass().getName();
        ClassCastException e = new ClassCastException(from + " cannot be cast to " + to);
        k_2.j(e, z_2.class.getName());
        throw e;
    }
}
