/*
 * Wraps the overridden Activity callbacks so their work runs through a FooMethodRunner built with
 * a callback that finishes this activity. Each lifecycle override calls the framework method, then
 * hands the matching _F hook to the runner. Subclasses put their code in the _F hooks.
 */
package foo.android.app;

import com.ralviro.sdk.foocrash.FooMethodRunner;
import android.app.Activity;

public abstract class Activity_F extends Activity {

  /**
   * Protected, so subclasses can hand their own work to the same runner.
   */
  protected FooMethodRunner foo;

  public Activity_F() {
    foo = new FooMethodRunner(() -> this.finish());
  }

  protected void onStart_F() {
    super.onStart();
  }

  @Override
  protected void onStart() {
    super.onStart();
    foo.run(()->onStart_F());
  }

  protected void onCreate_F(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    foo.run(()->onCreate_F(savedInstanceState));
  }

  protected void onResume_F() {
    super.onResume();
  }

  @Override
  protected void onResume() {
    super.onResume();
    foo.run(()->onResume_F());
  }

  protected void onPause_F() {
    super.onPause();
  }

  @Override
  protected void onPause() {
    super.onPause();
    foo.run(()->onPause_F());
  }

  protected void onStop_F() {
    super.onStop();
  }

  @Override
  protected void onStop() {
    super.onStop();
    foo.run(()->onStop_F());
  }

  protected void onDestroy_F() {
    super.onDestroy();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    foo.run(()->onDestroy_F());
  }

  protected void onActivityResult_F(int requestCode, int resultCode, android.content.Intent data) {
    super.onActivityResult(requestCode,resultCode,data);
  }

  /**
   * Unlike the lifecycle callbacks, the framework method is reached only through
   * onActivityResult_F, whose default forwards to super.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    foo.run(()->onActivityResult_F(requestCode,resultCode,data));
  }

  public boolean onKeyDown_F(int keyCode, android.view.KeyEvent event) {
    return super.onKeyDown(keyCode,event);
  }

  /**
   * Passes false as run's second argument; the key result is whatever the runner returns.
   */
  @Override
  public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
    return foo.run(()->onKeyDown_F(keyCode,event), false);
  }

}
