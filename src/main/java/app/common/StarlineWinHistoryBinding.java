/*
 * View binding for the Starline win history layout. inflate creates the view tree, and both
 * overloads finish in bind, which looks up ten required child views by ID in a fixed order and
 * fails on the first one that is absent. The constructor keeps only the root CoordinatorLayout,
 * and getRootView returns the same object as getRoot.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class StarlineWinHistoryBinding implements ViewBinding {
    public final CoordinatorLayout rootView;

    /**
     * Private, so instances come only from bind, and only after all ten child views have been
     * found.
     */
    private StarlineWinHistoryBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ImageView backButton,
            @NonNull TextView bestWinText,
            @NonNull LinearLayout filterButton,
            @NonNull TextView totalAmountText,
            @NonNull TextView totalWinningsText,
            @NonNull TextView totalWinsText,
            @NonNull TextView winCountText,
            @NonNull TextView winRateText,
            @NonNull RecyclerView winRecycler,
            @NonNull TextView winStreakText) {
        this.rootView = rootView;
    }

    /**
     * Satisfies ViewBinding by delegating to getRoot, so both return the same CoordinatorLayout.
     */
    @NonNull
    public View getRootView() {
        return getRoot();
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so no container layout params are applied.
     */
    @NonNull
    public static StarlineWinHistoryBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StarlineWinHistoryBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToParent false and attaches by hand afterwards, so the
        // returned binding wraps the layout's own root rather than the parent. Passing true with a
        // null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_starline_win_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StarlineWinHistoryBinding bind(@NonNull View rootView) {
        // id always holds the ID most recently tried, so after a break it names the view that was
        // missing.
        int id;
        // Labeled block in which each null lookup breaks out, skipping the return and reaching the
        // error path below. Because the lookups run in a fixed order, the first missing ID is the
        // one reported. For example, if back_button exists but best_win_text does not,
        // best_win_text is named.
        missingId: {
            id = R.id.back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.best_win_text;
            TextView bestWinText = ViewBindings.findChildViewById(rootView, id);
            if (bestWinText == null) {
                break missingId;
            }

            id = R.id.filter_button;
            LinearLayout filterButton = ViewBindings.findChildViewById(rootView, id);
            if (filterButton == null) {
                break missingId;
            }

            id = R.id.total_amount_text;
            TextView totalAmountText = ViewBindings.findChildViewById(rootView, id);
            if (totalAmountText == null) {
                break missingId;
            }

            id = R.id.total_winnings_text;
            TextView totalWinningsText = ViewBindings.findChildViewById(rootView, id);
            if (totalWinningsText == null) {
                break missingId;
            }

            id = R.id.total_wins_text;
            TextView totalWinsText = ViewBindings.findChildViewById(rootView, id);
            if (totalWinsText == null) {
                break missingId;
            }

            id = R.id.win_count_text;
            TextView winCountText = ViewBindings.findChildViewById(rootView, id);
            if (winCountText == null) {
                break missingId;
            }

            id = R.id.win_rate_text;
            TextView winRateText = ViewBindings.findChildViewById(rootView, id);
            if (winRateText == null) {
                break missingId;
            }

            id = R.id.win_recycler;
            RecyclerView winRecycler = ViewBindings.findChildViewById(rootView, id);
            if (winRecycler == null) {
                break missingId;
            }

            id = R.id.win_streak_text;
            TextView winStreakText = ViewBindings.findChildViewById(rootView, id);
            if (winStreakText == null) {
                break missingId;
            }

            // The cast requires the layout root to be a CoordinatorLayout; any other root type
            // throws ClassCastException here.
            return new StarlineWinHistoryBinding((CoordinatorLayout) rootView, backButton,
                    bestWinText, filterButton, totalAmountText, totalWinningsText, totalWinsText,
                    winCountText, winRateText, winRecycler, winStreakText);
        }
        // getResourceName turns the numeric ID into its full package:type/name resource name, so
        // the message shows a readable name such as the one for win_recycler.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException at bind time, never as a null field
        // used later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
