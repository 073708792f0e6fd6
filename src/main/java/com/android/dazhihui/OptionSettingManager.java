/*
 * Holds the user's choice of shown and hidden option names, persisted in MarketDataBase under two
 * string-array keys, plus an integer contact type. Loading falls back to the resource defaults
 * when either array is missing. When the two stored arrays together hold fewer names than the full
 * resource list, one fixed name is added to the shown list if absent from both, and the hidden
 * list is rebuilt as every name not shown. Callers read copies of the lists and write them back
 * through saveOptions.
 */
package com.android.dazhihui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.dazhihui.storage.database.MarketDataBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionSettingManager {
    private Context context;
    private String[] selectedOptions;
    private String[] hiddenOptions;
    private String[] allOptions;
    private static volatile OptionSettingManager instance;
    private int contactType;
    /**
     * getDefaults hands out this array itself, so a change made by one caller is seen by every
     * later caller.
     */
    private final Boolean[] defaults = {false, false, true, true, false, true, true, false, true, false, false, false, false, false, false, false, false, false, false, false, false, false, false};

    public Boolean[] getDefaults() {
        return defaults;
    }

    /**
     * getInstance builds the shared instance with the application context, and construction reads
     * the database at once.
     */
    OptionSettingManager(Context ctx) {
        this.context = ctx;
        loadOptions();
    }

    public static OptionSettingManager getInstance() {
        if (instance == null) {
            synchronized (OptionSettingManager.class) {
                if (instance == null) {
                    instance = new OptionSettingManager(DzhApplication.getAppInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void loadOptions() {
        MarketDataBase database = MarketDataBase.getInstance();
        selectedOptions = database.getStringArray("OPTION_PARAMS_SET");
        hiddenOptions = database.getStringArray("OPTION_PARAMS_DEL");
        allOptions = context.getResources().getStringArray(R.array.option_setting_all);
        contactType = database.getIntOrDefault("OPTION_CONTACT_TYPE",0);
        database.closeResources();

        // If either array is missing, both are replaced, so a stored shown list is discarded when
        // only the hidden list is absent.
        if (selectedOptions == null || hiddenOptions == null) {
            resetDefaults();
        }

        // Example: with 10 names in allOptions, 6 stored shown and 3 hidden, 9 < 10 triggers the
        // rebuild. The fixed name is appended to the shown list unless already in either list, and
        // hidden becomes the allOptions names not shown, in allOptions order. When the lengths add
        // up to at least the full count, nothing is recomputed.
        if (selectedOptions.length + hiddenOptions.length < allOptions.length) {
            boolean containsTomorrowMSelected = containsOption("今结算", selectedOptions);
            boolean containsTomorrowHidden = containsOption("今结算", hiddenOptions);
            if (!containsTomorrowMSelected && !containsTomorrowHidden) {
                selectedOptions = Arrays.copyOf(selectedOptions, selectedOptions.length + 1);
                selectedOptions[selectedOptions.length - 1] = "今结算";
            }
            int hiddentsize = 0;
            // Sized to allOptions and trimmed afterwards, so selected names missing from
            // allOptions leave no empty slots.
            hiddenOptions = new String[allOptions.length];
            for (String option : allOptions) {
                if (!containsOption(option, selectedOptions)) {
                    hiddenOptions[hiddentsize] = option;
                    hiddentsize++;
                }
            }
            hiddenOptions = Arrays.copyOf(hiddenOptions, hiddentsize);
            // The rebuilt arrays are written back at once.
            persistOptions();
        }
    }

    /**
     * Linear scan; equals is called on findName, so null entries in options do no harm.
     */
    private boolean containsOption(@NonNull String findName, @NonNull String[] options) {
        boolean find = false;
        for (int i = 0; i < options.length; i++) {
            if (findName.equals(options[i])) {
                find = true;
                break;
            }
        }
        return find;
    }

    public void resetDefaults() {
        selectedOptions = context.getResources().getStringArray(R.array.option_setting_show);
        hiddenOptions = context.getResources().getStringArray(R.array.option_setting_hide);
        MarketDataBase database = MarketDataBase.getInstance();
        database.putStringArray("OPTION_PARAMS_SET", selectedOptions);
        database.putStringArray("OPTION_PARAMS_DEL", hiddenOptions);
        database.closeResources();
    }

    public String[] getAllOptions() {
        // Returns the resource array itself, not a copy.
        return allOptions;
    }

    public List<String> getSelectedOptions() {
        // Returns a new list, so edits by callers take effect only through saveOptions.
        return new ArrayList<>(Arrays.asList(selectedOptions));
    }

    public List<String> getHiddenOptions() {
        return new ArrayList<>(Arrays.asList(hiddenOptions));
    }

    public void saveOptions(List<String> selected, List<String> hidden) {
        // Replaces both arrays and persists them without checking them against allOptions.
        selectedOptions = selected.toArray(new String[selected.size()]);
        hiddenOptions = hidden.toArray(new String[hidden.size()]);
        persistOptions();
    }

    private void persistOptions() {
        MarketDataBase database = MarketDataBase.getInstance();
        database.putStringArray("OPTION_PARAMS_SET", selectedOptions);
        database.putStringArray("OPTION_PARAMS_DEL", hiddenOptions);
        database.closeResources();
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        // The database is written only when the value changes; the field is updated either way.
        if(contactType != this.contactType) {
            MarketDataBase.getInstance().putInt("OPTION_CONTACT_TYPE",contactType);
        }
        this.contactType = contactType;
    }
}
