/*
 * Installs the mini program named by the box's program appid into local storage on a background
 * thread and reports a RxInstallMiniProgramResult. work builds a directory tree under the "mp" dir
 * and drops a PROCESS_POINT marker. It then downloads app.json and app.zip under temporary names,
 * moves them into place and unpacks the zip. Next it creates the usr, tmp and store dirs, removes
 * the download leftovers and the marker, and reloads the installed Program. Each failure path
 * emits INSTALL_FAIL and returns at once.
 */
package com.ralviro.sdk.core.taskrx;

import io.reactivex.ObservableEmitter;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.StorageUtils;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.core.utils.ZipUtils;

import java.io.File;
import java.io.IOException;

/**
 * 小程序安装
 */
public class RxInstallMiniProgram extends RxBaseTask<RxInstallMiniProgram.RxInstallMiniProgramResult>{


    /**
     * Inner non-static class, so instances need an enclosing task, as getResult provides; program
     * stays null on failure results.
     */
    public class RxInstallMiniProgramResult{

        private RxInstallMiniProgramStatus rxInstallMiniProgramStatus;

        private Program program;


        public RxInstallMiniProgramStatus getRxInstallMiniProgramStatus() {
            return rxInstallMiniProgramStatus;
        }

        public void setRxInstallMiniProgramStatus(RxInstallMiniProgramStatus rxInstallMiniProgramStatus) {
            this.rxInstallMiniProgramStatus = rxInstallMiniProgramStatus;
        }

        public Program getProgram() {
            return program;
        }

        public void setProgram(Program program) {
            this.program = program;
        }
    }



    public enum RxInstallMiniProgramStatus{
        ALL_SUCCESS,//全部安装成功状态
        INSTALL_FAIL//安装失败
    }


    public RxInstallMiniProgram(IBoxCore box) {
        super(box);
    }


    /**
     * Used for failures, where there is no Program to report.
     */
    private RxInstallMiniProgramResult getResult(RxInstallMiniProgramStatus status){
        RxInstallMiniProgramResult result = new RxInstallMiniProgramResult();
        result.setRxInstallMiniProgramStatus(status);
        return result;
    }

    private RxInstallMiniProgramResult getResult(RxInstallMiniProgramStatus status,Program program){
        RxInstallMiniProgramResult result = new RxInstallMiniProgramResult();
        result.setRxInstallMiniProgramStatus(status);
        result.setProgram(program);
        return result;
    }


    @Override
    protected void work(ObservableEmitter<RxInstallMiniProgramResult> emitter) {
        try{

            //第一步创建目录结构

            File miniDir = Storage.getDir("mp",box.getContext());

            miniDir.mkdirs();

            String appIdDir = Storage.getLocalDirPath(miniDir.getAbsolutePath(),box.getProgram().getAppid());

            new File(appIdDir).mkdirs();

            //创建标记文件
            String processPointPath = Storage.getLocalFilePath(appIdDir,"PROCESS_POINT");
            // The marker is deleted only after every step succeeds, so it stays on disk whenever a
            // later step fails. createNewFile on an existing marker returns false without
            // throwing, so only an IOException fails here.
            File processPoint = new File(processPointPath);
            try {
                processPoint.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                emitter.onNext(getResult(RxInstallMiniProgramStatus.INSTALL_FAIL));
                return;
            }

            String downLoadDir = Storage.getLocalDirPath(appIdDir,"download");
            new File(downLoadDir).mkdirs();

            //下载小程序相关的文件 并且命名临时文件
            String tempJsonFilePath = Storage.getLocalFilePath(downLoadDir,Storage.getTempJsonName());
            String tempZipFilePath = Storage.getLocalFilePath(downLoadDir,Storage.getTempZipName());

            //app.json下载
            box.getNet().downloadFile(Storage.getNetFilePath(StorageUtils.getNetStoragePath(box.getContext()),box.getProgram().getAppid(),"app.json"),tempJsonFilePath);

            // Return values of the two downloads are not read; the rename and unzip checks below
            // decide failure.
            box.getNet().downloadFile(Storage.getNetFilePath(StorageUtils.getNetStoragePath(box.getContext()),box.getProgram().getAppid(),"app.zip"),tempZipFilePath);

            String appJsonPath = Storage.getLocalFilePath(appIdDir,"app.json");

            File appJsonFile = new File(appJsonPath);

            String appZipFilePath = Storage.getLocalFilePath(appIdDir,"app","app.zip");

            File appZipFile = new File(appZipFilePath);

            // The app subdirectory must exist before renameTo, which does not create missing
            // parent dirs.
            appZipFile.getParentFile().mkdirs();

            LogWriter.D("appPJsonRenameSuccess = new File(tempJsonFilePath).renameTo(appJsonFile);");

            boolean appPJsonRenameSuccess = new File(tempJsonFilePath).renameTo(appJsonFile);

            LogWriter.D("appPZipRenameSuccess = new File(tempZipFilePath).renameTo(appZipFile);");

            // Both renames run before either result is checked, so a failed json rename can still
            // leave app.zip moved into app.
            boolean appPZipRenameSuccess = new File(tempZipFilePath).renameTo(appZipFile);

            if(!appPJsonRenameSuccess){
                emitter.onNext(getResult(RxInstallMiniProgramStatus.INSTALL_FAIL));
                return;
            }

            if(!appPZipRenameSuccess){
                emitter.onNext(getResult(RxInstallMiniProgramStatus.INSTALL_FAIL));
                return;
            }


            try{
                LogWriter.D("ZipUtils.unpackZip(Storage.getLocalDirPath(appIdDir, Storage.APP_DIR),Storage.APP_ZIP)");
                // unpackZip gets the app dir and the zip's file name, matching where app.zip was
                // just moved. A false return and any thrown exception both yield INSTALL_FAIL.
                if(!ZipUtils.unpackZip(Storage.getLocalDirPath(appIdDir,"app"),"app.zip")){
                    emitter.onNext(getResult(RxInstallMiniProgramStatus.INSTALL_FAIL));
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
                emitter.onNext(getResult(RxInstallMiniProgramStatus.INSTALL_FAIL));
                return;
            }

            // Per-app working dirs, created only once the unzip has succeeded.
            String usrDir= Storage.getLocalDirPath(appIdDir,"usr");

            new File(usrDir).mkdirs();

            String tmpDir= Storage.getLocalDirPath(appIdDir,"tmp");

            new File(tmpDir).mkdirs();

            String storeDir= Storage.getLocalDirPath(appIdDir,"store");

            new File(storeDir).mkdirs();

            //删除download目录
            Utils.delDir(downLoadDir);

            //删除app.zip
            appZipFile.delete();

            //删除标记文件
            processPoint.delete();


            // Rereads the installed program from local storage; a Program with a null appid counts
            // as a failed install, and otherwise it is returned with ALL_SUCCESS.
            Program  program=Storage.getLocalProgram(box.getContext(),box.getProgram().getAppid());

            if (program.getAppid() == null) {
                emitter.onNext(getResult(RxInstallMiniProgramStatus.INSTALL_FAIL));
                return;
            }else{
                emitter.onNext(getResult(RxInstallMiniProgramStatus.ALL_SUCCESS,program));
            }
        }catch (Exception e){
            // Any other exception thrown inside work also ends as INSTALL_FAIL.
            e.printStackTrace();
            emitter.onNext(getResult(RxInstallMiniProgramStatus.INSTALL_FAIL));
        }


    }

}
