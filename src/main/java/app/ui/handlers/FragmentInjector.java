package app.ui.handlers;

// Injector interface that the fragment component is cast to.
public interface FragmentInjector {}
