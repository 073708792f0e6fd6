/*
 * Shows one editable row per moving-average period returned by AppSettings.getMaSettings(), and
 * each row has a text field and a seek bar that edit the same stored value. Whenever the adapter
 * is notified of a data change it reloads the period array, and it turns row swiping on only when
 * there are more than MIN_SIZE rows. Each Holder writes its edits into the array and saves it
 * through saveMa: typed values are saved at once, dragged values when the drag ends. The static
 * isAdding flag carries a detected growth in row count to the next bind of the last row, which
 * then shows an empty focused field instead of the value 1.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.widget.NoScrollSwipeMenuRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SetMaAdapter extends RecyclerView.Adapter {

    /**
     * Row count at or below which swiping is switched off: with 5 rows swiping is on, with 4 it is
     * off.
     */
    private int MIN_SIZE = 4;
    /**
     * The text field of each bound row, keyed by its position. bind fills it and
     * hideSoftInputBeforeFinish searches it, and init replaces it on every reload.
     */
    private SparseArray<EditText> array;
    private int[] settings;
    /**
     * Static, so every instance of the adapter shares it. init sets it when the count grows from a
     * nonzero count, and bind or a typed edit clears it.
     */
    private static boolean isAdding;

    public SetMaAdapter(final NoScrollSwipeMenuRecyclerView recyclerView) {
        init();
        // init runs before this observer is registered, so its first notifyDataSetChanged never
        // reaches onChanged here; only later notifications reload through this path.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Settings are reloaded first so the swipe decision below uses the new row count.
                // init notifies again only if the count changed, and that nested call finds the
                // count equal and returns.
                init();
                if (getItemCount() > MIN_SIZE) {
                    if (!recyclerView.isItemViewSwipeEnabled()) {
                        recyclerView.setItemViewSwipeEnabled(true);
                    }
                } else {
                    if (recyclerView.isItemViewSwipeEnabled()) {
                        recyclerView.setItemViewSwipeEnabled(false);
                    }
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.setting_ma_item, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((Holder) viewHolder).bind(i);
    }

    @Override
    public int getItemCount() {
        // Zero until init has loaded the array.
        return settings != null ? settings.length : 0;
    }

    private void init() {
        if (array != null) {
            array.clear();
        }
        array = new SparseArray<>();
        // The old count has to be read before settings is replaced, because getItemCount reads the
        // settings field.
        int count = getItemCount();
        settings = AppSettings.getInstance().getMaSettings();
        // An unchanged length sends no notification: going from 5 to 5 returns here even if values
        // differ.
        if (count == getItemCount()) {
            return;
        }
        // Growing from 5 to 6 rows sets isAdding, but the first load, from 0, never does.
        if (getItemCount() > count && count != 0) {
            isAdding = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the first tracked field that has focus and hides the keyboard from that field's
     * window; when no field is focused it does nothing.
     */
    public void hideSoftInputBeforeFinish(Context context) {
        EditText editText = null;
        for (int i = 0; i < array.size(); i++) {
            editText = array.get(i);
            if (editText != null && editText.hasFocus()) {
                break;
            }
            editText = null;
        }
        if (editText != null) {
            InputMethodManager methodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            methodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * One row. Its field and seek bar both write value, and position chooses which array slot they
     * change.
     */
    public class Holder extends RecyclerView.ViewHolder implements TextWatcher, SeekBar.OnSeekBarChangeListener {
        View itemView;
        EditText valueEt;
        TextView valueTv;
        SeekBar seekBar;
        View divider;
        /**
         * Clamp range for typed values; dragged values are only raised to min.
         */
        private final int max;
        private final int min;
        public boolean anim;
        private int position;


        private int value;

        public Holder(View view) {
            super(view);
            min = 1;
            max = 250;
            // Holders are never recycled, so each one keeps its own listeners, field and position
            // and is not rebound to other rows.
            setIsRecyclable(false);
            itemView = view;
            valueEt = (EditText) view.findViewById(R.id.value_et);
            valueTv = (TextView) view.findViewById(R.id.value_tv);
            seekBar = (SeekBar) view.findViewById(R.id.seekBar);
            divider = view.findViewById(R.id.divider);

            valueEt.addTextChangedListener(this);
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Stops ancestor views such as the swipe list from intercepting the drag;
                    // returning false still lets the seek bar handle the touch.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }

        public void bind(int i) {
            int[] settings = AppSettings.getInstance().getMaSettings();
            int value = settings[i];
            // value is stored before the text is set, so the watcher that setText runs sees an
            // unchanged number and returns without saving. setProgress here is not from the user,
            // so it writes nothing either.
            this.value = value;
            position = i;
            seekBar.setProgress(value);
            // The else branch is taken only for the last row holding 1 while isAdding is set, as
            // with a newly appended period. The field is then left empty for typing and the flag
            // is consumed.
            if (!isAdding && !"".equals(valueEt.getText()) || i != settings.length - 1 || value != 1) {
                valueEt.setText(String.valueOf(value));
                valueEt.clearFocus();
            } else {
                valueEt.setText("");
                isAdding = false;
            }
            // The last row hides its divider and takes focus on every bind.
            if (i == settings.length - 1) {
                divider.setVisibility(View.INVISIBLE);
                valueEt.requestFocus();
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            // Registers the field so hideSoftInputBeforeFinish can find it.
            array.put(i, valueEt);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text that is not an integer, such as an empty field, returns before anything is
            // saved.
            int value = 0;
            try {
                value = Integer.parseInt(s.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // This check also ends the re-entry from the setText below, because the rewritten text
            // parses to this.value.
            if (value == this.value) {
                return;
            }
            isAdding = false;
            // Clamps into 1..250, so typing 300 stores and shows 250, and typing 0 stores 1.
            value = value > max ? max : value;
            value = value < min ? min : value;
            this.value = value;
            AppSettings settings = AppSettings.getInstance();
            valueEt.setText(String.valueOf(value));
            valueEt.setSelection(valueEt.getText().length());
            // This change is not from the user, so onProgressChanged ignores it.
            seekBar.setProgress(value);
            int[] ma = settings.getMaSettings();
            ma[position] = value;
            settings.saveMa(ma);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Progress 0 becomes 1. There is no upper clamp here because the seek bar's max
                // bounds the progress.
                value = progress < min ? min : progress;
                AppSettings settings = AppSettings.getInstance();
                int[] ma = settings.getMaSettings();
                ma[position] = value;
                // The watcher run by this setText sees value already equal and returns, so a drag
                // saves nothing until onStopTrackingTouch.
                valueEt.setText(String.valueOf(value));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            // Saves whatever getMaSettings returns at this point, once per drag.
            AppSettings settings = AppSettings.getInstance();
            int[] ma = settings.getMaSettings();
            settings.saveMa(ma);
        }
    }
}
