/*
 * Routes each PagerAdapter callback through a FooMethodRunner built with a callback that finishes
 * the given activity. Subclasses implement the _F methods instead of the framework ones.
 * getCount_F and isViewFromObject_F must be supplied, while the two item methods default to
 * PagerAdapter's own.
 */
package foo.android.support.v4.view;

import com.ralviro.sdk.foocrash.FooMethodRunner;
import android.app.Activity;

public abstract class PagerAdapter_F extends android.support.v4.view.PagerAdapter {

  private FooMethodRunner foo;

  /**
   * The activity is kept only inside the runner's callback.
   */
  public PagerAdapter_F(Activity runningActivity) {
    foo = new FooMethodRunner(() -> runningActivity.finish());
  }

  public abstract int getCount_F();

  @Override
  public int getCount() {
    // Passes 0 as run's second argument, in the same way that null and false are passed below.
    return foo.run(()->getCount_F(), 0);
  }

  public Object instantiateItem_F(android.view.ViewGroup container, int position) {
    return super.instantiateItem(container,position);
  }

  @Override
  public Object instantiateItem(android.view.ViewGroup container, int position) {
    return foo.run(()->instantiateItem_F(container,position), null);
  }

  public void destroyItem_F(android.view.ViewGroup container, int position, Object object) {
    super.destroyItem(container,position,object);
  }

  @Override
  public void destroyItem(android.view.ViewGroup container, int position, Object object) {
    foo.run(()->destroyItem_F(container,position,object));
  }

  public abstract boolean isViewFromObject_F(android.view.View view, Object object);

  @Override
  public boolean isViewFromObject(android.view.View view, Object object) {
    return foo.run(()->isViewFromObject_F(view,object), false);
  }

}
