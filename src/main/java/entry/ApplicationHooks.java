package entry;

/** Marker of the application component (app/di/DependencyContainer). */
public interface ApplicationHooks {
}
