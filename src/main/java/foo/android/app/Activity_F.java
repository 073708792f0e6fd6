package foo.android.app;

import com.ralviro.sdk.foocrash.FooMethodRunner;
import android.app.Activity;

public abstract class Activity_F extends Activity {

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

  protected void onCreate_F(android.os.Bundle var0) {
    super.onCreate(var0);
  }

  @Override
  protected void onCreate(android.os.Bundle var0) {
    super.onCreate(var0);
    foo.run(()->onCreate_F(var0));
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

  protected void onActivityResult_F(int var0, int var1, android.content.Intent var2) {
    super.onActivityResult(var0,var1,var2);
  }

  @Override
  protected void onActivityResult(int var0, int var1, android.content.Intent var2) {
    foo.run(()->onActivityResult_F(var0,var1,var2));
  }

  public boolean onKeyDown_F(int var0, android.view.KeyEvent var1) {
    return super.onKeyDown(var0,var1);
  }

  @Override
  public boolean onKeyDown(int var0, android.view.KeyEvent var1) {
    return foo.run(()->onKeyDown_F(var0,var1), false);
  }

}
