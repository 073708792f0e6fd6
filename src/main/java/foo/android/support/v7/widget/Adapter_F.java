/*
 * Routes the three callbacks every RecyclerView.Adapter must supply through a FooMethodRunner
 * built with a callback that finishes the given activity; subclasses implement the abstract _F
 * versions. Counting and creating pass 0 and null as run's second argument.
 */
package foo.android.support.v7.widget;

import com.ralviro.sdk.foocrash.FooMethodRunner;
import android.app.Activity;

public abstract class Adapter_F extends android.support.v7.widget.RecyclerView.Adapter {

  private FooMethodRunner foo;

  public Adapter_F(Activity runningActivity) {
    foo = new FooMethodRunner(() -> runningActivity.finish());
  }

  public abstract int getItemCount_F();

  @Override
  public int getItemCount() {
    return foo.run(()->getItemCount_F(), 0);
  }

  public abstract android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder_F(android.view.ViewGroup parent, int viewType);

  @Override
  public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
    return foo.run(()->onCreateViewHolder_F(parent,viewType), null);
  }

  public abstract void onBindViewHolder_F(android.support.v7.widget.RecyclerView.ViewHolder holder, int position);

  @Override
  public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
    // Binding returns nothing, so run takes no second argument here.
    foo.run(()->onBindViewHolder_F(holder,position));
  }

}
