package app.subscribe.ui;

/** Marker of the component graph (app/di). */
public interface SubscribeFragmentHost {
}
