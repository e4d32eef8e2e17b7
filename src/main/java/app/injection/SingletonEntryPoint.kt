package app.injection

/** Entry point to the application's singleton component. */
interface SingletonEntryPoint
