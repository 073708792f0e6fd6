package foo.android.support.v4.view;

import com.ralviro.sdk.foocrash.FooMethodRunner;
import android.app.Activity;

public abstract class PagerAdapter_F extends android.support.v4.view.PagerAdapter {

  private FooMethodRunner foo;

  public PagerAdapter_F(Activity runningActivity) {
    foo = new FooMethodRunner(() -> runningActivity.finish());
  }

  public abstract int getCount_F();

  @Override
  public int getCount() {
    return foo.run(()->getCount_F(), 0);
  }

  public Object instantiateItem_F(android.view.ViewGroup var0, int var1) {
    return super.instantiateItem(var0,var1);
  }

  @Override
  public Object instantiateItem(android.view.ViewGroup var0, int var1) {
    return foo.run(()->instantiateItem_F(var0,var1), null);
  }

  public void destroyItem_F(android.view.ViewGroup var0, int var1, Object var2) {
    super.destroyItem(var0,var1,var2);
  }

  @Override
  public void destroyItem(android.view.ViewGroup var0, int var1, Object var2) {
    foo.run(()->destroyItem_F(var0,var1,var2));
  }

  public abstract boolean isViewFromObject_F(android.view.View var0, Object var1);

  @Override
  public boolean isViewFromObject(android.view.View var0, Object var1) {
    return foo.run(()->isViewFromObject_F(var0,var1), false);
  }

}
