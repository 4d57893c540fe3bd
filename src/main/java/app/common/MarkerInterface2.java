package app.common;

/**
 * Annotated marker interface
 */
@DeclarationMarker
@MarkerType
interface MarkerInterface2 {}
