/*
 * Checks profile form inputs and returns false if any check fails. It sets an error message on
 * every failing widget rather than stopping at the first, so the user sees all problems at once.
 * Both overloads share the nickname, profile and old-spinner rules. The longer one adds sex and
 * disposition checks, but only when DispositionManager reports that dispositions are shown.
 */
package com.team.s.sweettalk.common.profile.helper;

import android.content.Context;
import android.widget.EditText;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.mananger.DispositionManager;

import fr.ganfra.materialspinner.MaterialSpinner;

public class ValidateChecker {

    /**
     * The nickname must be 1 to 8 characters, the profile at most 20, and oldSpinner must sit
     * above position zero. For example, a 9-character nickname sets nickname_too_long and the
     * method returns false, while the other fields are still checked.
     */
    public static boolean checkValidate(Context context, EditText nicknameEditText, EditText profileEditText, MaterialSpinner oldSpinner) {
        boolean validated = true;
        int oldPos = oldSpinner.getSelectedItemPosition();

        // The else-if means a nickname gets at most one error, either too long or empty, never
        // both.
        if (nicknameEditText.length() > 8) {
            nicknameEditText.setError(context.getResources().getString(R.string.nickname_too_long));
            validated = false;
        } else if (nicknameEditText.length() == 0) {
            nicknameEditText.setError(context.getResources().getString(R.string.nickname_not_set));
            validated = false;
        }

        if (profileEditText.length() > 20) {
            profileEditText.setError(context.getResources().getString(R.string.profile_too_long));
            validated = false;
        }

        // Position zero or below counts as unset, which includes -1, AdapterView's value when
        // nothing is selected.
        if (oldPos <= 0) {
            oldSpinner.setError(context.getResources().getString(R.string.old_not_set));
            validated = false;
        }
        return validated;
    }

    /**
     * Applies the same three rules as the shorter overload, then the two extra spinner checks.
     */
    public static boolean checkValidate(Context context, EditText nicknameEditText, EditText profileEditText, MaterialSpinner oldSpinner, MaterialSpinner sexSpinner, MaterialSpinner dispositionSpinner) {
        boolean validated = true;
        int oldPos = oldSpinner.getSelectedItemPosition();

        if (nicknameEditText.length() > 8) {
            nicknameEditText.setError(context.getResources().getString(R.string.nickname_too_long));
            validated = false;
        } else if (nicknameEditText.length() == 0) {
            nicknameEditText.setError(context.getResources().getString(R.string.nickname_not_set));
            validated = false;
        }

        if (profileEditText.length() > 20) {
            profileEditText.setError(context.getResources().getString(R.string.profile_too_long));
            validated = false;
        }

        if (oldPos <= 0) {
            oldSpinner.setError(context.getResources().getString(R.string.old_not_set));
            validated = false;
        }

        // When this is false, sexSpinner and dispositionSpinner are never touched, so their state
        // has no effect on the result.
        if (DispositionManager.getInstance().isShowDisposition()) {
            if (dispositionSpinner.getSelectedItemPosition() <= 0) {
                dispositionSpinner.setError(context.getResources().getString(R.string.disposition_not_set));
                validated = false;
            }

            if (sexSpinner.getSelectedItemPosition() <= 0) {
                sexSpinner.setError(context.getResources().getString(R.string.sex_not_set));
                validated = false;
            }
        }

        return validated;
    }
}
