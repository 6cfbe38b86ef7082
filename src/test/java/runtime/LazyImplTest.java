/*
 * Checks that a new LazyImpl reports itself uninitialized and that getValue returns what its
 * assigned initializer supplies.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LazyImplTest {

    @Test
    public void freshValueRunsItsInitializer() {
        LazyImpl lazy = new LazyImpl();
        lazy.initializer = () -> "value";

        assertFalse(lazy.isInitialized());
        assertEquals("value", lazy.getValue());
    }
}
