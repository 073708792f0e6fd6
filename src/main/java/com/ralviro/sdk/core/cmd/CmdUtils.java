/*
 * Handler-side helpers. getParams decodes a command's params into a typed entity. The two
 * runReflectionCode overloads find the public method named by doWhat on the target, invoke it, and
 * wrap its return in a CommandResult.
 */
package com.ralviro.sdk.core.cmd;

import com.ralviro.sdk.core.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CmdUtils {

    /**
     * Serializes params to JSON and parses them as tClass; null params come back as null.
     */
    public static <T> T getParams(Command command, Class<T> tClass){
        String json = Utils.getGson().toJson(command.getParams());
        return Utils.getGson().fromJson(json,tClass);
    }

    /**
     * Matches only public methods that take a single Command. Void methods store "" so the result
     * is non-null. A missing method, an access failure or an exception inside the target is
     * printed and leaves the result unset. A null doWhat makes getMethod throw
     * NullPointerException, which is not caught.
     */
    public static CommandResult runReflectionCode(Command command,Object obj){
        CommandResult commandResult=new CommandResult();
        try {
            Method ctm_systemCMMMethod = obj.getClass().getMethod(command.getDoWhat(),Command.class);
            if (ctm_systemCMMMethod.getReturnType().equals(void.class)){
                ctm_systemCMMMethod.invoke(obj,command);
                commandResult.setResult("");
            }else {
                commandResult.setResult(ctm_systemCMMMethod.invoke(obj,command));
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return commandResult;
    }

    /**
     * Works like the one-argument form but matches methods taking (Command, Object), the signature
     * CTM_MethodCMM uses, and passes parameterObj as the second argument.
     */
    public static CommandResult runReflectionCode(Command command,Object obj,Object parameterObj){
        CommandResult commandResult=new CommandResult();
        try {
            Method ctm_systemCMMMethod = obj.getClass().getMethod(command.getDoWhat(),Command.class,Object.class);
            if (ctm_systemCMMMethod.getReturnType().equals(void.class)){
                ctm_systemCMMMethod.invoke(obj,command,parameterObj);
                commandResult.setResult("");
            }else {
                commandResult.setResult(ctm_systemCMMMethod.invoke(obj,command,parameterObj));
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return commandResult;
    }
}
