/*
 * Sends named commands to another package through BoardCastCmdExecute, with one static method for
 * each command and delivery mode. Every method first asks Utils.canVisit about the target package,
 * then builds a fresh command for it and names the action with doWhat. Commands that carry data
 * attach an entity through params, some methods set a timeout, and each chain ends with run() or
 * runASync(). Methods that return a value read it from run()'s result with getResult and the
 * expected class. The class has no fields, so calls share no state here; any Exception is printed
 * and swallowed, which leaves void methods silent and makes value methods return null.
 */
package com.ralviro.sdk.core.auto.boardcast;

import com.ralviro.sdk.core.auto.boardcast.entity.AccountEventEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.CallbackEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.CallbackErrorEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.GetProgramEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.NewAppParamsEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.OnAppBackEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.OnNetworkStatusChangedEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.OnX5InitEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.ReloadAppWithParamsEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.TestEntity;
import com.ralviro.sdk.core.cmd.BoardCastCmdExecute;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.utils.Utils;

/**
 * Commands come in sets: a blocking run(), a runASync() form for commands whose result is not
 * read, and a blocking form with an explicit timeOut. The four commands that return a value
 * (getAppId, screenShot, test and getProgram) have no ASync form.
 */
public class MTC_MRunner {


    /**
     * Returns the "getAppId" result as a String. Null comes back when canVisit refuses the package
     * or when anything in the chain throws, and callers cannot tell these two cases apart.
     */
    public static String getAppId(String packageName) {
        try {
            // The guard runs before any command is created, so for a package that fails the check
            // nothing is built or sent, and control falls through to return null.
            if (Utils.canVisit(packageName)) {
                // A new command object is made on every call; none is reused across calls or
                // methods.
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                // run() comes last in the chain, after the action name is set, and
                // getResult(String.class) asks for its result typed as String.
                return cmd.doWhat("getAppId").run().getResult(String.class);
            }
        } catch (Exception e) {
            // Only Exception is caught; an Error thrown inside the chain still propagates to the
            // caller.
            e.printStackTrace();
        }
        // Reached both when the guard is false and after a caught exception.
        return null;
    }

