/*
 * Maps an integer kind, fixed at construction, to the object that get() returns, so one class can
 * serve as many different Suppliers. Kinds 0 to 16 delegate to CoroutineContext provider methods,
 * in order. Kinds 17 to 27 each build a new object on every call: random generators, direct byte
 * buffers, an empty list, a SHA digest, a default instance, or a prepared error or exception
 * value. Error values are returned, not thrown, so callers receive them as ordinary results.
 */
package app.factory;

import com.byazt.fz.CoroutineContext;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;
import java.util.function.Supplier;

import dht.RequestError;

public final class ObjectFactory
implements Supplier {
    /**
     * Chooses the branch in get(); it cannot change after construction.
     */
    public final int kind;

    public ObjectFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Any kind not listed, including negative values and values above 28, takes the default
        // branch. Kind 28 has an empty case that falls through to the return after the switch.
        switch (this.kind) {
            default: {
                return new RequestError("missing or invalid node ID", 3);
            }
            case 0: {
                return CoroutineContext.provideFirst();
            }
            case 1: {
                return CoroutineContext.provideSecond();
            }
            case 2: {
                return CoroutineContext.provideThird();
            }
            case 3: {
                return CoroutineContext.provideFourth();
            }
            case 4: {
                return CoroutineContext.provideFifth();
            }
            case 5: {
                return CoroutineContext.provideSixth();
            }
            case 6: {
                return CoroutineContext.provideSeventh();
            }
            case 7: {
                return CoroutineContext.provideEighth();
            }
            case 8: {
                return CoroutineContext.provideNinth();
            }
            case 9: {
                return CoroutineContext.provideTenth();
            }
            case 10: {
                return CoroutineContext.provideEleventh();
            }
            case 11: {
                return CoroutineContext.provideTwelfth();
            }
            case 12: {
                return CoroutineContext.provideThirteenth();
            }
            case 13: {
                return CoroutineContext.provideFourteenth();
            }
            case 14: {
                return CoroutineContext.provideFifteenth();
            }
            case 15: {
                return CoroutineContext.provideSixteenth();
            }
            case 16: {
                return CoroutineContext.provideSeventeenth();
            }
            case 17: {
                // One long is drawn and discarded, so the first draw, and any seeding it triggers,
                // happens here rather than in the caller.
                Random random = new SecureRandom();
                random.nextLong();
                return random;
            }
            case 18: {
                return new IllegalStateException("expected to find a local ID");
            }
            case 19: {
                // A new direct buffer of 1500 bytes is made per call; kind 20 does the same with
                // 5120 bytes.
                return ByteBuffer.allocateDirect(1500);
            }
            case 20: {
                return ByteBuffer.allocateDirect(5120);
            }
            case 21: {
                return new ArrayList();
            }
            case 22: {
                SecureRandom secureRandom;
                try {
                    // If the platform lacks SHA1PRNG, the default SecureRandom is returned
                    // instead, so this branch does not fail on that exception.
                    secureRandom = SecureRandom.getInstance("SHA1PRNG");
                }
                catch (NoSuchAlgorithmException noSuchAlgorithmException) {
                    secureRandom = new SecureRandom();
                }
                return secureRandom;
            }
            case 23: {
                try {
                    // Unlike kind 22 there is no fallback; a missing algorithm becomes an Error,
                    // which callers catching Exception do not intercept.
                    return MessageDigest.getInstance("SHA");
                }
                catch (NoSuchAlgorithmException noSuchAlgorithmException) {
                    throw new Error("expected SHA1 digest to be available", noSuchAlgorithmException);
                }
            }
            case 24: {
                return new support.DefaultInstance();
            }
            case 25: {
                return new RequestError("mandatory parameter 'id' missing", 3);
            }
            case 26: {
                return new RequestError("expected a bencoded dictionary under key a", 3);
            }
            case 27: {
                // This is the only RequestError built without the second argument 3.
                return new RequestError("missing or invalid token in PUT request");
            }
            case 28: 
        }
        // Reached only when kind is 28.
        return new RequestError("missing or zero-length transaction ID in request", 3);
    }
}
