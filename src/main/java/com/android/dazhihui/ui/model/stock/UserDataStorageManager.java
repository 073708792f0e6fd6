/*
 * Keeps the user's app settings in step with a server copy. initDataStorage reads many local
 * stores (AppSettings, AppSettings2, ShortThreadSettings, AppPreferences, the KChartSwitch
 * preferences and MarketDataBase) into one UserDataStorageVo, mostly as 0/1 flags and string
 * lists, and getJsonString turns that object into Gson JSON. dataStoragePush sends the JSON when
 * it differs from the last synced copy, and a finished login posts a pull through a main-thread
 * Handler; both go through dataStoragePullOrPush, which sends a 3013/101 packet carrying the
 * locally stored version. handleResponse decodes the reply and, when the server returns settings,
 * replaces mUserDataStorageVo and calls updataDataStorage, which writes every field back into the
 * local stores and picks the new or old K-line format. The sync version is kept in MarketDataBase
 * under "data_storage_name", and the last synced JSON in AppPreferences under
 * "data_storage_json_value".
 */
package com.android.dazhihui.ui.model.stock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.IndicatorParamFactory;
import com.android.dazhihui.util.DzhLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance that both builds outgoing requests and acts as their ResponseListener2,
 * so every reply to its own 3013 requests comes back to handleResponse.
 */
public class UserDataStorageManager implements ResponseListener2 {
  /**
   * Action codes are written as one byte into the request body, and the reply's type byte is
   * compared against them, so both values must stay in step with the server.
   */
  public static final int DATA_STORAGE_ACTION_PUSH = 0;
  public static final int DATA_STORAGE_ACTION_PULL = 1;
  /**
   * The only message code mHandler acts on; any other what value is dropped.
   */
  private static final int SYNC_DATA_STORAGE = 100;
  /**
   * The settings snapshot. initDataStorage refills it in place from local stores, while a pull
   * reply replaces it with a newly deserialized object.
   */
  private UserDataStorageVo mUserDataStorageVo;
  /**
   * Holds the latest request built by dataStoragePullOrPush; each new call overwrites it.
   */
  private ProtocolPacket mResetRequest = null;
  /**
   * Store for the JSON that was last synced, which dataStoragePush reads to decide whether
   * anything has changed.
   */
  private AppPreferences mPfMgr = AppPreferences.getInstance();
  /**
   * Created lazily by getInstance; the constructor reads all settings and registers a login
   * listener, so the first call has side effects.
   */
  private static UserDataStorageManager s_Instance;

  private MarketDataBase mDb;

  /**
   * Used by updataDataStorage to refresh the skin and screen-on state at once; that method
   * overwrites it with PushManager's current activity before using it.
   */
  private Activity mcurrentActivity;
  private Context mContext;

  /**
   * Builds the snapshot as soon as the instance exists, so getJsonString never serializes a null
   * object.
   */
  private UserDataStorageManager() {

    mDb = MarketDataBase.getInstance();
    mContext = DzhApplication.getAppInstance().getApplicationContext();

    initDataStorage();

    // Only the END_LOGIN status while the user is logged in triggers a pull, and posting a message
    // moves that pull onto the main looper whatever thread the listener runs on.
    UserManager.getInstance().addLoginListener(new LoginListener() {
      @Override
      public void loginStatusChange(LoginStatus loginStatus) {
        if (loginStatus == LoginStatus.END_LOGIN) {
          if (UserManager.getInstance().isLogin()) {
            Message msg = mHandler.obtainMessage(SYNC_DATA_STORAGE);
            msg.obj = true;
            mHandler.sendMessage(msg);
          }
        }
      }
    });
  }

  public void setMcurrentActivity(Activity mcurrentActivity) {
    this.mcurrentActivity = mcurrentActivity;
  }

  /**
   * 清除当前activity引用.
   */
  public void clearCurrentActivity() {
    mcurrentActivity = null;
  }

  /**
   * Turns the current local settings into the snapshot. Booleans become 1 or 0, and refresh
   * periods and indicator parameters are copied as they are. The existing object is reused, so any
   * field not assigned here keeps the value it last had, for example one taken from a server
   * reply.
   */
  public void initDataStorage() {
    DzhLog.debugLog("UserDataStorageManager---->initDataStorage()");
    if (mUserDataStorageVo == null) {
      mUserDataStorageVo = new UserDataStorageVo();
    }

    /**
     * 换肤(skin: 0 白板, 1 黑板)
     */
    if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
      mUserDataStorageVo.setSkin(0);
    } else {
      mUserDataStorageVo.setSkin(1);

      DzhLog.debugLog("UserDataStorageManager---->mUserDataStorageVo.setSkin(1) 黑板");
    }

    /**
     * 锁屏设置
     */
    mUserDataStorageVo.setScreenlighted(AppSettings2.getInstance().getScreenOnState());

    mUserDataStorageVo.setShowFMPopwindow(AppSettings2.getInstance().getFmDialogState());


    /**
     * 非wifi是否显示用户头像
     */
    mUserDataStorageVo.setWifishowheaderimage(mDb.getInt("show_user_avatar_by_wifi", 0));

    /**
     * 分时长线显示设置
     */
    if (ShortThreadSettings.getInstance().isSwitchOn()) {
      mUserDataStorageVo.setShortline(1);
    } else {
      mUserDataStorageVo.setShortline(0);
    }

    /**
     * 显示最近添加股票
     */
    if (AppPreferences.getInstance().getBoolean("selfstock_show_latest"
        , "selfstock_show_latest", true)) {
      mUserDataStorageVo.setIsshowstockhistory(1);
    } else {
      mUserDataStorageVo.setIsshowstockhistory(0);
    }

    /**
     * 自选股闪动背景
     */
    if (AppSettings2.getInstance().isSelfStockAnimate()) {
      mUserDataStorageVo.setIsflash(1);
    } else {
      mUserDataStorageVo.setIsflash(0);
    }

    /**
     * 十倍加速
     */
    if (AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
      mUserDataStorageVo.setTenaccelerate(1);
    } else {
      mUserDataStorageVo.setTenaccelerate(0);
    }

    /**
     * wifi网络自动播放
     */
    if (AppPreferences.getInstance().getBoolean("preferences_file_name", "isAutoPlay" + UserManager.getInstance().getUserName(), true)) {
      mUserDataStorageVo.setWifiautoplay(1);
    } else {
      mUserDataStorageVo.setWifiautoplay(0);
    }

    /**
     * 自选股高亮提示设置
     */
    if (AppSettings2.getInstance().isSelfStockHighLight()) {
      mUserDataStorageVo.setSelfstockhigh(1);
    } else {
      mUserDataStorageVo.setSelfstockhigh(0);
    }

