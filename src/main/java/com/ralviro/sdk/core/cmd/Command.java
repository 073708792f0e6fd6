package com.ralviro.sdk.core.cmd;

/**
 * A command sent to another box or process: the class that answers it (name, ctmmr), the method
 * to run (doWhat) and its params; id pairs it with its CommandResult.
 */
public class Command {

    private String id;
    private String name;
    private String ctmmr;
    private String doWhat;
    private Object params;
    private int timeOut;
    private boolean aSync;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCtmmr() {
        return ctmmr;
    }

    public void setCtmmr(String ctmmr) {
        this.ctmmr = ctmmr;
    }

    public String getDoWhat() {
        return doWhat;
    }

    public void setDoWhat(String doWhat) {
        this.doWhat = doWhat;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isASync() {
        return aSync;
    }

    public void setASync(boolean aSync) {
        this.aSync = aSync;
    }
}
