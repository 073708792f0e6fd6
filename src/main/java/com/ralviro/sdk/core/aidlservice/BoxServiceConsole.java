/*
 * Runs a Command described in JSON by reflection. It loads the class named by getName, creates it
 * with its no-argument constructor, and injects the service core through a public
 * setBoxServiceCore(IBoxServiceCore) method. It then passes the command, a new instance of the
 * class named by getCtmmr, and that object to CmdUtils.runReflectionCode, and returns the result
 * as JSON.
 */
package com.ralviro.sdk.core.aidlservice;

import com.ralviro.sdk.core.aidlservice.interf.IBoxServiceConsole;
import com.ralviro.sdk.core.aidlservice.interf.IBoxServiceCore;
import com.ralviro.sdk.core.cmd.CmdUtils;
import com.ralviro.sdk.core.cmd.Command;
import com.ralviro.sdk.core.cmd.CommandResult;
import com.ralviro.sdk.core.utils.Utils;

import java.lang.reflect.Method;

public class BoxServiceConsole implements IBoxServiceConsole {
    private IBoxServiceCore boxServiceCore;

    public BoxServiceConsole(IBoxServiceCore boxServiceCore) {
        this.boxServiceCore = boxServiceCore;
    }

    @Override
    public String console(String json) {
        try {
            Command command = Utils.getGson().fromJson(json, Command.class);
            Class<?> clazz = Class.forName(command.getName());
            // The named class needs an accessible no-argument constructor.
            Object userObject = clazz.newInstance();
            //将boxServiceCore注入到用户对象中
            Method method_setBoxServiceCore = clazz.getMethod("setBoxServiceCore", IBoxServiceCore.class);
            method_setBoxServiceCore.invoke(userObject, boxServiceCore);

            // The second class named in the command is also created through its no-argument
            // constructor.
            CommandResult commandResult = CmdUtils.runReflectionCode(command, Class.forName(command.getCtmmr()).newInstance(), userObject);

            return Utils.getGson().toJson(commandResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as bad JSON, an unknown class, a missing setter or an exception during
        // the run, returns the empty JSON object "{}" instead of an error across the binder.
        return "{}";
    }
}