    /**
     * vip设置
     */
    SharedPreferences klineIndSP = mContext
        .getSharedPreferences("KChartSwitch", Context.MODE_PRIVATE);
    if (klineIndSP.getBoolean("kchart_switch_chengben", false)) {
      mUserDataStorageVo.getVipsetting().zlcmzz = 1;//主力成本追踪
    } else {
      mUserDataStorageVo.getVipsetting().zlcmzz = 0;
    }
    if (klineIndSP.getBoolean("kchart_switch_shuangtu", false)) {
      mUserDataStorageVo.getVipsetting().stzf = 1;
    } else {
      mUserDataStorageVo.getVipsetting().stzf = 0;
    }
    if (klineIndSP.getBoolean("kchart_switch_dsignal", false)) {
      mUserDataStorageVo.getVipsetting().dxh = 1;
    } else {
      mUserDataStorageVo.getVipsetting().dxh = 0;
    }
    if (klineIndSP.getBoolean("KCHART_PARAMS_NR_ON", false)) {
      mUserDataStorageVo.getVipsetting().jzjy = 1;
    } else {
      mUserDataStorageVo.getVipsetting().jzjy = 0;
    }
    if (klineIndSP.getBoolean("KCHART_PARAMS_BDW_ON", false)) {
      mUserDataStorageVo.getVipsetting().bdw = 1;
    } else {
      mUserDataStorageVo.getVipsetting().bdw = 0;
    }
    if (klineIndSP.getBoolean("KCHART_PARAMS_GC_ON", false)) {
      mUserDataStorageVo.getVipsetting().yttd = 1;
    } else {
      mUserDataStorageVo.getVipsetting().yttd = 0;
    }
    if (klineIndSP.getBoolean("KCHART_PARAMS_ZJFZ_ON", false)) {
      mUserDataStorageVo.getVipsetting().zjfz = 1;
    } else {
      mUserDataStorageVo.getVipsetting().zjfz = 0;
    }
    if (klineIndSP.getBoolean("KCHART_PARAMS_ACE_ON", false)) {
      mUserDataStorageVo.getVipsetting().zjbj = 1;
    } else {
      mUserDataStorageVo.getVipsetting().zjbj = 0;
    }
    if (klineIndSP.getBoolean("KCHART_PARAMS_QXZD_ON", false)) {
      mUserDataStorageVo.getVipsetting().qxzd = 1;
    } else {
      mUserDataStorageVo.getVipsetting().qxzd = 0;
    }
    // The same 1/0 rule as the switches above, written as a ternary.
    mUserDataStorageVo.getVipsetting().eneopen =
        klineIndSP.getBoolean("KCHART_PARAMS_ENE_ON", false) ? 1 : 0;

    /**
     * 刷新周期设置
     */
    mUserDataStorageVo.getRefreshsetting().list = ConfigController.getInstance().getListRefreshSeconds();
    mUserDataStorageVo.getRefreshsetting().kline = ConfigController.getInstance().getKlineRefreshSeconds();
    mUserDataStorageVo.getRefreshsetting().mine = ConfigController.getInstance().getMineRefreshSeconds();

    /**
     * 推送设置
     */
    if (AppSettings2.getInstance().isStockWarnPushOn()) {
      mUserDataStorageVo.getPushsetting().pricealert = 1;
    } else {
      mUserDataStorageVo.getPushsetting().pricealert = 0;
    }

    if (AppSettings2.getInstance().isSelfStockPushOn()) {
      mUserDataStorageVo.getPushsetting().selfstock = 1;
    } else {
      mUserDataStorageVo.getPushsetting().selfstock = 0;
    }

    if (AppSettings2.getInstance().isPublicMessagePushOn()) {
      mUserDataStorageVo.getPushsetting().commonmsg = 1;
    } else {
      mUserDataStorageVo.getPushsetting().commonmsg = 0;
    }

    if (AppSettings2.getInstance().isZhibiaoPushOn()) {
      mUserDataStorageVo.getPushsetting().zhibiao = 1;
    } else {
      mUserDataStorageVo.getPushsetting().zhibiao = 0;
    }

    if (AppSettings2.getInstance().isCloudStrategyPushOn()) {
      mUserDataStorageVo.getPushsetting().strategy = 1;
    } else {
      mUserDataStorageVo.getPushsetting().strategy = 0;
    }

    /**
     * k线设置
     */
    // 复权设置
    int exRights = StockVo.getExRights();
    int adjprice = 0;
    if (exRights == 1) {
      adjprice = 1;
    } else if (exRights == 0) {
      adjprice = 2;
    }
    mUserDataStorageVo.getKlinesetting().setAdjprice(adjprice);

    // 缺口开关
    SharedPreferences prefs =
        mContext.getSharedPreferences("KChartSwitch", Context.MODE_PRIVATE);
    if (prefs.getBoolean("KCHART_PARAMS_QK_ON", false)) {
      mUserDataStorageVo.getKlinesetting().setBreach(1);
    } else {
      mUserDataStorageVo.getKlinesetting().setBreach(0);
    }

    // kn
    if (AppSettings.getInstance().isShowPhaseStats()) {
      mUserDataStorageVo.getKlinesetting().setSection(1);
    } else {
      mUserDataStorageVo.getKlinesetting().setSection(0);
    }

    mUserDataStorageVo.getKlinesetting().enema = AppSettings.getInstance().getEneParam();

    mUserDataStorageVo.getKlinesetting().jhjj = AppSettings.getInstance().getJhjjMode();

    // 科创板
    if (AppSettings.getInstance().isShowKechuang()) {
      mUserDataStorageVo.getKlinesetting().kechuang = 1;
    } else {
      mUserDataStorageVo.getKlinesetting().kechuang = 0;
    }

    // 集合竞价成交量是否模拟
    mUserDataStorageVo.getKlinesetting().simulVolume =
        AppSettings.getInstance().isVirtualVolume() ? 1 : 0;

    if (AppSettings.getInstance().isShowMaLine()) {
      mUserDataStorageVo.getKlinesetting().getMa().isshow = 1;
    } else {
      mUserDataStorageVo.getKlinesetting().getMa().isshow = 0;
    }
    // intArrayToList clears and refills the list already held by the MA bean, so that list must
    // exist and be mutable.
    int values[] = AppSettings.getInstance().getMaParams();
    mUserDataStorageVo.getKlinesetting().getMa().value =
        intArrayToList(mUserDataStorageVo.getKlinesetting().getMa().value, values);

    if (ShortThreadSettings.getInstance().isRocketLaunch()) {
      mUserDataStorageVo.getShortlinesetting().rocketlaunch = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().rocketlaunch = 0;
    }

    if (ShortThreadSettings.getInstance().isFastDrop()) {
      mUserDataStorageVo.getShortlinesetting().acceleratefall = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().acceleratefall = 0;
    }

    if (ShortThreadSettings.getInstance().isBigBuy()) {
      mUserDataStorageVo.getShortlinesetting().bigbuy = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().bigbuy = 0;
    }

    if (ShortThreadSettings.getInstance().isBigSell()) {
      mUserDataStorageVo.getShortlinesetting().bigsell = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().bigsell = 0;
    }

    if (ShortThreadSettings.getInstance().isBigBuyOrder()) {
      mUserDataStorageVo.getShortlinesetting().bigbuyorder = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().bigbuyorder = 0;
    }

    if (ShortThreadSettings.getInstance().isBigSellOrder()) {
      mUserDataStorageVo.getShortlinesetting().bigsellorder = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().bigsellorder = 0;
    }

    if (ShortThreadSettings.getInstance().isSplitBuyOrder()) {
      mUserDataStorageVo.getShortlinesetting().buyorderdiv = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().buyorderdiv = 0;
    }

