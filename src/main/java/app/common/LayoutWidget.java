package app.common;

/**
 * A widget of a constraint layout (constraintlayout-core ConstraintWidget); LayoutState refers to
 * the one whose path it keeps.
 */
public class LayoutWidget {
}
