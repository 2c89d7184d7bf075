package com.selnolio.lpmobilead.cpc;

/**
 * Events of the end (exit) popup ad: also the user's choice to leave the app.
 */
public interface LPAdEndPopupListener extends LPAdListener {
    void onAdDialogExit();
}
