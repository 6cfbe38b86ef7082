/*
 * Builds three list sources from the dispatch config, registers each with the given callback
 * source, and subscribes itself to all three. A notifyListeners call on this object is relayed to
 * every listener added through addListener. onChanged ignores the before and after contents, so
 * only the notify path reaches those listeners.
 */
package app.events;

import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher
implements EventTarget,
signals.UpdateListener {
    public final config.DispatchType type;
    public final signals.SingleListSource primaryBlocks;
    public final signals.SingleListSource secondaryBlocks;
    public final signals.SingleListSource tertiaryBlocks;
    public final boolean enabled;
    /**
     * Raw list of signals.UpdateListener objects. It is filled only by addListener and is never
     * cleared here.
     */
    public final ArrayList listeners = new ArrayList();

    public EventDispatcher(callback.ResultCallback source, config.DispatchConfig cfg) {
        this.enabled = cfg.enabled;
        this.type = cfg.getType();
        this.primaryBlocks = cfg.primary.createSource();
        this.secondaryBlocks = cfg.secondary.createSource();
        this.tertiaryBlocks = cfg.tertiary.createSource();
        source.addSource(this.primaryBlocks);
        source.addSource(this.secondaryBlocks);
        source.addSource(this.tertiaryBlocks);
        this.primaryBlocks.addListener(this);
        this.secondaryBlocks.addListener(this);
        this.tertiaryBlocks.addListener(this);
    }

    @Override
    public final void notifyListeners() {
        // Listeners are called in the order they were added, and a listener added twice is
        // notified twice.
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((signals.UpdateListener)this.listeners.get(i)).notifyListeners();
        }
    }

    @Override
    public final void onChanged(List contentsBefore, List contentsAfter) {
    }

    public final void addListener(signals.UpdateListener listener) {
        this.listeners.add(listener);
    }

    public config.DispatchType getType() {
        return this.type;
    }
}
