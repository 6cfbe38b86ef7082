/*
 * Passes the bound message and listener to the MessageHandler received as the argument. Both kind
 * branches make the same call, so kind does not change the result.
 */
package ads;

import wire.Message;

import java.util.function.Consumer;

public final class SessionCallbackConsumer implements Consumer{
    public final int kind;
    public final Message session;
    public final SessionListener listener;

    public SessionCallbackConsumer(Message session, SessionListener listener, int kind) {
        this.kind = kind;
        this.session = session;
        this.listener = listener;
    }

    @Override
    public final void accept(Object object) {
        // An argument that is not a MessageHandler throws ClassCastException.
        switch (kind){
            case 0: ((MessageHandler)object).handle(session,listener); break;
            default:((MessageHandler)object).handle(session,listener); break;

        }
    }

}
