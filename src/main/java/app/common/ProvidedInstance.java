package app.common;

/**
 * What ProviderImpl and DependencyProvider provide; it has no members of its own.
 */
public class ProvidedInstance {
}
