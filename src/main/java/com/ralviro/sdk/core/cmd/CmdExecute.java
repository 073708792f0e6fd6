/*
 * Fluent builder around one Command: each setter fills a field and returns this so calls chain.
 * Subclasses supply run and runASync. getResult reads commandResult, which stays null until
 * something assigns it.
 */
package com.ralviro.sdk.core.cmd;

import com.ralviro.sdk.core.utils.Utils;

public abstract class CmdExecute {

    protected CommandResult commandResult;

    protected Command command = new Command();

    public CmdExecute setCtmmr(String ctmmr){
        command.setCtmmr(ctmmr);
        return this;
    }

    public CmdExecute setName(String name){
        command.setName(name);
        return this;
    }

    public CmdExecute doWhat(String doWhat){
        command.setDoWhat(doWhat);
        return this;
    }

    public CmdExecute timeOut(int timeOut){
        command.setTimeOut(timeOut);
        return this;
    }

    public CmdExecute params(Object params){
        command.setParams(params);
        return this;
    }

    public abstract CmdExecute run() throws Exception;
    public abstract CmdExecute runASync() throws Exception;

    /**
     * Serializes the stored result to JSON and parses it back as clazz, so a generic map or number
     * becomes the typed value. With no result it returns null, which callers unboxing a primitive
     * hit as NullPointerException.
     */
    public <T> T getResult(Class<T> clazz){
        if (commandResult != null){
            String json = Utils.getGson().toJson(commandResult.getResult());
            return Utils.getGson().fromJson(json,clazz);
        }else {
            return null;
        }
    }

    public String commandToJson(){
        return Utils.getGson().toJson(command);
    }
}
