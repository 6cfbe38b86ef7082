package handshake;

import java.util.function.UnaryOperator;
import p6.HandshakeState;

/**
 * Moves the handshake to Confirmed when it has reached at least the state with ordinal kind
 * (kind 2: HasAppKeys); an earlier state stays unchanged.
 */
public final class HandshakeStateUpdater implements UnaryOperator<HandshakeState> {

    public final int kind;

    public HandshakeStateUpdater(int kind) {
        this.kind = kind;
    }

    @Override
    public HandshakeState apply(HandshakeState state) {
        // With kind 2, states of ordinal 2 or more become Confirmed, and ordinals 0 and 1 stay as
        // they are.
        return state.ordinal() >= kind ? HandshakeState.Confirmed : state;
    }
}
