/*
 * Runs a background job as a single RxJava Observable and delivers its items on the Android main
 * thread. Subclasses override work, which the shared observableOnSubscribe calls with the emitter
 * on every subscription. getObservable wraps it in Observable.create, and subscribe adds handlers
 * that print errors and ignore completion and the subscribe event.
 */
package com.ralviro.sdk.core.taskrx;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.ralviro.sdk.core.interf.IBoxCore;

/**
 * 异步任务基类
 */
public class RxBaseTask<T> {

    protected IBoxCore box;

    public RxBaseTask(IBoxCore box){
        this.box = box;
    }

    /**
     * Default body does nothing, so a task that does not override it emits no item.
     */
    protected void work(ObservableEmitter<T> emitter){

    }

    protected ObservableOnSubscribe<T> observableOnSubscribe = new ObservableOnSubscribe<T>() {
        @Override
        public void subscribe(ObservableEmitter<T> emitter) throws Exception {
            work(emitter);
        }
    };


    protected Observable<T> getObservable(){
        Observable<T> observable = Observable.create(observableOnSubscribe);
        // subscribeOn runs work on the io pool; observeOn then hands onNext and onError to the
        // main thread.
        observable = observable.subscribeOn(Schedulers.io());
        observable = observable.observeOn(AndroidSchedulers.mainThread());
        return observable;
    }


    protected Disposable subscribe(Consumer<T>  onNext){

        Observable<T> rxObject = getObservable();

        return rxObject.subscribe(onNext,new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An exception thrown by work ends the stream here and is only printed; onNext
                // receives nothing.
                throwable.printStackTrace();
            }
        }, new Action() {
            @Override
            public void run() {

            }
        }, new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        });

    }

    public static <T> Disposable subscribe(IBoxCore box , Consumer<T> onNext){
        // Builds a plain RxBaseTask, whose empty work emits nothing, and subscribes onNext to it.
        RxBaseTask<T> baseTask = new RxBaseTask(box);
        return baseTask.subscribe(onNext);
    }

}
