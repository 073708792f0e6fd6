/*
 * Wraps the local market database for the manual bookkeeping entrusts: lookups, saves, updates,
 * deletes, unique name generation, merging a static account table into the stored list, and a
 * one-off migration of older records. Each database call fetches the shared MarketDataBase and
 * closes its resources right after the call. An entrust's name serves as its key, both for its
 * database row and for the capital records that OfflineCapitalDao deletes or regroups.
 */
package com.android.dazhihui.ui.screen.stock.profit;

import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapital;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalEntrust;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 手工记账工具类。<br>
 */
public class EntrustUtil {

    private static final String TAG = "EntrustUtil";

    /** 获取当前用户的id. */
    public static String getCurrentAccount() {
        // The account id comes from the OfflineCapitalManager singleton, the same value
        // syncEntrustAccounts stores in the entrusts it creates.
        return OfflineCapitalManager.getInstance().getAccount();
    }

    /** 根据委托名获取委托. */
    public static OfflineCapitalEntrust getEntrust(String entrustName) {
        MarketDataBase db = MarketDataBase.getInstance();
        OfflineCapitalEntrust entrust = db.getOfflineEntrust(entrustName);
        db.closeResources();
        return entrust;
    }

    /** 根据委托名获取委托. */
    public static OfflineCapitalEntrust findEntrust(String entrustName) {
        MarketDataBase db = MarketDataBase.getInstance();
        OfflineCapitalEntrust entrust = db.getOfflineEntrust(entrustName);
        db.closeResources();
        return entrust;
    }

    /** 获取所有委托. */
    public static ArrayList<OfflineCapitalEntrust> getAllEntrusts() {
        MarketDataBase db = MarketDataBase.getInstance();
        ArrayList<OfflineCapitalEntrust> entrusts = db.getOfflineEntrusts();
        db.closeResources();
        return entrusts;
    }

    /** 打印输出日志. */
    public static void logEntrusts(List entrusts, String desc) {
        if (!AppSettings2.getInstance().isDebugMode()) {
            return;
        }
        // A null list counts as size 0: only the size line is logged and the method returns.
        int size = entrusts == null ? 0 : entrusts.size();
        String prefix = desc == null ? "" : desc + " ";
        Log.i(TAG, prefix + "size=" + size);
        if (size == 0) {
            return;
        }
        StackTraceElement[] es = Thread.currentThread().getStackTrace();
        if(es != null) {
            // Logs the single frame at index 3 of the current stack as a hint of where the call
            // came from.
            StackTraceElement e = es[3];
            if(e != null) {
                Log.i(TAG, e.toString());
            }
        }
        for (int i = 0; i < size; i++) {
            Object entrust = entrusts.get(i);
            Log.i(TAG, prefix + (entrust == null ? "null" : entrust.toString()));
        }
    }

    /** 保存一条委托记录. */
    public static void saveEntrust(OfflineCapitalEntrust entrust) {
        MarketDataBase db = MarketDataBase.getInstance();
        db.insertOfflineEntrust(entrust);
        db.closeResources();
    }

    /** 更新委托. */
    public static void updateEntrust(OfflineCapitalEntrust entrust) {
        if (entrust == null) {
            return;
        }
        Log.i(TAG, "updateEntrust " + entrust.getName());
        MarketDataBase db = MarketDataBase.getInstance();
        db.updateOfflineEntrust(entrust);
        db.closeResources();
    }

    /** 删除指定委托. */
    public static void deleteEntrust(OfflineCapitalEntrust entrust) {
        // The entrust must be non-null, since getName is called on it; its name is used as the id.
        deleteEntrustById(entrust.getName());
    }

    /** 删除指定委托Id. */
    public static void deleteEntrustById(String id) {
        Log.i(TAG, "deleteEntrust " + id);
        MarketDataBase db = MarketDataBase.getInstance();
        // Removes the entrust row first, then asks OfflineCapitalDao to delete the records stored
        // under that name as their code.
        db.deleteOfflineEntrustByName(id);
        db.closeResources();
        // 删除记录
        OfflineCapitalDao.deleteByCode(id);
    }

