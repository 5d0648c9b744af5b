/*
 * Only the two URL getters change, so the layout, close button, tap and dismissal work exactly as
 * in BrandVideoAdDialog.
 */
package com.renneza.fiftymarathistories.campaign;

import unnamed.AppConstants;

/**
 * The entry video ad: the exit ad dialog with the entry ad's video and click URLs.
 */
public class BrandVideoEntryAdDialog extends BrandVideoAdDialog {

    @Override
    protected String getVideoUrl() {
        return AppConstants.entryVideoAdUrl;
    }

    @Override
    protected String getClickUrl() {
        return AppConstants.entryVideoAdClickUrl;
    }
}
