package com.android.dazhihui.ui.huixinhome;

import com.android.dazhihui.ui.model.stock.CityConfigVo;

import java.util.ArrayList;
import java.util.List;

public class CityChooseManager {
    private static final String TAG = "CityChooseManager";
    private static CityChooseManager s_Instance = null;
    private static List<SelectLocationCityListener> mSelectLocationCityListeners = new ArrayList<>();

    public static CityChooseManager getInstance() {
        if (s_Instance == null) {
            synchronized (CityChooseManager.class) {
                if (s_Instance == null) {
                    s_Instance = new CityChooseManager();
                }
            }
        }
        return s_Instance;
    }

    private CityChooseManager() {
    }

    /**
     * Listeners run in registration order on the caller's thread; an empty list means nothing
     * happens.
     */
    public void callListeners(CityConfigVo.DataBean.ProvincesBean.CitysBean citysBea) {
        if(mSelectLocationCityListeners != null && mSelectLocationCityListeners.size() > 0) {
            for(SelectLocationCityListener listener : mSelectLocationCityListeners) {
                listener.onSelectLocationCityChange(citysBea);
            }
        }
    }



    /**
     * The listener list is static, so it is shared across the singleton and persists for the life
     * of the process; null and duplicates are ignored.
     */
    public static void addmSelectLocationCityListener(SelectLocationCityListener listener) {
        if(listener != null && !mSelectLocationCityListeners.contains(listener)) {
            mSelectLocationCityListeners.add(listener);
        }
    }

    /**
     * A listener that was never added is ignored; callers should remove what they add, because the
     * static list keeps its listeners alive.
     */
    public static void removemSelectLocationCityListener(SelectLocationCityListener listener) {
        if(listener != null && mSelectLocationCityListeners.contains(listener)) {
            mSelectLocationCityListeners.remove(listener);
        }
    }

    public interface SelectLocationCityListener {
        void onSelectLocationCityChange(CityConfigVo.DataBean.ProvincesBean.CitysBean citysBean);
    }
}
