/*
 * A click listener whose onClick_F body runs through a FooMethodRunner built with a callback that
 * finishes the given activity.
 */
package foo.android.view;

import com.ralviro.sdk.foocrash.FooMethodRunner;
import android.app.Activity;

public abstract class OnClickListener_F
    implements android.view.View.OnClickListener {

  private FooMethodRunner foo;

  public OnClickListener_F(Activity runningActivity) {
    foo = new FooMethodRunner(() -> runningActivity.finish());
  }

  public abstract void onClick_F(android.view.View v);

  @Override
  public void onClick(android.view.View v) {
    foo.run(()->onClick_F(v));
  }

}
