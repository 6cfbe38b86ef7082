package app.viewmodel;

/** Entry point of an activity component: its view model factory parts (app.di.ViewModelComponent). */
public interface ViewModelEntryPoint {
}
