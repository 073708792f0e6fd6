/*
 * Base type whose subclasses release their resources in onDestory.
 */
package com.tencent.im.live.helper;

public abstract class Presenter {

    public abstract void onDestory();
}
