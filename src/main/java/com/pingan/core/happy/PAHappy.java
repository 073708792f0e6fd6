/*
 * Entry point of the component as a lazily created singleton. init stores the application context
 * once and passes it to AppGlobal and PAConfig, so it must run before any config lookup. The last
 * module id and its ModuleInfo are read from the database on demand and cached.
 * initCurrentModuleConfig loads the module's manifest, then reads its tab, toolbox and
 * host-whitelist files, checks each against the manifest hash and stops at the first failure
 * before feeding them to URLInterceptor, ToolBox and NavBar.
 */
package com.pingan.core.happy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.entity.NavBar;
import com.pingan.core.happy.entity.ToolBox;
import com.pingan.core.happy.log.PALog;
import com.pingan.core.happy.utils.FileUtil;
import com.pingan.core.happy.utils.MD5;
import com.pingan.core.happy.utils.URLInterceptor;

import org.json.JSONObject;

/**
 * PAHappy主要负责整个部件的配置项的初始化.
 * <p>
 * 请使用 {@code PAHappy.getInstance()} 获取单例模式的实例
 * </p>
 * 
 */
public class PAHappy {

	private static String TAG = "PAHappy";
	private Context applicationContext;
	private static PAHappy sInstance = null;
	private boolean isAnydoorInitialized;
	private ToolBox toolBox;

	private String deviceId;
	private boolean isResourceModified;
	/*
	 * 记录最后一次mid 同Finance-db的配置项 key=last_mid
	 */
	private String mLastModuleId;
	private ModuleInfo mModuleInfo;
	private String mTestUrl;
	private StringBuilder mUpdateInfiBuilder;
	private NavBar mNavBar;

	public static PAHappy getInstance() {
		if (sInstance == null) {
			synchronized (PAHappy.class) {
				if (sInstance == null) {
					sInstance = new PAHappy();
				}
			}
		}
		return sInstance;
	}

	public void init(Context context) {
		// Only the first call takes effect.
		if (applicationContext != null) {
			return;
		}

		if (context instanceof Activity) {
			// An Activity is swapped for its application context so the singleton does not hold
			// the Activity.
			this.applicationContext = ((Activity) context)
					.getApplicationContext();
		} else {
			applicationContext = context;
		}

		AppGlobal.getInstance().setApplicationContext(applicationContext);
		PAConfig.init(applicationContext);

	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	/*
	 * 模块的对外接口
	 */
	public String getLastModuleId() {
		// Only a non-empty id stays cached; an empty result is looked up again on the next call.
		if (TextUtils.isEmpty(mLastModuleId)) {
			mLastModuleId = FinanceDBController.getInstance()
					.getFinanceConfigDao()
					.getConfig("last_mid");
		}
		return mLastModuleId;
	}

	public ModuleInfo getLastModuleInfo() {
		if (mModuleInfo != null) {
			return mModuleInfo;
		}
		String moduleId = getLastModuleId();
		// Returns null without a query when there is no last module id; a found module is cached
		// for later calls.
		if (TextUtils.isEmpty(moduleId))
			return null;

		mModuleInfo = FinanceDBController.getInstance().getModuleDao()
				.getModule(moduleId);
		return mModuleInfo;
	}

	/**
	 * @Description:除了核心包，获取其他模块的配置信息，toolbox，navbar等
	 *
	 * @return boolean
	 */
	private boolean initCurrentModuleConfig(String moduleId) {
		boolean res = false;
		mNavBar = new NavBar();
		try {
			ModuleInfo moduleInfo = FinanceDBController.getInstance()
					.getModuleDao().getModule(moduleId);
			if (moduleInfo == null) {
				// A module missing from the database counts as success with nothing to configure.
				return true;
			}
			// Must come before the checks below, because validateFileMD5 reads the hashes this
			// call loads.
			ModulesScaner.getInstance().loadManifest(moduleInfo);
			String tabJsonPath = moduleInfo.getAbsolutePath(PAConfig.getConfig("tab_json"));
			PALog.i(TAG, "tab.json的路径是：" + tabJsonPath);
			// 半挂载校验tab.json文件完整性
			byte[] tabJsonBytes = FileUtil.readStream(FileUtil.readFile(tabJsonPath));
			res = validateFileMD5(tabJsonBytes, tabJsonPath);
			if(!res){
				return res;
			}
			String tabJsonStr =  new String(tabJsonBytes, "UTF-8");
			PALog.i(TAG, "tab.json的内容是：" + tabJsonStr);

			// 获取ToolBox
			toolBox = new ToolBox();
			String toolBoxJsonPath = moduleInfo.getAbsolutePath(PAConfig.getConfig("tool_box_json"));
			// 半挂载校验toolbox文件完整性
			byte[] toolBoxBytes = FileUtil.readStream(FileUtil.readFile(toolBoxJsonPath));
			res = validateFileMD5(toolBoxBytes, toolBoxJsonPath);
			if(!res){
				return res;
			}

			// 半挂载校验拦截器文件完整性
			String interceptorPath = moduleInfo.getAbsolutePath(PAConfig.getConfig("host_White"));
			byte[] interceptorBytes = FileUtil.readStream(FileUtil
					.readFile(interceptorPath));
			res = validateFileMD5(interceptorBytes, interceptorPath);
			if (!res) {
				return res;
			}

			// 添加拦截器
			URLInterceptor.getInstance().parseInterceptorStr(
					new String(interceptorBytes, "UTF-8"));
			
			// The whitelist is applied before the toolbox and tab JSON are parsed, so a JSON error
			// below still leaves it in effect.
			String toolBoxJsonStr =  new String(toolBoxBytes, "UTF-8");
			// 解析toolbox数据
			if (!TextUtils.isEmpty(toolBoxJsonStr)) {
				toolBox.prase(new JSONObject(toolBoxJsonStr));
			}
			mNavBar.parse(new JSONObject(tabJsonStr));
		} catch (Exception e) {
			// An exception returns the last check's result, so invalid JSON after all three checks
			// pass still yields true.
			e.printStackTrace();
		}
		return res;
	}
	
	private boolean validateFileMD5(byte[] fileBytes,String fileName){
		if (!"true".equalsIgnoreCase(PAConfig.getConfig("isCheckFileMD5"))) {
			return true;
		}
		boolean res = false;
		fileName = "file://"+fileName;
		String fileMD5 = MD5.GetMD5Code(fileBytes);
		String resourceMD5 = ModulesScaner.getInstance().getFileMD5(fileName);
		if (fileMD5 != null) {
			// Unlike the scanner, a file with no manifest entry fails here: resourceMD5 is null
			// and res is false.
			res = fileMD5.equals(resourceMD5) & (resourceMD5 != null);
		}
		return res;
	}

	/**
	 * @Description: 测试专用
	 * @return String
	 */
	public String getmTestUrl() {
		// Same caching as the last module id.
		if (TextUtils.isEmpty(mTestUrl)) {
			mTestUrl = FinanceDBController.getInstance().getFinanceConfigDao()
					.getConfig("testpath_setting");
		}
		return mTestUrl;
	}
}
