package app.di;

/** Marker of the application component (DependencyContainer). */
public interface AppComponent {
}
