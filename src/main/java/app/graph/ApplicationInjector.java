package app.graph;

/**
 * What the singleton component injects into the application: nothing, as BaseClass has no injected
 * fields.
 */
public interface ApplicationInjector {}