    if (ShortThreadSettings.getInstance().isSplitSellOrder()) {
      mUserDataStorageVo.getShortlinesetting().sellorderdiv = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().sellorderdiv = 0;
    }
    // 分时线
    if (ShortThreadSettings.getInstance().isInstitutionBuyChart()) {
      mUserDataStorageVo.getShortlinesetting().mineorgbuy = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().mineorgbuy = 0;
    }

    if (ShortThreadSettings.getInstance().isInstitutionSellChart()) {
      mUserDataStorageVo.getShortlinesetting().mineorgsell = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().mineorgsell = 0;
    }

    if (ShortThreadSettings.getInstance().isInstitutionBuy()) {
      mUserDataStorageVo.getShortlinesetting().orgbuy = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().orgbuy = 0;
    }

    if (ShortThreadSettings.getInstance().isInstitutionSell()) {
      mUserDataStorageVo.getShortlinesetting().orgsell = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().orgsell = 0;
    }

    if (ShortThreadSettings.getInstance().isLimitSeal()) {
      mUserDataStorageVo.getShortlinesetting().getlimitup = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().getlimitup = 0;
    }

    if (ShortThreadSettings.getInstance().isLimitOpen()) {
      mUserDataStorageVo.getShortlinesetting().openlimitup = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().openlimitup = 0;
    }

    if (ShortThreadSettings.getInstance().isIndexLift()) {
      mUserDataStorageVo.getShortlinesetting().pullindex = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().pullindex = 0;
    }

    if (ShortThreadSettings.getInstance().isIndexPress()) {
      mUserDataStorageVo.getShortlinesetting().pushindex = 1;
    } else {
      mUserDataStorageVo.getShortlinesetting().pushindex = 0;
    }

    // These are parallel arrays: indexisshow[i] is the show flag for indexnames[i], and each loop
    // below also records i as the indicator's position.
    String[] indexnames = AppSettings.getInstance().getIndicatorNames();
    byte[] indexisshow = AppSettings.getInstance().getIndicatorStates();

    // 获取k线VOL配置
    for (int i = 0; i < indexnames.length; i++) {
      if (indexnames[i].equals("VOL")) {
        mUserDataStorageVo.getKlinesetting().getVol().isshow = indexisshow[i];
        mUserDataStorageVo.getKlinesetting().getVol().index = i;
        values = AppSettings.getInstance().getVolParams();
        mUserDataStorageVo.getKlinesetting().getVol().value =
            intArrayToList(mUserDataStorageVo.getKlinesetting().getVol().value, values);
        break;
      }
    }

    // 获取k线MACD配置
    for (int i = 0; i < indexnames.length; i++) {
      if (indexnames[i].equals("MACD")) {
        mUserDataStorageVo.getKlinesetting().getMacd().isshow = indexisshow[i];
        mUserDataStorageVo.getKlinesetting().getMacd().index = i;
        // MACD's three integer parameters are stored as separate strings taken from positions 0, 1
        // and 2.
        mUserDataStorageVo.getKlinesetting().getMacd().shortX =
            AppSettings.getInstance().getMacdParams()[0] + "";
        mUserDataStorageVo.getKlinesetting().getMacd().longX =
            AppSettings.getInstance().getMacdParams()[1] + "";
        mUserDataStorageVo.getKlinesetting().getMacd().mvalue =
            AppSettings.getInstance().getMacdParams()[2] + "";
        break;
      }
    }

    // 获取k线KDJ配置
    for (int i = 0; i < indexnames.length; i++) {
      if (indexnames[i].equals("KDJ")) {
        mUserDataStorageVo.getKlinesetting().getKdj().isshow = indexisshow[i];
        mUserDataStorageVo.getKlinesetting().getKdj().index = i;
        values = AppSettings.getInstance().getKdjParams();
        mUserDataStorageVo.getKlinesetting().getKdj().value =
            intArrayToList(mUserDataStorageVo.getKlinesetting().getKdj().value, values);
        break;
      }
    }

    // 获取k线RSI配置
    for (int i = 0; i < indexnames.length; i++) {
      if (indexnames[i].equals("RSI")) {
        mUserDataStorageVo.getKlinesetting().getRsi().isshow = indexisshow[i];
        mUserDataStorageVo.getKlinesetting().getRsi().index = i;
        values = AppSettings.getInstance().getRsiParams();
        mUserDataStorageVo.getKlinesetting().getRsi().value =
            intArrayToList(mUserDataStorageVo.getKlinesetting().getRsi().value, values);
        break;
      }
    }

    // 获取k线BIAS配置
    for (int i = 0; i < indexnames.length; i++) {
      if (indexnames[i].equals("BIAS")) {
        mUserDataStorageVo.getKlinesetting().getBias().isshow = indexisshow[i];
        mUserDataStorageVo.getKlinesetting().getBias().index = i;
        values = AppSettings.getInstance().getBiasParams();
        mUserDataStorageVo.getKlinesetting().getBias().value =
            intArrayToList(mUserDataStorageVo.getKlinesetting().getBias().value, values);
        break;
      }
    }

    // 获取k线CCI配置
    for (int i = 0; i < indexnames.length; i++) {
      if (indexnames[i].equals("CCI")) {
        mUserDataStorageVo.getKlinesetting().getCci().isshow = indexisshow[i];
        mUserDataStorageVo.getKlinesetting().getCci().index = i;
        mUserDataStorageVo.getKlinesetting().getCci().value =
            AppSettings.getInstance().getCciParams()[0] + "";
        break;
      }
    }

    // 获取k线WR配置
    for (int i = 0; i < indexnames.length; i++) {
      // The match is against the exact string "W&R", the same name that updateFromOldKlineSetting
      // writes back.
      if (indexnames[i].equals("W&R")) {
        mUserDataStorageVo.getKlinesetting().getWr().isshow = indexisshow[i];
        mUserDataStorageVo.getKlinesetting().getWr().index = i;
        mUserDataStorageVo.getKlinesetting().getWr().value =
            AppSettings.getInstance().getWrParams()[0] + "";
        break;
      }
    }

    // 获取k线BOLL配置
    for (int i = 0; i < indexnames.length; i++) {
      if (indexnames[i].equals("BOLL")) {
        mUserDataStorageVo.getKlinesetting().getBoll().isshow = indexisshow[i];
        mUserDataStorageVo.getKlinesetting().getBoll().index = i;
        mUserDataStorageVo.getKlinesetting().getBoll().standarddev =
            AppSettings.getInstance().getBollParams()[0] + "";
        mUserDataStorageVo.getKlinesetting().getBoll().width =
            AppSettings.getInstance().getBollParams()[1] + "";
        break;
      }
    }

    // 获取k线DMA配置
    for (int i = 0; i < indexnames.length; i++) {
      if (indexnames[i].equals("DMA")) {
        mUserDataStorageVo.getKlinesetting().getDma().isshow = indexisshow[i];
        mUserDataStorageVo.getKlinesetting().getDma().index = i;
        mUserDataStorageVo.getKlinesetting().getDma().shortX =
            AppSettings.getInstance().getDmaParams()[0] + "";
        mUserDataStorageVo.getKlinesetting().getDma().longX =
            AppSettings.getInstance().getDmaParams()[1] + "";
        mUserDataStorageVo.getKlinesetting().getDma().mvalue =
            AppSettings.getInstance().getDmaParams()[2] + "";
        break;
      }
    }

