package collect;

import shared.AdUtils;

/**
 * Passes a fixed zero to the superclass constructor for every subclass.
 */
public abstract class FixedBase extends AdUtils {
    protected FixedBase() {
        super(0);
    }
}
