/*
 * Gives activity subclasses a helper that runs an action through the inherited foo; when foo is
 * null the action is skipped entirely.
 */
package com.ralviro.sdk.crash;

import com.ralviro.sdk.foocrash.FooMethodRunner;

import foo.android.app.Activity_F;

public class BaseCrashActivity extends Activity_F {

    // 通过 foo 运行，异常时交给其处理
    public void o(FooMethodRunner.RunnerInnerWithoutReturn action) {
        if (foo != null) {
            foo.run(action);
        }
    }
}
