package com.team.s.sweettalk.common.dialog;

import android.app.DialogFragment;

/**
 * The common base of the app's alert dialogs; each subclass builds its own AlertDialog.
 */
public class BaseAlertDialogFragment extends DialogFragment {
}
