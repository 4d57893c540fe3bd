package app.common;

import kotlin.NoWhenBranchMatchedException;

/**
 * Thrown when an exhaustive switch meets a value it does not list.
 */
final class NoBranchMatchedException extends NoWhenBranchMatchedException {
}