    /** 生成新的委托名称. */
    public static String generateEntrustName(String prefix) {
        MarketDataBase db = MarketDataBase.getInstance();
        List<String> usedNames = new ArrayList<String>();
        List<OfflineCapitalEntrust> list = db.getOfflineEntrustsByName(prefix);
        db.closeResources();
        for (OfflineCapitalEntrust entrust : list) {
            usedNames.add(entrust.getName());
        }
        // Counts up from 1 until prefix plus number is not taken. For example, prefix A with
        // stored names A1 and A2 yields A3, and with no stored names yields A1.
        int i = 1;
        String newName;
        while (true) {
            newName = prefix + i;
            if (!usedNames.contains(newName)) {
                break;
            }
            i++;
        }
        return newName;
    }

    /** 根据静态配置同步账号配置, 只保证有新增,不保证无删除. */
    public static ArrayList<OfflineCapitalEntrust> syncEntrustAccounts(boolean syncDb) {
        ArrayList<OfflineCapitalEntrust> result = getAllEntrusts();
        // 没有静态配置, 直接返回数据库中的结果
        if (DelegateDataBase.ENTRUST_ACCOUNTS == null || DelegateDataBase.ENTRUST_ACCOUNTS.length == 0) {
            return result;
        }
        List<String> names = new ArrayList<String>();
        for (OfflineCapitalEntrust entrust : result) {
            names.add(entrust.getName());
        }
        for (int i = 0; i < DelegateDataBase.ENTRUST_ACCOUNTS.length; i++) {
            // The key is column 0 and column 2 of the static row joined by an underscore; for
            // example, a row with X in column 0 and Y in column 2 gives X_Y. Stored entrust names
            // are matched against this key.
            String name = DelegateDataBase.ENTRUST_ACCOUNTS[i][0] + "_" + DelegateDataBase.ENTRUST_ACCOUNTS[i][2];
            // 根据静态配置表更新列表
            if (name != null && !names.contains(name)) {
                // New entrusts get "0" in the second and last three fields, the current account
                // third and column 2 fourth. With syncDb false they exist only in the returned
                // list and are built again on the next call.
                OfflineCapitalEntrust entrust = new OfflineCapitalEntrust(name, "0", OfflineCapitalManager.getInstance().getAccount(), DelegateDataBase.ENTRUST_ACCOUNTS[i][2], "0", "0", "0");
                if (syncDb) {
                    saveEntrust(entrust);
                }
                result.add(entrust);
                names.add(name);
            }
        }
        return result;
    }

    /**
     * 用于把还存于 OfflineCapital 中旧版数据迁移到新的结构中.
     */
    public static void migrateLegacyData() {
        MarketDataBase db = MarketDataBase.getInstance();
        // 标志是否已经迁移过了
        int migrated = db.getIntOrDefault("readDataFromLastVersion", 0);
        db.closeResources();
        // Runs the migration at most once: readDataFromLastVersion becomes 1 at the end of this
        // block, whether or not any record needed moving.
        if (migrated == 0) {
            // 有旧数据, 则需要迁移.
            int state = db.getIntOrDefault("offline_capital_state", 0);
            db.closeResources();
            // Only state 1 marks older data to move; any other state just sets the done flag.
            if (state == 1) {
                // 找到所有的记录
                ArrayList<OfflineCapital> records = OfflineCapitalDao.loadAll();
                boolean container = false;
                for (OfflineCapital record : records) {
                    // Records with no entrust name are regrouped under 手工记账. The flag container
                    // records whether at least one record was changed.
                    if (TextUtils.isEmpty(record.getEntrustName())) {
                        container = true;
                        // 无委托名的记录归入手工记账
                        record.setEntrustName("手工记账");
                    }
                }
                // 有需迁移的记录, 则保存数据,  否则忽略.
                if (container) {
                    // 创建委托
                    String balance = db.getString("offline_capital_shengyuzijin");
                    String updateTime = db.getString("offline_capital_update_time");
                    // The new entrust takes its balance and update time from the older keys
                    // offline_capital_shengyuzijin and offline_capital_update_time.
                    OfflineCapitalEntrust entrust = new OfflineCapitalEntrust("手工记账", "0", updateTime, "", balance, "", "");
                    saveEntrust(entrust);
                    // 重新保存记录
                    OfflineCapitalDao.clearAll();
                    OfflineCapitalDao.saveRecords(records);
                }
            }
            // 标志已经迁移完成
            db.putInt("readDataFromLastVersion", 1);
            db.closeResources();
        }
        // 标志旧数据有效性为无效
        db.putInt("offline_capital_state", -1);
        db.closeResources();
    }

}
