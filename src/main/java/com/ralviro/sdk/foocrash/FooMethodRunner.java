/*
 * Runs actions and, when one throws an Exception, prints it and calls the handler given at
 * construction instead of letting it escape.
 */
package com.ralviro.sdk.foocrash;

public class FooMethodRunner {

    private ExceptionDoWhat exceptionDoWhat;

    public FooMethodRunner(ExceptionDoWhat exceptionDoWhat) {
        this.exceptionDoWhat = exceptionDoWhat;
    }

    public interface ExceptionDoWhat {
        void run();
    }

    public interface RunnerInnerWithoutReturn {
        void run();
    }

    /**
     * Errors that are not Exceptions are not caught and pass through.
     */
    public void run(RunnerInnerWithoutReturn inner) {
        try {
            inner.run();
        }
        catch (Exception e) {
            e.printStackTrace();
            exceptionDoWhat.run();
        }
    }

    public interface RunnerInner {
        Object run();
    }

    /**
     * A null result or a caught exception gives defaultRet; the cast is unchecked, so a result of
     * another type only fails where the caller uses it.
     */
    public <T> T run(RunnerInner inner, T defaultRet) {
        try {
            Object r = inner.run();
            if (r == null) {
                return defaultRet;
            }
            return (T) r;
        }
        catch (Exception e) {
            e.printStackTrace();
            exceptionDoWhat.run();
            return defaultRet;
        }
    }
}
