package com.ralviro.sdk;

/**
 * A package that the host registers: the object that serves its calls (content), the class that launches it (invoker), and whether it runs in the main process.
 */
public class PackageGroup {

    private Object content;
    private Class<?> invoker;
    private boolean runOnMainProcess = true;

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public Class<?> getInvoker() {
        return invoker;
    }

    public void setInvoker(Class<?> invoker) {
        this.invoker = invoker;
    }

    public boolean isRunOnMainProcess() {
        return runOnMainProcess;
    }

    public void setRunOnMainProcess(boolean runOnMainProcess) {
        this.runOnMainProcess = runOnMainProcess;
    }

    public PackageGroup(Object content, Class<?> invoker) {
        this(content, invoker, false);
    }

    public PackageGroup(Object content, Class<?> invoker, boolean newProcess) {
        this.content = content;
        this.invoker = invoker;
        this.runOnMainProcess = !newProcess;
    }
}
