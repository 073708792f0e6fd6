/*
 * Looks up level badge image URLs for a score from a grade table that is cached per day.
 * loadConfig keeps the in-memory config if it is from the same day; otherwise it reloads the
 * config from the app's inner cache. Each lookup loads first when nothing is held. The three logo
 * getters share one search: the last grade whose from..to range holds the score wins. When no
 * range gives a logo, a score at or above the top grade's upper bound takes that grade's logo.
 */
package com.welnonia.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.DzhApplication;
import com.welnonia.bean.LevelConfigVo;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class LevelConfigManager {

    private LevelConfigVo levelConfig;
    private static LevelConfigManager instance;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static LevelConfigManager getInstance() {
        if (instance == null) {
            synchronized (LevelConfigManager.class) {
                if (instance == null) {
                    // The instance is built with the application context on first use. The second
                    // check under the class lock keeps concurrent first calls down to one
                    // instance.
                    instance = new LevelConfigManager(DzhApplication.getAppInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public LevelConfigManager(Context context) {
        Log.d("ilvb", "LevelConfigManager constructor");
    }

    /**
     * Only the false path loads, so passing true leaves the held config as it is.
     */
    public void loadConfig(boolean refresh) {
        if (!refresh) {
            //检测内存缓存
            if (levelConfig != null) {
                //判断是否在同一天内
                if (levelConfig.isSameDay()) {
                    // A same-day config in memory ends the load here without reading the file
                    // cache.
                    long time = levelConfig.getTime();
                    Log.i("ilvb", "LevelConfigManager memory mLevelConfigVo time=" + dateTimeFormat.format(time));
                    return;
                }
            }
            //检测文件缓存
            TypeToken<LevelConfigVo> token = new TypeToken<LevelConfigVo>() {
            };

            // Overwrites the held config with whatever the cache returns, null included, so a
            // missing entry leaves the getters with nothing to search.
            LevelConfigVo levelConfigVo = DzhApplication.getAppInstance().getInnerCacheMgr().getObject("LevelConfigVo", token);
            levelConfig = levelConfigVo;
            // A time of 0 is logged when no config was found.
            long time = 0L;
            if (levelConfig != null) {
                time = levelConfig.getTime();
            }
            Log.i("ilvb", "LevelConfigManager Cache mLevelConfigVo time=" + dateTimeFormat.format(time));
            if (levelConfig != null) {
                levelConfig.isSameDay();
            }
        }
    }

    /**
     * 大图标
     */
    public String getBigLogo(int score, int source) {
        String logo = null;
        if (levelConfig == null) {
            loadConfig(false);
        }
        if (levelConfig != null) {
            LevelConfigVo.data data = levelConfig.getData();
            if (data != null) {
                List<LevelConfigVo.grade> grade = data.getGrade(source);
                if (grade != null) {
                    for (LevelConfigVo.grade item : grade) {
                        if (item != null) {
                            // Both ends of a range are inclusive, and the loop never stops early,
                            // so with overlapping grades the later grade's logo is kept.
                            if (score >= item.from && score <= item.to) {
                                logo = item.logo_b;
                            }
                        }
                    }
                    // Falls back for scores past every range. For example, with grades 0-100 and
                    // 101-500, a score of 800 matches neither; the top grade ends at 500 and 800
                    // >= 500, so its logo is returned. A score of -5 returns null.
                    if (TextUtils.isEmpty(logo)) {
                        LevelConfigVo.grade tG = findTopGrade(source);
                        if (tG != null) {
                            if (score >= tG.to) {
                                logo = tG.logo_b;
                            }
                        }
                    }
                }
            }
        }
        return logo;
    }

    /**
     * Runs the same search as getBigLogo but returns the logo_vb field.
     */
    public String getVipLogo(int score, int source) {
        String logo = null;
        if (levelConfig == null) {
            loadConfig(false);
        }
        if (levelConfig != null) {
            LevelConfigVo.data data = levelConfig.getData();
            if (data != null) {
                List<LevelConfigVo.grade> grade = data.getGrade(source);
                if (grade != null) {
                    for (LevelConfigVo.grade item : grade) {
                        if (item != null) {
                            if (score >= item.from && score <= item.to) {
                                logo = item.logo_vb;
                            }
                        }
                    }
                    if (TextUtils.isEmpty(logo)) {
                        LevelConfigVo.grade tG = findTopGrade(source);
                        if (tG != null) {
                            if (score >= tG.to) {
                                logo = tG.logo_vb;
                            }
                        }
                    }
                }
            }
        }
        return logo;
    }

    /**
     * 小图标
     */
    public String getSmallLogo(int score, int source) {
        // Runs the same search as getBigLogo but returns the logo_s field.
        String logo = null;
        if (levelConfig == null) {
            loadConfig(false);
        }
        if (levelConfig != null) {
            LevelConfigVo.data data = levelConfig.getData();
            if (data != null) {
                List<LevelConfigVo.grade> grade = data.getGrade(source);
                if (grade != null) {
                    for (LevelConfigVo.grade item : grade) {
                        if (item != null) {
                            if (score >= item.from && score <= item.to) {
                                logo = item.logo_s;
                            }
                        }
                    }
                    if (TextUtils.isEmpty(logo)) {
                        LevelConfigVo.grade tG = findTopGrade(source);
                        if (tG != null) {
                            if (score >= tG.to) {
                                logo = tG.logo_s;
                            }
                        }
                    }
                }
            }
        }
        return logo;
    }

    public LevelConfigVo.grade findTopGrade(int source) {
        LevelConfigVo.grade topGrade = null;
        // When no config is held, this call only loads it and returns null; the grade search
        // happens on later calls.
        if (levelConfig == null) {
            loadConfig(false);
        } else {
            LevelConfigVo.data data = levelConfig.getData();
            if (data != null) {
                List<LevelConfigVo.grade> grade = data.getGrade(source);
                // Picks the grade with the largest upper bound. Starting at 1 skips grades whose
                // upper bound is below 1, and the <= test lets a later tie win. For example, upper
                // bounds of 100, 500 and 500 pick the third grade.
                int value = 1;
                if (grade != null) {
                    for (LevelConfigVo.grade item : grade) {
                        if (item != null) {
                            if (value <= item.to) {
                                value = item.to;
                                topGrade = item;
                            }
                        }
                    }
                }

            }
        }
        return topGrade;
    }
}
