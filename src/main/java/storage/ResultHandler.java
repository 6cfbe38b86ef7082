package storage;

import app.query.DaoHelper;

import attributes.Property;

import calls.Callback;
import calls.Log2;
import calls.Operation;
import calls.OperationResult;

import com.bradelin.exbrowser.data.blocks.Blocks;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import streams.Event;
import streams.Subscriber;

/**
 * Role of handler and payload depends on the constructor used: callback and operation, a map, or
 * two counters.
 */
public final class ResultHandler implements Subscriber {
    public final Object handler;
    public Object payload;

    public void handleError(final Throwable throwable) {
        try {
            ((Callback) this.handler).onFailure((Operation) this.payload, throwable);
        } catch (Throwable error) {
            // Fatal errors propagate; anything else thrown by the failure callback is printed and
            // swallowed.
            Log2.throwIfFatal(error);
            error.printStackTrace();
        }
    }

    public void handleEvent(final Event event) {
        Operation operation = (Operation) this.payload;
        OperationResult result;
        try {
            // A conversion failure is routed to onFailure instead, and onResponse is then skipped.
            result = operation.convert(event);
        } catch (Throwable error) {
            Log2.throwIfFatal(error);
            handleError(error);
            return;
        }
        try {
            ((Callback) this.handler).onResponse(operation, result);
        } catch (Throwable error) {
            // Exceptions from onResponse are not reported through onFailure, so a callback never
            // sees both outcomes.
            Log2.throwIfFatal(error);
            error.printStackTrace();
        }
    }

    public ResultHandler(Object handler, Object payload) {
        this.handler = handler;
        this.payload = payload;
    }

    public ResultHandler(Blocks blocks) {
        this.handler = blocks;
        this.payload = new DaoHelper(3);
    }

    public ResultHandler(Operation operation, Callback callback) {
        this.payload = operation;
        this.handler = callback;
    }

    public void setProperty(String str, Property property) {
        // The name "m" is refused; only this path writes entries, and it needs the map from the
        // default mode constructor.
        if ("m".equals(str)) {
            throw new IllegalArgumentException("Property name is reserved: m");
        }
        ((HashMap) this.handler).put(str, property);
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
