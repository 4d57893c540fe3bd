package com.valmetec.nintyfive;

/**
 * UI update on app config error - still load news
 */
class AppConfigErrorUiUpdate implements Runnable {
    public final AppConfigCallback outer;

    public AppConfigErrorUiUpdate(AppConfigCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Continue loading news even if config fails
        outer.homeActivity.loadLatestNews();
    }
}
