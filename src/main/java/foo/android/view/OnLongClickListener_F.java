/*
 * A long-click listener whose onLongClick_F runs through a FooMethodRunner built with a callback
 * that finishes the given activity, with false passed alongside.
 */
package foo.android.view;

import com.ralviro.sdk.foocrash.FooMethodRunner;
import android.app.Activity;

public abstract class OnLongClickListener_F
    implements android.view.View.OnLongClickListener {

  private FooMethodRunner foo;

  public OnLongClickListener_F(Activity runningActivity) {
    foo = new FooMethodRunner(() -> runningActivity.finish());
  }

  public abstract boolean onLongClick_F(android.view.View v);

  @Override
  public boolean onLongClick(android.view.View v) {
    return foo.run(()->onLongClick_F(v), false);
  }

}
