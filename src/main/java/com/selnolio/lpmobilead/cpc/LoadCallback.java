/*
 * Base for image-load callbacks: success does nothing by default, and an error marks the view not
 * loaded and reports a failure message to its listener.
 */
package com.selnolio.lpmobilead.cpc;

import com.selnolio.lpmobilead.R;

abstract class LoadCallback {
    private LPAdView adView;

    public LoadCallback(LPAdView adView) {
        this.adView = adView;
    }

    public void onSuccess(){};
    public void onError(LPAdView parent){
        parent.setLoaded(false);
        if (parent.getLPAdListener() != null)
            parent.getLPAdListener().onAdFailedToLoad(parent.context.getString(R.string.server_or_network_error));
    };
}
