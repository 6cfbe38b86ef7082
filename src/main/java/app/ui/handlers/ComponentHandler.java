package app.ui.handlers;

/** Marker of the component graph (app/di). */
public interface ComponentHandler {
}
