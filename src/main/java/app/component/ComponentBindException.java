package app.component;

/**
 * Thrown by {@link ComponentBinder#bindComponent} when a component cannot be bound.
 */
public class ComponentBindException extends Exception {
}
