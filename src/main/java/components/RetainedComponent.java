package components;

/** Marker of the component graph (app/di). */
public interface RetainedComponent {
}
