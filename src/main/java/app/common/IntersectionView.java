package app.common;

import com.google.common.collect.Multiset;

/**
 * The intersection of two multisets (Guava's Multisets.intersection view); other is the multiset whose
 * counts bound those of the first.
 */
final class IntersectionView {
    /**
     * Kept by reference, so its later count changes show in the view.
     */
    public final Multiset<?> other;

    IntersectionView(Multiset<?> other) {
        this.other = other;
    }
}
