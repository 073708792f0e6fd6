package com.ralviro.sdk.core.cmd;

/**
 * The answer to the Command with the same id.
 */
public class CommandResult {

    private String id;
    private Object result;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