    /**
     * Works like the one-argument form but sets the timeout on the command before run(). The value
     * is passed through as given, with no check for zero or negative numbers.
     */
    public static String getAppId(String packageName, int timeOut) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                return cmd.doWhat("getAppId").timeOut(timeOut).run().getResult(String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends "closeApp" and waits on run(). Whatever run() returns is discarded, so the caller gets
     * no signal of success or failure.
     */
    public static void closeApp(String packageName) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("closeApp").run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same "closeApp" action string as the blocking overloads. Changing the string in one
     * overload but not its siblings would make them send different commands.
     */
    public static void closeAppASync(String packageName) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                // runASync() takes the place of run(), and its return value, if any, is not read.
                cmd.doWhat("closeApp").runASync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * timeOut sits between doWhat and run(); params is not called because closeApp carries no
     * data.
     */
    public static void closeApp(String packageName, int timeOut) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("closeApp").timeOut(timeOut).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches closeApp step for step except for the action string "hideApp".
     */
    public static void hideApp(String packageName) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("hideApp").run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches "hideApp" through runASync(), with the same guard and exception handling as the
     * blocking form.
     */
    public static void hideAppASync(String packageName) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("hideApp").runASync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller-supplied timeOut is attached before run(), so it applies to this "hideApp"
     * command.
     */
    public static void hideApp(String packageName, int timeOut) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("hideApp").timeOut(timeOut).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isFirstInit is wrapped in an OnX5InitEntity and attached with params before run(), so it
     * travels with this command.
     */
    public static void onX5Init(String packageName,boolean isFirstInit) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                // A new entity is built on each call, and params is applied on the same chain that
                // run() then sends.
                cmd.doWhat("onX5Init").params(new OnX5InitEntity(isFirstInit)).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same OnX5InitEntity payload as the blocking form, but through runASync().
     */
    public static void onX5InitASync(String packageName,boolean isFirstInit) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("onX5Init").params(new OnX5InitEntity(isFirstInit)).runASync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument order puts timeOut before the payload. For example, onX5Init(pkg, 3000, true)
     * sets a timeout of 3000 with isFirstInit true, while onX5Init(pkg, true) sets no explicit
     * timeout.
     */
    public static void onX5Init(String packageName, int timeOut,boolean isFirstInit) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("onX5Init").params(new OnX5InitEntity(isFirstInit)).timeOut(timeOut).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type and params are packed together into a CallbackEntity. This String params is payload
     * text and is separate from the builder's params() step.
     */
    public static void callback(String packageName,int type,String params) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("callback").params(new CallbackEntity(type,params)).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same CallbackEntity under "callback" via runASync(); exceptions thrown while
     * building or dispatching are still caught here.
     */
    public static void callbackASync(String packageName,int type,String params) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("callback").params(new CallbackEntity(type,params)).runASync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two int arguments are easy to confuse. callback(pkg, 500, 2, "x") means timeOut 500 and type
     * 2, while callback(pkg, 2, "x") selects the overload without a timeout and still sends type
     * 2.
     */
    public static void callback(String packageName, int timeOut,int type,String params) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("callback").params(new CallbackEntity(type,params)).timeOut(timeOut).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns getResult(String.class) from the blocking "screenShot" run. As with getAppId, it
     * returns null when the guard fails or an exception is caught.
     */
    public static String screenShot(String packageName) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                return cmd.doWhat("screenShot").run().getResult(String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds the timeout to the screenShot chain before run(); the null cases stay the same.
     */
    public static String screenShot(String packageName, int timeOut) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                return cmd.doWhat("screenShot").timeOut(timeOut).run().getResult(String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * errorType and errorMsg go into a CallbackErrorEntity sent under "callbackError". This is a
     * different action string from "callback", even though both carry an int and a String.
     */
    public static void callbackError(String packageName,int errorType,String errorMsg) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("callbackError").params(new CallbackErrorEntity(errorType,errorMsg)).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * runASync() form of callbackError; its payload is built exactly as in the blocking form.
     */
    public static void callbackErrorASync(String packageName,int errorType,String errorMsg) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("callbackError").params(new CallbackErrorEntity(errorType,errorMsg)).runASync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * timeOut comes second and errorType third; swapping them compiles, because both are int, but
     * sends the wrong values.
     */
    public static void callbackError(String packageName, int timeOut,int errorType,String errorMsg) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("callbackError").params(new CallbackErrorEntity(errorType,errorMsg)).timeOut(timeOut).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The nine payload arguments are copied in order into ReloadAppWithParamsEntity, following the
     * method's parameter order. Swapping two arguments of the same type, such as appName and
     * appVersion, compiles but sends each in the other's place.
     */
    public static void reloadAppWithParams(String packageName,boolean isFirstInit,String appId,String appName,String appVersion,String appPath,String appUrl,boolean isOffline,boolean isFJ,int loadingWaitTimeSec) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("reloadAppWithParams").params(new ReloadAppWithParamsEntity(isFirstInit,appId,appName,appVersion,appPath,appUrl,isOffline,isFJ,loadingWaitTimeSec)).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same ReloadAppWithParamsEntity and dispatches it with runASync().
     */
    public static void reloadAppWithParamsASync(String packageName,boolean isFirstInit,String appId,String appName,String appVersion,String appPath,String appUrl,boolean isOffline,boolean isFJ,int loadingWaitTimeSec) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("reloadAppWithParams").params(new ReloadAppWithParamsEntity(isFirstInit,appId,appName,appVersion,appPath,appUrl,isOffline,isFJ,loadingWaitTimeSec)).runASync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This form has two ints. timeOut, the second argument, sets the command timeout, while
     * loadingWaitTimeSec, the last, is only payload inside the entity. Passing 5000 and 10 sets a
     * timeout of 5000 and sends 10 as loadingWaitTimeSec.
     */
    public static void reloadAppWithParams(String packageName, int timeOut,boolean isFirstInit,String appId,String appName,String appVersion,String appPath,String appUrl,boolean isOffline,boolean isFJ,int loadingWaitTimeSec) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("reloadAppWithParams").params(new ReloadAppWithParamsEntity(isFirstInit,appId,appName,appVersion,appPath,appUrl,isOffline,isFJ,loadingWaitTimeSec)).timeOut(timeOut).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries a payload like reloadAppWithParams, but NewAppParamsEntity ends with extraAppInfo
     * and has no isFJ or loadingWaitTimeSec. It is sent under the action "newAppParams".
     */
    public static void newAppParams(String packageName,boolean isFirstInit,String appId,String appName,String appVersion,String appPath,String appUrl,boolean isOffline,String extraAppInfo) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("newAppParams").params(new NewAppParamsEntity(isFirstInit,appId,appName,appVersion,appPath,appUrl,isOffline,extraAppInfo)).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * runASync() form of newAppParams, with the same eight-field payload.
     */
    public static void newAppParamsASync(String packageName,boolean isFirstInit,String appId,String appName,String appVersion,String appPath,String appUrl,boolean isOffline,String extraAppInfo) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("newAppParams").params(new NewAppParamsEntity(isFirstInit,appId,appName,appVersion,appPath,appUrl,isOffline,extraAppInfo)).runASync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * timeOut is the only int argument here, so it cannot be confused with a payload field.
     */
    public static void newAppParams(String packageName, int timeOut,boolean isFirstInit,String appId,String appName,String appVersion,String appPath,String appUrl,boolean isOffline,String extraAppInfo) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("newAppParams").params(new NewAppParamsEntity(isFirstInit,appId,appName,appVersion,appPath,appUrl,isOffline,extraAppInfo)).timeOut(timeOut).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * appId and extraInfo go into an OnAppBackEntity. Nothing here checks them for null or empty;
     * they are passed as given.
     */
    public static void onAppBack(String packageName,String appId,String extraInfo) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("onAppBack").params(new OnAppBackEntity(appId,extraInfo)).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "onAppBack" with runASync() and reads no result.
     */
    public static void onAppBackASync(String packageName,String appId,String extraInfo) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("onAppBack").params(new OnAppBackEntity(appId,extraInfo)).runASync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * timeOut sits second, before appId and extraInfo, following the pattern of the other timeout
     * overloads.
     */
    public static void onAppBack(String packageName, int timeOut,String appId,String extraInfo) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("onAppBack").params(new OnAppBackEntity(appId,extraInfo)).timeOut(timeOut).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends str inside a TestEntity under "test" and returns the String result of the blocking
     * run, or null if the guard fails or an exception is caught.
     */
    public static String test(String packageName,String str) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                return cmd.doWhat("test").params(new TestEntity(str)).run().getResult(String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Timeout form of test; the result is read only after run() returns.
     */
    public static String test(String packageName, int timeOut,String str) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                return cmd.doWhat("test").params(new TestEntity(str)).timeOut(timeOut).run().getResult(String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The only command whose result is read as a Program, typed through getResult(Program.class).
     * channelNumber travels as a String inside a GetProgramEntity.
     */
    public static Program getProgram(String packageName,String channelNumber) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                return cmd.doWhat("getProgram").params(new GetProgramEntity(channelNumber)).run().getResult(Program.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the timeout after params and before run(); it returns null under the same conditions as
     * the other value methods.
     */
    public static Program getProgram(String packageName, int timeOut,String channelNumber) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                return cmd.doWhat("getProgram").params(new GetProgramEntity(channelNumber)).timeOut(timeOut).run().getResult(Program.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * accountId is the only payload, wrapped in an AccountEventEntity.
     */
    public static void accountEvent(String packageName,String accountId) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("accountEvent").params(new AccountEventEntity(accountId)).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * runASync() form of accountEvent; nothing is returned to the caller.
     */
    public static void accountEventASync(String packageName,String accountId) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("accountEvent").params(new AccountEventEntity(accountId)).runASync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the timeout before run(); the accountId payload is unchanged.
     */
    public static void accountEvent(String packageName, int timeOut,String accountId) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("accountEvent").params(new AccountEventEntity(accountId)).timeOut(timeOut).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * wifiStatus is sent as an int inside an OnNetworkStatusChangedEntity; no range check is done
     * here.
     */
    public static void onNetworkStatusChanged(String packageName,int wifiStatus) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("onNetworkStatusChanged").params(new OnNetworkStatusChangedEntity(wifiStatus)).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches the network-status payload through runASync().
     */
    public static void onNetworkStatusChangedASync(String packageName,int wifiStatus) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("onNetworkStatusChanged").params(new OnNetworkStatusChangedEntity(wifiStatus)).runASync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With two ints, the first is timeOut. onNetworkStatusChanged(pkg, 2000, 1) sends wifiStatus 1
     * with a timeout of 2000, whereas onNetworkStatusChanged(pkg, 1) sends wifiStatus 1 with no
     * explicit timeout.
     */
    public static void onNetworkStatusChanged(String packageName, int timeOut,int wifiStatus) {
        try {
            if (Utils.canVisit(packageName)) {
                BoardCastCmdExecute cmd = BoardCastCmdExecute.newInstance(packageName);
                cmd.doWhat("onNetworkStatusChanged").params(new OnNetworkStatusChangedEntity(wifiStatus)).timeOut(timeOut).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
