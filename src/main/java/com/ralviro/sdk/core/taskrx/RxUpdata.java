/*
 * Decides whether a mini program needs updating by comparing the locally installed Program with
 * the one fetched over the network for the same appid. A missing local install, a missing net
 * Program or any null version gives UPDATA_FAIL. Otherwise the app version is compared before the
 * jslib version, and one status is emitted.
 */
package com.ralviro.sdk.core.taskrx;

import io.reactivex.ObservableEmitter;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.interf.IBoxCore;

/**
 * 做升级相关的判断
 */
public class RxUpdata extends RxBaseTask<RxUpdata.RxUpdataStatus>{

    /**
     * Outcome of the check; MINIPROGRAM_NEED_UPDATA wins over JSLIB_NEED_UPDATA when both versions
     * differ.
     */
    public enum RxUpdataStatus{
        MINIPROGRAM_NO_NEED_UPDATA,//不需要更新 任何内容
        MINIPROGRAM_NEED_UPDATA,
        JSLIB_NEED_UPDATA,
        UPDATA_FAIL
    }

    public RxUpdata(IBoxCore box) {
        super(box);
    }

    @Override
    public void work(ObservableEmitter<RxUpdataStatus> emitter) {
        try{
            Program localProgram = Storage.getLocalProgram(box.getContext(),box.getProgram().getAppid());

            // A null appid means there is no readable local install to compare.
            if (localProgram.getAppid() == null) {
                emitter.onNext(RxUpdataStatus.UPDATA_FAIL);
                return;
            }


            Program netProgram = Storage.getNetPargram(box.getContext(),box.getProgram().getAppid(),box.getNet());

            if(netProgram == null){
                emitter.onNext(RxUpdataStatus.UPDATA_FAIL);
                return;
            }

            String localVersion = localProgram.getVersion();

            if(localVersion == null){
                emitter.onNext(RxUpdataStatus.UPDATA_FAIL);
                return;
            }

            String netVersion = netProgram.getVersion();

            if(netVersion == null){
                emitter.onNext(RxUpdataStatus.UPDATA_FAIL);
                return;
            }

            String localJslibVersion = localProgram.getJslibVersion();

            if(localJslibVersion == null){
                emitter.onNext(RxUpdataStatus.UPDATA_FAIL);
                return;
            }

            String netJslibVersion = netProgram.getJslibVersion();

            if(netJslibVersion == null){
                emitter.onNext(RxUpdataStatus.UPDATA_FAIL);
                return;
            }

            //如果版本号不一致 都更新

            if(!localVersion.equals(netVersion)){
                // Plain string equality, so any difference counts, including a lower net version
                // or "1.0" against "1.00". Local 1.0 with net 1.1 returns here whatever the jslib
                // versions are.
                emitter.onNext(RxUpdataStatus.MINIPROGRAM_NEED_UPDATA);
                return;
            }

            // Reached only when the app versions match, e.g. both 1.0 with jslib 2.0 locally and
            // 2.1 on the net.
            if(!localJslibVersion.equals(netJslibVersion)){
                emitter.onNext(RxUpdataStatus.JSLIB_NEED_UPDATA);
                return;
            }

            emitter.onNext(RxUpdataStatus.MINIPROGRAM_NO_NEED_UPDATA);

        }catch (Exception e){
            e.printStackTrace();
            emitter.onNext(RxUpdataStatus.UPDATA_FAIL);
        }

    }


}
