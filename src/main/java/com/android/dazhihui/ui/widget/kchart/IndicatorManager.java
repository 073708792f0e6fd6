/*
 * Keeps one shared indicator model, a KlineParamModel that IndicatorParamFactory picks for the
 * bound stock, and routes selection changes through it. Most change methods read the selected
 * indicators before and after calling the model. They then pass both lists to the registered
 * listeners, sorted and de-duplicated, along with the current chart container. Selection, removal
 * and count changes also go through scheduleSave, which delays any push of user data that comes
 * within five seconds of the last one. setChartData swaps the model when the stock changes, and a
 * logout calls refreshIndicators.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Singleton holding the indicator model of the bound stock; notifies the
 * registered listeners whenever the selected indicators change.
 */
public class IndicatorManager implements IndicatorSelector {
    /**
     * getInstance creates it on first use and takes the lock only while it is still null.
     */
    private static IndicatorManager instance;

    /**
     * Starts at 0, so the constructor's setCurrentType(1) counts as a change.
     */
    private int currentType = 0;

    private KlineParamModel indicatorSet;
    private StockVo stockVo;
    private KChartContainer chartContainer;
    /**
     * Milliseconds of the last push. It is 0 at start, so the first scheduleSave pushes at once.
     */
    private long lastSaveTime;

