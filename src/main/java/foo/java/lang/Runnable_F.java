/*
 * A Runnable whose run_F body runs through a FooMethodRunner built with a callback that finishes
 * the given activity.
 */
package foo.java.lang;

import com.ralviro.sdk.foocrash.FooMethodRunner;
import android.app.Activity;

public abstract class Runnable_F
    implements Runnable {

  private FooMethodRunner foo;

  public Runnable_F(Activity runningActivity) {
    foo = new FooMethodRunner(() -> runningActivity.finish());
  }

  public abstract void run_F();

  @Override
  public void run() {
    foo.run(()->run_F());
  }

}
