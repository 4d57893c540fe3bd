/*
 * Binds a list of referral entries to rows showing an initial, name, mobile, bidding total,
 * expected commission and joined date. selectedPosition records the highest position animated so
 * far. onBindViewHolder fades and slides in a row only when its position is above that mark. Rows
 * scrolled back into view therefore appear without animation until resetAnimation sets the mark
 * back to -1.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;
import app.common.ViewUtils;

import com.valmetec.nintyfive.ReferralStatsActivity.ReferralEntry;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

/**
 * ReferralStatsAdapter - Adapter for displaying referral stats in RecyclerView.
 * Uses ReferralEntry from ReferralStatsActivity.
 */
public class ReferralStatsAdapter extends RecyclerView.Adapter<ReferralStatsAdapter.ReferralViewHolder> {

    /**
     * The constructor keeps the caller's list reference and does not copy it. The caller's later
     * changes show up once the adapter is notified.
     */
    public final List<ReferralEntry> referrals;
    /**
     * Starts at -1 so that position 0, the first row bound, animates.
     */
    public int selectedPosition = -1;

    public ReferralStatsAdapter(List<ReferralEntry> referrals) {
        this.referrals = referrals;
    }

    @NonNull
    @Override
    public ReferralViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewUtils.inflate(parent, R.layout.item_referral_stats, parent, false);
        return new ReferralViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReferralViewHolder holder, int position) {
        ReferralEntry referral = referrals.get(position);

        // Set avatar initial
        if (holder.avatarText != null && referral.name != null && !referral.name.isEmpty()) {
            holder.avatarText.setText(String.valueOf(referral.name.charAt(0)).toUpperCase());
        }

        // Set name
        holder.nameText.setText(referral.name);

        // Set mobile
        holder.mobileText.setText(referral.mobile);

        // Set bidding amount
        String bidText;
        // A value counts as whole when casting it to long keeps it equal. So 150.0 shows as
        // "₹150", while 150.5 fails the test and shows as "₹150.50".
        if (referral.totalBidding == (long) referral.totalBidding) {
            // Locale.ENGLISH keeps the decimal separator as '.' whatever the device locale.
            bidText = String.format(Locale.ENGLISH, "₹%.0f", referral.totalBidding);
        } else {
            bidText = String.format(Locale.ENGLISH, "₹%.2f", referral.totalBidding);
        }
        holder.biddingText.setText(bidText);

        // Set commission amount
        String commissionText;
        // Same rule as the bid amount: 12.0 gives "₹12" and 12.5 gives "₹12.50".
        if (referral.expectedCommission == (long) referral.expectedCommission) {
            commissionText = String.format(Locale.ENGLISH, "₹%.0f", referral.expectedCommission);
        } else {
            commissionText = String.format(Locale.ENGLISH, "₹%.2f", referral.expectedCommission);
        }
        holder.commissionText.setText(commissionText);

        // Set joined date using helper method
        holder.joinedDateText.setText(referral.formatJoinedDate());

        // Animation for new items
        if (position > selectedPosition) {
            holder.itemView.setAlpha(0f);
            holder.itemView.setTranslationY(50f);
            // No start delay, so rows reached by scrolling appear at once whatever their position.
            holder.itemView.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(300)
                    .setStartDelay(0L)
                    .start();
            // Moving the mark up to this position means any later bind at or below it skips the
            // animation.
            selectedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so onBindViewHolder is never asked for a position in that
        // case.
        return referrals != null ? referrals.size() : 0;
    }

    /**
     * Reset animation state so items animate again
     */
    public void resetAnimation() {
        // With the mark back at -1, each row bound afterwards animates again until binding passes
        // it.
        selectedPosition = -1;
    }

    /**
     * ViewHolder for referral stats items
     */
    public static class ReferralViewHolder extends RecyclerView.ViewHolder {
        public final TextView avatarText;
        public final TextView nameText;
        public final TextView mobileText;
        public final TextView biddingText;
        public final TextView commissionText;
        public final TextView joinedDateText;

        public ReferralViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarText = itemView.findViewById(R.id.referral_avatar_text);
            nameText = itemView.findViewById(R.id.referral_name_text);
            mobileText = itemView.findViewById(R.id.referral_mobile_text);
            biddingText = itemView.findViewById(R.id.referral_bidding_text);
            commissionText = itemView.findViewById(R.id.referral_commission_text);
            joinedDateText = itemView.findViewById(R.id.referral_joined_date_text);
        }
    }
}