    /**
     * lastSaveTime is set before the push, so a push that throws still starts a new five-second
     * window. The exception is printed and dropped.
     */
    private Runnable saveRunnable = new Runnable() {
        public void run() {
            try {
                lastSaveTime = System.currentTimeMillis();
                UserDataStorageManager.getInstance().dataStoragePush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * new Handler() binds to the Looper of the thread that builds the manager, so the first
     * getInstance call must run on a thread with a Looper or it throws.
     */
    private final Handler handler = new Handler();
    private final ArrayList<ChangeListener<List<IndicatorType>>> listeners;

    private IndicatorManager() {
        this.listeners = new ArrayList<>();
        // stockVo is still null at this point, so the factory is asked for the model of no stock.
        this.indicatorSet = IndicatorParamFactory.getModelFor(stockVo);
        // No listener is registered yet, so this first change notifies nobody and only sets the
        // type.
        setCurrentType(1);
        addListener(new IndicatorChangeHandler());
        addListener(new ChartRefreshListener());
        UserManager.getInstance().addLogoutListener(wasLogin -> onLogout(wasLogin));
    }

    public static IndicatorManager getInstance() {
        if (instance == null) {
            synchronized (IndicatorManager.class) {
                if (instance == null) {
                    instance = new IndicatorManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null listeners are ignored, as are listeners already registered (compared by equals).
     */
    public void addListener(ChangeListener<List<IndicatorType>> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChangeListener<List<IndicatorType>> listener) {
        listeners.remove(listener);
    }

    /**
     * The TreeSet sorts by the enum's natural order and drops duplicates. Walking from the end
     * means a listener that removes itself during notifyChange does not shift the ones still to be
     * called. It also means the two default listeners run in reverse order of adding.
     */
    private void notifyListeners(@NonNull List<IndicatorType> oldList, @NonNull List<IndicatorType> newList) {
        List<IndicatorType> oldSorted = new ArrayList<>(new TreeSet<>(oldList));
        List<IndicatorType> newSorted = new ArrayList<>(new TreeSet<>(newList));

        for (int i = listeners.size() - 1; i >= 0; i--) {
            // Each listener gets fresh copies, so one listener editing its lists cannot change
            // what the next one receives.
            List<IndicatorType> oldCopy = new ArrayList<>(oldSorted);
            List<IndicatorType> newCopy = new ArrayList<>(newSorted);
            listeners.get(i).notifyChange(oldCopy, newCopy, chartContainer);
        }
    }

    /**
     * Only a changed value sends a notification; old and new lists are the same, so listeners
     * redraw without any diff. currentType is stored on each change, so repeating the same type
     * notifies only once.
     */
    public void setCurrentType(int type) {
        if (type != currentType) {
            currentType = type;
            List<IndicatorType> emptyList = new ArrayList<>();
            // Without a bound stock, listeners get two empty lists.
            if (indicatorSet != null && stockVo != null) {
                emptyList = indicatorSet.getSelectedIndexes();
            }
            notifyListeners(emptyList, emptyList);
        }
    }

    /**
     * The stock and container are stored even when no model exists, but nothing else happens then.
     */
    public void setChartData(KChartContainer container, StockVo stock) {
        this.stockVo = stock;
        this.chartContainer = container;

        if (indicatorSet != null) {
            // This list is always empty, so listeners see every selected indicator as newly added.
            List<IndicatorType> oldIndicators = new ArrayList<>();
            KlineParamModel newModel = IndicatorParamFactory.getModelFor(stock);
            // The outgoing model saves its selections before it is replaced. When the factory
            // returns the same model, it is kept and only rebound.
            if (indicatorSet != newModel) {
                indicatorSet.saveSelections();
                indicatorSet = newModel;
            }

            // This runs with a null stock too; only the notification below needs one.
            indicatorSet.bindStock(container, stock);

            if (stock != null) {
                notifyListeners(oldIndicators, indicatorSet.getSelectedIndexes());
            }
        }
    }

    /**
     * The flag is ignored, so any logout re-runs refreshIndicators.
     */
    private void onLogout(boolean wasLogin) {
        refreshIndicators();
    }

    @NonNull
    public IndicatorType getIndicator(int index) {
        return indicatorSet.getSelectedIndex(index);
    }

    @NonNull
    public List<IndicatorType> getIndicators() {
        return indicatorSet.getSelectedIndexes();
    }

    /** The selected indicators; the name some callers use for {@link #getIndicators()}. */
    @NonNull
    public List<IndicatorType> getIndicatorTypes() {
        return getIndicators();
    }

    @NonNull
    public List<IndicatorType> getIndicatorsAt(int lineIndex) {
        return indicatorSet.getSubIndexList(lineIndex);
    }

    public boolean isIndicatorVisible(@NonNull IndicatorType indicator, int lineIndex) {
        return indicatorSet.isSelected(indicator, lineIndex);
    }

    @Override
    public boolean canSelect(@NonNull IndicatorType indicator, int lineIndex) {
        // Unlike the other change methods, both lists here also include the main indicator.
        List<IndicatorType> oldIndicators = new ArrayList<>();
        if (stockVo != null) {
            oldIndicators.add(indicatorSet.getMainIndex());
            oldIndicators.addAll(indicatorSet.getSelectedIndexes());
        }

        // The old list is read before this call and the new one after it, so listeners see
        // whatever the call changed.
        boolean selectable = indicatorSet.canSelect(indicator, lineIndex);

        if (selectable) {
            List<IndicatorType> newIndicators = new ArrayList<>();
            if (stockVo != null) {
                newIndicators.add(indicatorSet.getMainIndex());
                newIndicators.addAll(indicatorSet.getSelectedIndexes());
            }
            notifyListeners(oldIndicators, newIndicators);
            // Listeners are notified first, then the model saves and a delayed push is scheduled.
            // A refused selection notifies nothing and saves nothing.
            indicatorSet.saveSelections();
            scheduleSave();
        }

        return selectable;
    }

    @NonNull
    public IndicatorType getMainIndicator() {
        return indicatorSet.getMainIndex();
    }

    @NonNull
    public List<IndicatorType> getAllIndicators() {
        return indicatorSet.getAvailableIndexes();
    }

    @NonNull
    public IndicatorType getIndicatorAt(@NonNull IndicatorType current, int direction) {
        return indicatorSet.getNextIndex(current, direction);
    }

    public boolean removeIndicator(@NonNull IndicatorType current, int lineIndex) {
        List<IndicatorType> oldIndicators = new ArrayList<>();
        if (stockVo != null) {
            oldIndicators = indicatorSet.getSelectedIndexes();
        }

        // Only a true result notifies, saves the given line through saveIndex and schedules a
        // push.
        boolean removed = indicatorSet.applyIndex(current, lineIndex);

        if (removed) {
            List<IndicatorType> newIndicators = new ArrayList<>();
            if (stockVo != null) {
                newIndicators = indicatorSet.getSelectedIndexes();
            }
            notifyListeners(oldIndicators, newIndicators);
            indicatorSet.saveIndex(lineIndex);
            scheduleSave();
        }

        return removed;
    }

    public void clearIndicators() {
        indicatorSet.refreshMainIndexes();
        List<IndicatorType> all = indicatorSet.getSelectedIndexes();
        notifyListeners(all, all);
    }

    public void setIndicatorParam(String indexName, int index) {
        indicatorSet.loadSubIndexList(indexName, index);
        List<IndicatorType> all = indicatorSet.getSelectedIndexes();
        notifyListeners(all, all);
    }

    /**
     * Package-private, and returns the model's name string.
     */
    String getIndicatorCode() {
        return indicatorSet.getModelName();
    }

    public int getIndicatorCount() {
        return indicatorSet.getParamCount();
    }

    public void setIndicatorIndex(int count) {
        List<IndicatorType> oldIndicators = new ArrayList<>();
        if (stockVo != null) {
            oldIndicators = indicatorSet.getSelectedIndexes();
        }

        int previousCount = indicatorSet.getParamCount();
        // The new count is applied even when it is unchanged. Notification and push follow only a
        // real change, so going from 2 to 3 notifies, but 2 to 2 does not.
        indicatorSet.setParamCount(count);

        if (previousCount != count) {
            List<IndicatorType> newIndicators = new ArrayList<>();
            if (stockVo != null) {
                newIndicators = indicatorSet.getSelectedIndexes();
            }
            notifyListeners(oldIndicators, newIndicators);
            scheduleSave();
        }
    }

    @Override
    public void setIndicator(IndicatorType type) {
        // This method always notifies, even when nothing changed, and schedules no push.
        List<IndicatorType> oldIndicators = new ArrayList<>();
        if (stockVo != null) {
            oldIndicators = indicatorSet.getSelectedIndexes();
        }

        indicatorSet.setIndicator(type);

        List<IndicatorType> newIndicators = new ArrayList<>();
        if (stockVo != null) {
            newIndicators = indicatorSet.getSelectedIndexes();
        }

        notifyListeners(oldIndicators, newIndicators);
    }

    public List<IndicatorConfig> filterIndicators(@NonNull List<IndicatorConfig> configs) {
        return indicatorSet.filterAllowed(configs);
    }

    public boolean isCurrentStrategy(IndicatorSelector selector) {
        // Reference comparison, true only for the model object held right now.
        return selector == indicatorSet;
    }

    @NonNull
    public IndicatorType getIndicatorAtIndex(int index) {
        return indicatorSet.getDefaultIndex(index);
    }

    public void refreshIndicators() {
        if (indicatorSet != null) {
            // The old list is empty, as in setChartData. Listeners run only once both a stock and
            // a container are bound.
            List<IndicatorType> oldIndicators = new ArrayList<>();
            indicatorSet.refresh();

            if (stockVo != null && chartContainer != null) {
                notifyListeners(oldIndicators, indicatorSet.getSelectedIndexes());
            }
        }
    }

    // Pushes user data right away if the last push is over five seconds old, otherwise reschedules it.
    private void scheduleSave() {
        // Example: last push 2000 ms ago gives a 3000 ms delay; last push 4950 ms ago gives the 100
        // ms minimum.
        if (System.currentTimeMillis() - lastSaveTime > 5000L) {
            lastSaveTime = System.currentTimeMillis();
            UserDataStorageManager.getInstance().dataStoragePush();
        } else {
            // The delay equals the time left in the five-second window. Only
            // one deferred push is ever pending, because the earlier one is removed first.
            long delay = Math.max(5000L - (System.currentTimeMillis() - lastSaveTime), 100L);
            handler.removeCallbacks(saveRunnable);
            handler.postDelayed(saveRunnable, delay);
        }
    }

    /**
     * Lets other code ask for the same delayed push.
     */
    public void onDataChanged() {
        scheduleSave();
    }
}