    // Fills the newer klineset structure by reading AppSettings directly rather than copying from
    // the bean filled above, so the clearOldKlinesetting call that follows does not affect it.
    readKlineSetting();

    // 清除旧版的k线设置
    mUserDataStorageVo.clearOldKlinesetting();
  }

  /**
   * Works in the opposite direction to initDataStorage: it writes every snapshot field into the
   * local stores, and does nothing while the snapshot is null. Most flags are enabled only by
   * exactly 1, so a value of 2 turns the setting off. The exceptions are zhibiao, which also
   * accepts -1, and kechuang, where any non-zero value counts as on.
   */
  public void updataDataStorage() {
    DzhLog.debugLog("UserDataStorageManager---->updataDataStorage()");
    if (mUserDataStorageVo != null) {
      // The activity comes from PushManager rather than from setMcurrentActivity, so whatever was
      // set earlier is replaced here.
      mcurrentActivity = PushManager.getInstance().getCurrentActivity();
      /**
       * 换肤设置
       */
      if (mUserDataStorageVo.getSkin() == 0) {
        AppSettings2.getInstance().setLookFace(ColorScheme.WHITE); // 白板
        mDb.put("dzh_look_face", 1);// 本地存储外观设置
        mDb.close();
      } else {
        AppSettings2.getInstance().setLookFace(ColorScheme.BLACK); // 黑板
        mDb.put("dzh_look_face", 0);// 本地存储外观设置
        mDb.close();
      }

      // Only a BaseActivity is redrawn straight away; other activities pick up the new look face
      // through their own path.
      if (mcurrentActivity != null
          && mcurrentActivity instanceof BaseActivity) {
        ((BaseActivity) mcurrentActivity).setLookFace();
      }

      /**
       * 锁屏设置
       */
      AppSettings2.getInstance().setScreenOnState(mUserDataStorageVo.getScreenlighted());

      // The value saved to the database is read back from AppSettings2 after it has been set, not
      // taken directly from the snapshot.
      mDb.put("SCREEN_ON_OR_OFF", AppSettings2.getInstance().getScreenOnState());
      mDb.close();

      DzhLog.debugLog("UserDataStorageManager---->updataDataStorage() Screenlighted= "
          + mUserDataStorageVo.getScreenlighted());

      AppSettings2.getInstance().applyScreenOnState(mcurrentActivity);

      /**
       * 非wifi是否显示用户头像
       */
      mDb.put("show_user_avatar_by_wifi", mUserDataStorageVo.getWifishowheaderimage());
      mDb.close();

      /**
       * FM弹窗显示设置
       */
      AppSettings2.getInstance().setFmDialogState(mUserDataStorageVo.getShowFMPopwindow());

      /**
       * 分时长线显示设置
       */
      if (mUserDataStorageVo.getShortline() == 1) {
        ShortThreadSettings.getInstance().setSwitchOn(true);
      } else {
        ShortThreadSettings.getInstance().setSwitchOn(false);
      }

      /**
       * 显示最近添加
       */
      if (mUserDataStorageVo.getIsshowstockhistory() == 1) {
        AppPreferences.getInstance().putBoolean("selfstock_show_latest",
            "selfstock_show_latest", true);
      } else {
        AppPreferences.getInstance().putBoolean("selfstock_show_latest",
            "selfstock_show_latest", false);
      }

      /**
       * 自选股闪动背景
       */
      if (mUserDataStorageVo.getIsflash() == 1) {
        AppSettings2.getInstance().setSelfStockAnimate(true);
      } else {
        AppSettings2.getInstance().setSelfStockAnimate(false);
      }

      // The raw integer is stored, so the database keeps exactly what the server sent, even a
      // value other than 0 or 1.
      mDb.put("SELF_STOCK_BG_ANIMATE", mUserDataStorageVo.getIsflash());
      mDb.close();

      /**
       * 十倍加速
       */
      if (mUserDataStorageVo.getTenaccelerate() == 1) {
        AppPreferences.getInstance().putBoolean(
            "keyboard_ten_speed_name", UserManager.getInstance().getUserName(), true);
      } else {
        AppPreferences.getInstance().putBoolean(
            "keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false);
      }


      /**
       * wifi网络自动播放
       */
      if (mUserDataStorageVo.getWifiautoplay() == 1) {
        AppPreferences.getInstance().putBoolean(
            "preferences_file_name",
            "isAutoPlay" + UserManager.getInstance().getUserName(), true);
      } else {
        AppPreferences.getInstance().putBoolean(
            "preferences_file_name",
            "isAutoPlay" + UserManager.getInstance().getUserName(), false);
      }

      /**
       * 自选股高亮提示设置
       */
      if (mUserDataStorageVo.getSelfstockhigh() == 1) {
        AppSettings2.getInstance().setSelfStockHighLight(true);
        mDb.put("SELF_STOCK_HIGH_LIGHT", 1);// 本地存储设置
        mDb.close();
      } else {
        AppSettings2.getInstance().setSelfStockHighLight(false);
        mDb.put("SELF_STOCK_HIGH_LIGHT", 0);// 本地存储设置
        mDb.close();
      }

      /**
       * vip设置
       */
      if (mUserDataStorageVo.getVipsetting().zlcmzz == 1) {
        AppSettings.getInstance().setShowStockCost(true);
      } else {
        AppSettings.getInstance().setShowStockCost(false);
      }
      if (mUserDataStorageVo.getVipsetting().stzf == 1) {
        AppSettings.getInstance().setShuangtuEnabled(true);
      } else {
        AppSettings.getInstance().setShuangtuEnabled(false);
      }
      if (mUserDataStorageVo.getVipsetting().dxh == 1) {
        AppSettings.getInstance().setDxhEnabled(true);
      } else {
        AppSettings.getInstance().setDxhEnabled(false);
      }
      if (mUserDataStorageVo.getVipsetting().jzjy == 1) {
        AppSettings.getInstance().setJzEnabled(true);
      } else {
        AppSettings.getInstance().setJzEnabled(false);
      }
      if (mUserDataStorageVo.getVipsetting().bdw == 1) {
        AppSettings.getInstance().setBdwEnabled(true);
      } else {
        AppSettings.getInstance().setBdwEnabled(false);
      }
      if (mUserDataStorageVo.getVipsetting().yttd == 1) {
        AppSettings.getInstance().setYtttdEnabled(true);
      } else {
        AppSettings.getInstance().setYtttdEnabled(false);
      }
      if (mUserDataStorageVo.getVipsetting().zjfz == 1) {
        AppSettings.getInstance().setZjfzEnabled(true);
      } else {
        AppSettings.getInstance().setZjfzEnabled(false);
      }

      AppSettings.getInstance().setEneEnabled(mUserDataStorageVo.getVipsetting().eneopen == 1);

      /**
       * 刷新周期设置
       */
      ConfigController.getInstance().setListRefreshSeconds(mUserDataStorageVo.getRefreshsetting().list);
      ConfigController.getInstance().setKlineRefreshSeconds(mUserDataStorageVo.getRefreshsetting().kline);
      ConfigController.getInstance().setMineRefreshSeconds(mUserDataStorageVo.getRefreshsetting().mine);

      /**
       * 推送设置
       */
      if (mUserDataStorageVo.getPushsetting().pricealert == 1) {
        AppSettings2.getInstance().setStockWarnPushOn(true);
      } else {
        AppSettings2.getInstance().setStockWarnPushOn(false);
      }

      if (mUserDataStorageVo.getPushsetting().selfstock == 1) {
        AppSettings2.getInstance().setSelfStockPushOn(true);
      } else {
        AppSettings2.getInstance().setSelfStockPushOn(false);
      }

      if (mUserDataStorageVo.getPushsetting().commonmsg == 1) {
        AppSettings2.getInstance().setPublicMessagePushOn(true);
      } else {
        AppSettings2.getInstance().setPublicMessagePushOn(false);
      }

      // Both 1 and -1 turn indicator push on; 0 and every other value turn it off.
      int zhibiao = mUserDataStorageVo.getPushsetting().zhibiao;
      AppSettings2.getInstance().setZhibiaoPushOn(zhibiao == 1 || zhibiao == -1);

      if (mUserDataStorageVo.getPushsetting().strategy == 1) {
        AppSettings2.getInstance().setCloudStrategyPushOn(true);
      } else {
        AppSettings2.getInstance().setCloudStrategyPushOn(false);
      }

      /**
       * 分时线显示设置
       */
      if (mUserDataStorageVo.getShortlinesetting().rocketlaunch == 1) {
        ShortThreadSettings.getInstance().setRocketLaunch(true);
      } else {
        ShortThreadSettings.getInstance().setRocketLaunch(false);
      }

      if (mUserDataStorageVo.getShortlinesetting().acceleratefall == 1) {
        ShortThreadSettings.getInstance().setFastDrop(true);
      } else {
        ShortThreadSettings.getInstance().setFastDrop(false);
      }

      if (mUserDataStorageVo.getShortlinesetting().bigbuy == 1) {
        ShortThreadSettings.getInstance().setBigBuy(true);
      } else {
        ShortThreadSettings.getInstance().setBigBuy(false);
      }

      if (mUserDataStorageVo.getShortlinesetting().bigsell == 1) {
        ShortThreadSettings.getInstance().setBigSell(true);
      } else {
        ShortThreadSettings.getInstance().setBigSell(false);
      }

      if (mUserDataStorageVo.getShortlinesetting().bigbuyorder == 1) {
        ShortThreadSettings.getInstance().setBigBuyOrder(true);
      } else {
        ShortThreadSettings.getInstance().setBigBuyOrder(false);
      }

      if (mUserDataStorageVo.getShortlinesetting().bigsellorder == 1) {
        ShortThreadSettings.getInstance().setBigSellOrder(true);
      } else {
        ShortThreadSettings.getInstance().setBigSellOrder(false);
      }

      if (mUserDataStorageVo.getShortlinesetting().buyorderdiv == 1) {
        ShortThreadSettings.getInstance().setSplitBuyOrder(true);
      } else {
        ShortThreadSettings.getInstance().setSplitBuyOrder(false);
      }

      if (mUserDataStorageVo.getShortlinesetting().sellorderdiv == 1) {
        ShortThreadSettings.getInstance().setSplitSellOrder(true);
      } else {
        ShortThreadSettings.getInstance().setSplitSellOrder(false);
      }
      // 分时线
      if (mUserDataStorageVo.getShortlinesetting().mineorgbuy == 1) {
        ShortThreadSettings.getInstance().setInstitutionBuyChart(true);
      } else {
        ShortThreadSettings.getInstance().setInstitutionBuyChart(false);
      }

      if (mUserDataStorageVo.getShortlinesetting().mineorgsell == 1) {
        ShortThreadSettings.getInstance().setInstitutionSellChart(true);
      } else {
        ShortThreadSettings.getInstance().setInstitutionSellChart(false);
      }

      if (mUserDataStorageVo.getShortlinesetting().orgbuy == 1) {
        ShortThreadSettings.getInstance().setInstitutionBuy(true);
      } else {
        ShortThreadSettings.getInstance().setInstitutionBuy(false);
      }

      if (mUserDataStorageVo.getShortlinesetting().orgsell == 1) {
        ShortThreadSettings.getInstance().setInstitutionSell(true);
      } else {
        ShortThreadSettings.getInstance().setInstitutionSell(false);
      }

      if (mUserDataStorageVo.getShortlinesetting().getlimitup == 1) {
        ShortThreadSettings.getInstance().setLimitSeal(true);
      } else {
        ShortThreadSettings.getInstance().setLimitSeal(false);
      }

      if (mUserDataStorageVo.getShortlinesetting().openlimitup == 1) {
        ShortThreadSettings.getInstance().setLimitOpen(true);
      } else {
        ShortThreadSettings.getInstance().setLimitOpen(false);
      }

      if (mUserDataStorageVo.getShortlinesetting().pullindex == 1) {
        ShortThreadSettings.getInstance().setIndexLift(true);
      } else {
        ShortThreadSettings.getInstance().setIndexLift(false);
      }

      if (mUserDataStorageVo.getShortlinesetting().pushindex == 1) {
        ShortThreadSettings.getInstance().setIndexPress(true);
      } else {
        ShortThreadSettings.getInstance().setIndexPress(false);
      }

      /**
       * k线设置
       */
      UserDataStorageVo.NewKlineSetting klineset = mUserDataStorageVo.klineset;
      UserDataStorageVo.KlinesettingBean oldklineset = mUserDataStorageVo.getKlinesetting();
      if (klineset != null) {
        updateFromNewKlineSetting();
      } else if (oldklineset != null) {
        updateFromOldKlineSetting();
      }
    }


  }

  /**
   * Double-checked creation under the class lock, so only one instance is built even when the
   * first callers arrive on different threads.
   */
  public static UserDataStorageManager getInstance() {
    if (s_Instance == null) {
      synchronized (UserDataStorageManager.class) {
        if (s_Instance == null) {
          s_Instance = new UserDataStorageManager();
        }
      }
    }
    return s_Instance;
  }

  /**
   * Pushes only when the user is logged in and the freshly rebuilt JSON differs from the last
   * synced string. The check is exact string equality, so the same settings in a different field
   * order would still be pushed.
   */
  public void dataStoragePush() {
    if (!UserManager.getInstance().isLogin()) {
      return;
    } else {
      initDataStorage();

      String strOld =
          mPfMgr.getString("data_storage_json_value", "data_storage_json_value");
      String strCurrent = getJsonString();
      if (strOld.equals(strCurrent)) {
        return;
      }

      dataStoragePullOrPush(UserDataStorageManager.DATA_STORAGE_ACTION_PUSH);
    }
  }

  /**
   * Bound to the main looper, so pull requests started from login callbacks are always built on
   * the main thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SYNC_DATA_STORAGE:
          dataStoragePullOrPush(UserDataStorageManager.DATA_STORAGE_ACTION_PULL);
          break;
        default:
          break;
      }
    }
  };

  /**
   * Builds the sync request: an outer 3013 packet with a leading byte 3, wrapping a 101 body that
   * holds the user name, an empty string, the action byte and the local version, followed by the
   * JSON for a push only. The ExtraObject attached as user data is what lets handleResponse tell
   * which action this reply answers.
   */
  private void dataStoragePullOrPush(int type) {
    if (!UserManager.getInstance().isLogin()) {
      return;
    }
    DzhLog.debugLog("UserDataStorageManager---->dataStoragePullOrPush() type " + type);
    PacketWriter packet = new PacketWriter(3013);
    packet.writeByte(3);
    packet.setDescription("PROTOCOL_3013_101");

    PacketWriter packetbody = new PacketWriter(101);
    packetbody.addString(UserManager.getInstance().getUserName());
    packetbody.addString("");
    packetbody.writeByte(type);

    // This is the same version key that handleResponse writes after accepting a server version, so
    // the server can compare it against its own copy.
    long version = mDb.getLong("data_storage_name");
    mDb.close();
    packetbody.addLong(version);

    // 上传时附带当前设置的JSON
    if (type == UserDataStorageManager.DATA_STORAGE_ACTION_PUSH) {
      packetbody.addString(getJsonString());
    }

    packet.addPacket(packetbody);
    // The request is kept in a field, and this instance is set as its listener so the reply comes
    // back to handleResponse.
    mResetRequest = new ProtocolPacket(packet);
    mResetRequest.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
    ExtraObject extra = new ExtraObject();
    extra.subprotocol = 101;
    extra.action = type;
    mResetRequest.setUserData(extra);
    mResetRequest.setListener(this);
    NetworkManager.getInstance().sendRequest(mResetRequest);
  }

  /**
   * Returns the user settings as a JSON string.
   *
   * @return String.
   */
  public String getJsonString() {
    // Used both for the comparison in dataStoragePush and for the copy stored after a successful
    // push, so both must go through this one method to compare equal.
    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
    Type type = new TypeToken<UserDataStorageVo>() {}.getType();
    String json = gson.toJson(mUserDataStorageVo, type);
    return json;
  }


  @Override
  public void handleResponse(Request2 request, Response2 response) {
    ResponsePacket.ResponseData packet = ((ResponsePacket) response).getResponseData();
    if (packet == null) {
      return;
    }
    if (packet.protocolId == 3013) {
      try {
        PacketReader reader = new PacketReader(packet.data);
        if (reader.readByte() == 2) {
          int subType = reader.readShort();
          // These two shorts are read only to move the reader past them before the status byte.
          reader.readShort();
          reader.readShort();
          if (subType == 101) {
            // 成功标志
            int success = reader.readByte();
            // 类型
            int type = reader.readByte();
            DzhLog.debugLog("UserDataStorageManager---->PROTOCOL_3013_101 success = " + success + ";action = " + type);
            // This is the ExtraObject attached in dataStoragePullOrPush, and its action must agree
            // with the reply's type byte before any branch acts.
            ExtraObject extra = (ExtraObject) request.getUserData();
            if (success == 0) {
              if (extra != null) {
                if (extra.action == DATA_STORAGE_ACTION_PULL && type == DATA_STORAGE_ACTION_PULL) {
                  long ver = reader.readLong();
                  long old_ver = mDb.getLong("data_storage_name");
                  mDb.close();

                  DzhLog.debugLog("UserDataStorageManager---->PROTOCOL_3013_101 ver = " + ver + ";old_ver = " + old_ver);

                  // Server settings are applied only when the server version differs from the
                  // local one; the new version is saved after the JSON body is applied.
                  if (ver != old_ver) {
                    // An empty body leaves the settings untouched, but the new version is still
                    // recorded below, so the same version will not be applied again later.
                    String json = reader.readLongString();
                    if (!TextUtils.isEmpty(json)) {
                      // Replaces the whole snapshot, so the object updataDataStorage applies is
                      // the server's copy rather than the locally built one.
                      mUserDataStorageVo =
                          new Gson().fromJson(json, UserDataStorageVo.class);
                      // 应用服务器下发的设置
                      updataDataStorage();
                      // 更新Json数据到本地
                      mPfMgr.putString("data_storage_json_value",
                          "data_storage_json_value", json);
                    }
                    mDb.put("data_storage_name", ver);
                    mDb.close();
                  }
                } else if (extra.action == DATA_STORAGE_ACTION_PUSH && type == DATA_STORAGE_ACTION_PUSH) {
                  long ver = reader.readLong();
                  DzhLog.debugLog("UserDataStorageManager---->PROTOCOL_3013_101 ver = " + ver);
                  mDb.put("data_storage_name", ver);
                  mDb.close();
                  // Saves the current snapshot's JSON as the synced copy, so the next
                  // dataStoragePush finds no difference until a setting actually changes.
                  mPfMgr.putString("data_storage_json_value", "data_storage_json_value",
                      getJsonString());
                }
              }
            } else if (success == 4) {
              // Here the version and JSON body are applied the same way as a pull, but without
              // checking them against the local version first.
              if (extra.action == DATA_STORAGE_ACTION_PUSH && type == DATA_STORAGE_ACTION_PUSH) {
                long ver = reader.readLong();
                DzhLog.debugLog("UserDataStorageManager---->PROTOCOL_3013_101 ver = " + ver);
                String json = reader.readLongString();
                if (!TextUtils.isEmpty(json)) {
                  mUserDataStorageVo =
                      new Gson().fromJson(json, UserDataStorageVo.class);
                  // 应用服务器下发的设置
                  updataDataStorage();
                  // 更新Json数据到本地
                  mPfMgr.putString("data_storage_json_value", "data_storage_json_value", json);
                }
                mDb.put("data_storage_name", ver);
                mDb.close();
              }
            }
          }
        }
        // Errors while reading or applying the reply are caught below and only printed; a
        // server version is saved only after its settings are applied.
        reader.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  @Override
  public void netException(Request2 request, Exception exception) {
    // Nothing is sent again here; another request goes out only on the next dataStoragePush call
    // or the next finished login.
    ProtocolPacket mResetRequest = this.mResetRequest;
  }

  @Override
  public void handleTimeout(Request2 request) {
    ProtocolPacket mResetRequest = this.mResetRequest;
  }

  /**
   * Attached to each request as user data so that the reply can be matched to the action that
   * started it.
   */
  public static class ExtraObject {
    public int subprotocol;
    public int action;
  }

  // 清空src后, 将attr中的数值以字符串形式写入
  private List<String> intArrayToList(List<String> src, int[] attr) {
    // Refills the caller's list in place and returns that same list. Example: src ["5"] and attr
    // {5, 10} leave src as ["5", "10"].
    src.clear();
    for (int i : attr) {
      src.add(String.valueOf(i));
    }
    return src;
  }

  // 将list转换为attr
  private int[] intListToArray(List<String> src) {
    // Each entry must be a decimal integer string, or Integer.valueOf throws. Example: ["12",
    // "26", "9"] becomes {12, 26, 9}.
    int[] output = new int[src.size()];
    for (int i = 0; i < output.length; i++) {
      output[i] = Integer.valueOf(src.get(i));
    }
    return output;
  }

  // 将int参数转换为字符串list
  private List<String> changeToList(int... attr) {
    // Always returns a new list, and a null or empty argument gives an empty one. Example:
    // changeToList(14) gives ["14"].
    List<String> src = new ArrayList<>();
    if (attr == null || attr.length <= 0) {
      return src;
    }
    for (int i : attr) {
      src.add(String.valueOf(i));
    }
    return src;
  }

  /**
   * 读取k线设置
   */
  private void readKlineSetting() {
    // Creates the new-format container if it is missing, then fills it entirely from AppSettings,
    // IndicatorManager and the KChartSwitch preferences.
    if (mUserDataStorageVo.klineset == null) {
      mUserDataStorageVo.klineset = new UserDataStorageVo.NewKlineSetting();
    }

    UserDataStorageVo.NewKlineSetting klineset = mUserDataStorageVo.klineset;
    AppSettings j = AppSettings.getInstance();

    SharedPreferences prefs =
        mContext.getSharedPreferences("KChartSwitch", Context.MODE_PRIVATE);

    int adjprice = 0;
    int exRights = StockVo.getExRights();
    if (exRights == 1) {
      adjprice = 1;
    } else if (exRights == 0) {
      adjprice = 2;
    }
    klineset.adjprice = adjprice;
    klineset.breach = boolToInt(prefs.getBoolean("KCHART_PARAMS_QK_ON", false));
    klineset.section = boolToInt(j.isShowPhaseStats());
    if (klineset.paramSetting == null) {
      klineset.paramSetting = new UserDataStorageVo.ParamSetting();
    }

    UserDataStorageVo.ParamSetting paramss = klineset.paramSetting;

    paramss.gdx = changeToList(j.getEneParam());
    klineset.jhjj = j.getJhjjMode();
    klineset.kechuang = boolToInt(j.isShowKechuang());
    klineset.simulVolume = boolToInt(j.isVirtualVolume());

    paramss.cje = changeToList(j.getAmountParams());
    // 旧版ma最多保留6个参数
    int[] ma = j.getMaParams();
    // Example: with 8 MA parameters, ma receives the first 6 while maNew below receives all 8.
    // updateFromNewKlineSetting prefers maNew when it is present.
    int[] maSync = new int[Math.min(ma.length, 6)];
    for (int i = 0; i < maSync.length; i++) {
      maSync[i] = ma[i];
    }
    paramss.ma = changeToList(maSync);
    paramss.maNew = changeToList(j.getMaParams());
    paramss.vol = changeToList(j.getVolParams());
    paramss.macd = changeToList(j.getMacdParams());
    paramss.kdj = changeToList(j.getKdjParams());
    paramss.rsi = changeToList(j.getRsiParams());
    paramss.bias = changeToList(j.getBiasParams());
    // CCI and W&R send only their first parameter; when W&R is restored with a single value,
    // updateFromNewKlineSetting adds the default second one.
    paramss.cci = changeToList(j.getCciParams()[0]);
    paramss.wr = changeToList(j.getWrParams()[0]);
    paramss.boll = changeToList(j.getBollParams());
    paramss.dma = changeToList(j.getDmaParams());


    klineset.count = IndicatorManager.getInstance().getIndicatorCount();

    // Only the newer sort setting is sent, and updateFromNewKlineSetting also prefers
    // tectypesetNew when it is present.
    klineset.tectypeset = null;

    if (klineset.tectypesetNew == null) {
      klineset.tectypesetNew = new UserDataStorageVo.SortSetting();
    }
    // Fills the existing SortSetting object in place with the current indicator order.
    IndicatorParamFactory.buildSortSetting(klineset.tectypesetNew);
  }

  /**
   * Applies the old-format bean to AppSettings and mirrors each value into klineset. It is reached
   * only from updataDataStorage when klineset is null, so the creation branch below always runs on
   * that path.
   */
  private void updateFromOldKlineSetting() {
    UserDataStorageVo ustorageVo = mUserDataStorageVo;
    UserDataStorageVo.KlinesettingBean oldklineset = ustorageVo.getKlinesetting();
    if (ustorageVo.klineset == null) {
      ustorageVo.klineset = new UserDataStorageVo.NewKlineSetting();
      ustorageVo.klineset.paramSetting = new UserDataStorageVo.ParamSetting();
      ustorageVo.klineset.tectypeset = new UserDataStorageVo.SortSetting();
    }
    UserDataStorageVo.NewKlineSetting klineset = ustorageVo.klineset;
    UserDataStorageVo.ParamSetting paramss = ustorageVo.klineset.paramSetting;
    AppSettings j = AppSettings.getInstance();

    int adjprice = oldklineset.getAdjprice();
    // Reverses the mapping in initDataStorage: adjprice 1 gives exRights 1, 2 gives 0, and any
    // other value gives 2.
    int exRights = adjprice == 1 ? 1 : (adjprice == 2 ? 0 : 2);
    StockVo.setExRights(exRights);
    klineset.adjprice = adjprice;

    int breach = oldklineset.getBreach();
    j.setShowGap(intToBool(breach));
    klineset.breach = breach;

    int section = oldklineset.getSection();
    j.setShowPhasestats(intToBool(section));
    klineset.section = section;

    j.saveEneParam(oldklineset.enema);

    paramss.gdx = changeToList(oldklineset.enema);

    int jhjj = oldklineset.jhjj;
    // Only modes 1, 2 and 3 are accepted; any other value leaves both AppSettings and
    // klineset.jhjj unchanged.
    if (jhjj == 2 || jhjj == 3 || jhjj == 1) {
      j.setJhjjMode(oldklineset.jhjj);
      klineset.jhjj = oldklineset.jhjj;
    }

    j.setShowKechuang(oldklineset.kechuang != 0);
    klineset.kechuang = oldklineset.kechuang;

    j.setVirtualVolume(oldklineset.simulVolume == 1);

    j.setMaParams(intListToArray(oldklineset.getMa().value));

    paramss.ma = oldklineset.getMa().value;

    // Rebuilds the indicator order from each bean's stored index. A slot is filled only when index
    // is below 9, and slots that no indicator claims stay null with flag 0. An index that is
    // negative or not below the current name count throws, and the catch in handleResponse then
    // ends the apply step.
    String[] indexnames = j.getIndicatorNames();
    String[] originideces = new String[indexnames.length];
    byte[] allshows = new byte[indexnames.length];

    // VOL与MACD的位置及显示状态对调
    int index = oldklineset.getVol().index;
    // At VOL's stored index this writes the MACD name and MACD's show flag, while VOL's parameters
    // still go to setVol. The MACD block below does the reverse.
    if (index < 9) {
      // getKlinesetting() returns the same bean as oldklineset, so these show flags come from the
      // server copy.
      allshows[index] = (byte) mUserDataStorageVo.getKlinesetting().getMacd().isshow;
      originideces[index] = "MACD";
      j.setVol(intListToArray(oldklineset.getVol().value));
      paramss.vol = oldklineset.getVol().value;
    }

    index = oldklineset.getMacd().index;
    if (index < 9) {
      allshows[index] = (byte) mUserDataStorageVo.getKlinesetting().getVol().isshow;
      originideces[index] = "VOL";
      // The MACD fields are strings, and a non-numeric value throws here.
      int[] macd = new int[] {Integer.valueOf(oldklineset.getMacd().shortX),
          Integer.valueOf(oldklineset.getMacd().longX),
          Integer.valueOf(oldklineset.getMacd().mvalue)};
      j.setMacdParams(macd);
      paramss.macd = changeToList(macd);
    }

    index = oldklineset.getKdj().index;
    if (index < 9) {
      allshows[index] = (byte) mUserDataStorageVo.getKlinesetting().getKdj().isshow;
      originideces[index] = "KDJ";
      j.setKdjParams(intListToArray(oldklineset.getKdj().value));
      paramss.kdj = oldklineset.getKdj().value;
    }

    index = oldklineset.getRsi().index;
    if (index < 9) {
      allshows[index] = (byte) mUserDataStorageVo.getKlinesetting().getRsi().isshow;
      originideces[index] = "RSI";
      j.setRsiParams(intListToArray(oldklineset.getRsi().value));
      paramss.rsi = oldklineset.getRsi().value;
    }

    index = oldklineset.getBias().index;
    if (index < 9) {
      allshows[index] = (byte) mUserDataStorageVo.getKlinesetting().getBias().isshow;
      originideces[index] = "BIAS";
      j.saveBias(intListToArray(oldklineset.getBias().value));
      paramss.bias = oldklineset.getBias().value;
    }

    index = oldklineset.getCci().index;
    if (index < 9) {
      allshows[index] = (byte) mUserDataStorageVo.getKlinesetting().getCci().isshow;
      originideces[index] = "CCI";
      int values[] = new int[] {Integer.valueOf(oldklineset.getCci().value)};
      j.saveCciParams(values);
      paramss.cci = changeToList(values);
    }

    index = oldklineset.getWr().index;
    if (index < 9) {
      allshows[index] = (byte) mUserDataStorageVo.getKlinesetting().getWr().isshow;
      originideces[index] = "W&R";
      int values[] = new int[] {Integer.valueOf(oldklineset.getWr().value)};
      j.setWrParams(values);
      paramss.wr = changeToList(values);
    }

    index = oldklineset.getBoll().index;
    if (index < 9) {
      allshows[index] = (byte) mUserDataStorageVo.getKlinesetting().getBoll().isshow;
      originideces[index] = "BOLL";
      int values[] = new int[] {Integer.valueOf(oldklineset.getBoll().standarddev),
          Integer.valueOf(oldklineset.getBoll().width)};
      j.saveBoll(values);
      paramss.boll = changeToList(values);
    }

    index = oldklineset.getDma().index;
    if (index < 9) {
      allshows[index] = (byte) mUserDataStorageVo.getKlinesetting().getDma().isshow;
      originideces[index] = "DMA";
      int dma[] = new int[] {Integer.valueOf(oldklineset.getDma().shortX),
          Integer.valueOf(oldklineset.getDma().longX),
          Integer.valueOf(oldklineset.getDma().mvalue)};
      j.saveDmaParams(dma);

      paramss.dma = changeToList(dma);
    }

    // Both arrays replace the stored ones completely, so their lengths match the name count read
    // above.
    j.setIndicatorNames(originideces);
    j.setIndicatorStates(allshows);

    // Called only after every old value has been read and applied above.
    ustorageVo.clearOldKlinesetting();

    // The indicator index must be set before the refresh so that the refresh uses it.
    IndicatorManager.getInstance().setIndicatorIndex(klineset.count);
    IndicatorManager.getInstance().refreshIndicators();
  }

  private void updateFromNewKlineSetting() {
    // Applies a new-format klineset to AppSettings. It needs paramSetting and the gdx, vol, macd,
    // kdj, rsi, bias, cci, wr, boll and dma lists to be present, while ma/maNew and cje are
    // optional.
    UserDataStorageVo.NewKlineSetting klineset = mUserDataStorageVo.klineset;
    AppSettings j = AppSettings.getInstance();
    UserDataStorageVo.ParamSetting paramss = mUserDataStorageVo.klineset.paramSetting;

    int adjprice = klineset.adjprice;
    int exRights = adjprice == 1 ? 1 : (adjprice == 2 ? 0 : 2);
    StockVo.setExRights(exRights);

    j.setShowGap(intToBool(klineset.breach));
    j.setShowPhasestats(intToBool(klineset.section));
    // Only the first gdx entry is used, so an empty list throws here.
    j.saveEneParam(Integer.parseInt(paramss.gdx.get(0)));

    int jhjj = klineset.jhjj;
    if (jhjj == 2 || jhjj == 3 || jhjj == 1) {
      j.setJhjjMode(klineset.jhjj);
    }

    j.setShowKechuang(klineset.kechuang != 0);
    j.setVirtualVolume(klineset.simulVolume == 1);

    List<String> mP;
    // maNew is preferred because ma is capped at 6 entries when it is built.
    if (paramss.maNew != null) {
      mP = paramss.maNew;
    } else {
      mP = paramss.ma;
    }

    if (mP != null) {
      j.setMaParams(intListToArray(mP));
    }
    if (paramss.cje != null) {
      j.saveAmountParams(intListToArray(paramss.cje));
    }
    j.setVol(intListToArray(paramss.vol));
    j.setMacdParams(intListToArray(paramss.macd));
    j.setKdjParams(intListToArray(paramss.kdj));
    j.setRsiParams(intListToArray(paramss.rsi));
    j.saveBias(intListToArray(paramss.bias));
    j.saveCciParams(intListToArray(paramss.cci));

    // W&R只有一个参数时补上默认的第二个参数
    List<String> wrArr = new ArrayList<>(paramss.wr);
    // Works on a copy so paramss.wr itself is not changed. Example: ["14"] becomes ["14",
    // String.valueOf(AppSettings.DEFAULT_WR[1])].
    if (wrArr.size() == 1) {
      wrArr.add(String.valueOf(AppSettings.DEFAULT_WR[1]));
    }
    j.setWrParams(intListToArray(wrArr));

    j.saveBoll(intListToArray(paramss.boll));
    j.saveDmaParams(intListToArray(paramss.dma));

    mUserDataStorageVo.clearOldKlinesetting();

    // The new sort setting is preferred, and the older one is applied through reapplySortSetting
    // only when no new one is present.
    if (klineset.tectypesetNew != null) {
      IndicatorParamFactory.applySortSetting(klineset.tectypesetNew);
    } else if (klineset.tectypeset != null) { // 旧版排序设置
      IndicatorParamFactory.reapplySortSetting(klineset.tectypeset);
    }

    IndicatorManager.getInstance().setIndicatorIndex(klineset.count);

    // Runs last, after every parameter, the sort setting and the indicator index have been
    // written.
    IndicatorManager.getInstance().refreshIndicators();
  }

  private int boolToInt(boolean value) {
    return value ? 1 : 0;
  }

  private boolean intToBool(int value) {
    // Only exactly 1 counts as true; for example 2 or -1 both give false.
    return value == 1 ? true : false;
  }

  public void initParamSetting() {
  }
}
