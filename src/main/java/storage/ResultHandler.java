package storage;

import app.query.DaoHelper;

import com.bradelin.exbrowser.data.blocks.Blocks;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Role of handler and payload depends on the constructor used: a pair, the block database and its
 * insert adapter, a map, or two counters.
 */
public final class ResultHandler {
    public final Object handler;
    public Object payload;

    public ResultHandler(Object handler, Object payload) {
        this.handler = handler;
        this.payload = payload;
    }

    public ResultHandler(Blocks blocks) {
        this.handler = blocks;
        this.payload = new DaoHelper(3);
    }

    /**
     * Mode 4 builds two counters starting at 1 and 0; every other mode leaves payload null and
     * handler a map.
     */
    public ResultHandler(int mode) {
        switch (mode) {
            case 4:
                this.handler = new AtomicInteger(1);
                this.payload = new AtomicInteger(0);
                return;
            default:
                this.handler = new HashMap();
                return;
        }
    }
}
