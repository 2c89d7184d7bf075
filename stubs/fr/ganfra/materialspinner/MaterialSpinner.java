/*
 * Replacement for fr.ganfra:material-spinner (not served by any registry), with the members the
 * app calls. Position 0 is the hint (the spinner's android:prompt); the listener hears the
 * position without it (-1 for the hint), as the app expects; setError shows the message in the
 * hint's place until an item is chosen.
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class MaterialSpinner extends Spinner {

    private CharSequence error;

    public MaterialSpinner(Context context) {
        super(context, MODE_DROPDOWN);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN);
    }

    @Override
    public void setAdapter(final SpinnerAdapter adapter) {
        super.setAdapter(new HintAdapter(adapter));
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    setError(null);
                }
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /**
     * Accepts only a String, where the library's setError also takes a CharSequence or a string
     * resource id; the message replaces the hint text in row 0 in red, rather than being drawn
     * below the spinner as the library draws it.
     */
    public void setError(String error) {
        this.error = error;
        if (getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    public CharSequence getError() {
        return error;
    }

    private class HintAdapter extends BaseAdapter {

        private final SpinnerAdapter inner;

        HintAdapter(SpinnerAdapter inner) {
            this.inner = inner;
        }

        @Override
        public int getCount() {
            return inner.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? getPrompt() : inner.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : inner.getItemId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : inner.getView(position - 1, null, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : inner.getDropDownView(position - 1, null, parent);
        }

        private View hintView(ViewGroup parent) {
            TextView hint = new TextView(parent.getContext());
            hint.setPadding(16, 16, 16, 16);
            hint.setText(error != null ? error : getPrompt());
            hint.setTextColor(error != null ? Color.RED : Color.GRAY);
            return hint;
        }
    }
}
