package app.viewmodel;

/** Entry point of a fragment component: its activity component (app.di.ViewModelBinding). */
public interface ViewModelHost {
}
