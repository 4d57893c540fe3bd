package app.common;

/**
 * Annotated marker interface
 */
@ScopeMarker
@MarkerType
interface MarkerInterface2 {}
