/*
 * Compound view that shows previous and next controls plus up to three page numbers around the
 * current page. The current page and the total page count are kept in fields, and every change to
 * either goes through updatePageButtons, which rewrites the labels, visibility and enabled state.
 * One shared listener turns any tap into a target page, redraws, and calls the optional
 * OnPageChangeListener only when the page actually changes. Pages are 1-based.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PaginationView extends LinearLayout {

    /**
     * setCurrentPage stores any value as given; only taps are kept within 1..pageCount.
     */
    public int currentPage;
    public OnPageChangeListener pageListener;
    public int pageCount;
    public LinearLayout nextPage;
    public LinearLayout previousPage;
    public TextView firstDigit;
    public TextView secondDigit;
    public TextView thirdDigit;

    public interface OnPageChangeListener {
        void onPageChanged(int page);
    }

    /**
     * The constructors do not call updatePageButtons, so the labels keep the layout's defaults
     * until setCurrentPage or setPagination is first called.
     */
    public PaginationView(Context context) {
        super(context);
        this.currentPage = 1;
        this.pageCount = 1;
        initViews(context);
    }

    public PaginationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.currentPage = 1;
        this.pageCount = 1;
        initViews(context);
    }

    public PaginationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.currentPage = 1;
        this.pageCount = 1;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pagination_view, this, true);

        previousPage = findViewById(R.id.p_page);
        nextPage = findViewById(R.id.n_page);
        firstDigit = findViewById(R.id.f_digit);
        secondDigit = findViewById(R.id.s_digit);
        thirdDigit = findViewById(R.id.t_digit);

        LinearLayout paginationLayout = findViewById(R.id.pagination);

        bindClicks();
    }

    private void bindClicks() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example at page 3 of 5: previous or the first number gives 2, next or the third
                // number gives 4, and the middle number gives 3, which is no change and so no
                // callback. At page 1, previous does nothing.
                int newPage = currentPage;
                if (v == previousPage) {
                    if (currentPage > 1) newPage = currentPage - 1;
                } else if (v == nextPage) {
                    if (currentPage < pageCount) newPage = currentPage + 1;
                } else if (v == firstDigit) {
                    if (currentPage > 1) newPage = currentPage - 1;
                } else if (v == secondDigit) {
                    newPage = currentPage;
                } else if (v == thirdDigit) {
                    if (currentPage < pageCount) newPage = currentPage + 1;
                }

                // The view is redrawn before the listener runs, so the listener already sees the
                // new currentPage.
                if (newPage != currentPage) {
                    setCurrentPage(newPage);
                    if (pageListener != null) pageListener.onPageChanged(newPage);
                }
            }
        };

        previousPage.setOnClickListener(clickListener);
        nextPage.setOnClickListener(clickListener);
        firstDigit.setOnClickListener(clickListener);
        secondDigit.setOnClickListener(clickListener);
        thirdDigit.setOnClickListener(clickListener);
    }

    /**
     * Example at page 1 of 3: the first number is hidden, the middle shows "1", the third shows
     * "2", previous is disabled at half alpha, and next is enabled. At page 3 of 3, the numbers
     * read "2" and "3", the third is hidden and next is dimmed.
     */
    private void updatePageButtons() {
        if (currentPage > 1) {
            firstDigit.setText(String.valueOf(currentPage - 1));
            firstDigit.setVisibility(View.VISIBLE);
            firstDigit.setSelected(false);
            firstDigit.setBackgroundResource(R.drawable.pagination_page_button_background);
            firstDigit.setTextColor(0xFF777777);
        } else firstDigit.setVisibility(View.GONE);

        secondDigit.setText(String.valueOf(currentPage));
        secondDigit.setSelected(true);
        secondDigit.setBackgroundResource(R.drawable.pagination_page_button_background);
        secondDigit.setTextColor(Color.WHITE);

        if (currentPage < pageCount) {
            thirdDigit.setText(String.valueOf(currentPage + 1));
            thirdDigit.setVisibility(View.VISIBLE);
            thirdDigit.setSelected(false);
            thirdDigit.setBackgroundResource(R.drawable.pagination_page_button_background);
            thirdDigit.setTextColor(0xFF777777);
        } else thirdDigit.setVisibility(View.GONE);

        // Disabling previous and next blocks their taps, and half alpha shows that they are
        // inactive.
        previousPage.setEnabled(currentPage > 1);
        previousPage.setAlpha(currentPage > 1 ? 1f : 0.5f);
        nextPage.setEnabled(currentPage < pageCount);
        nextPage.setAlpha(currentPage < pageCount ? 1f : 0.5f);
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        updatePageButtons();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageListener = listener;
    }

    /**
     * currentPage is left unchanged. If totalPages drops below it, next and the third number
     * disappear, but previous still steps down one page at a time.
     */
    public void setPagination(int totalPages) {
        pageCount = totalPages;
        updatePageButtons();
    }
}
