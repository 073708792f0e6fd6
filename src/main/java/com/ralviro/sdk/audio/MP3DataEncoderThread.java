/*
 * Encodes PCM chunks to MP3 on its own looper thread and appends the result to one file. A
 * recording thread queues copies of PCM through the add task methods. Each AudioRecord periodic
 * notification is delivered on this thread's looper. It makes processData take the oldest chunk
 * for the current channel count, encode it with LameUtils into mp3Buffer, write it to the file
 * and, once a frame size is set, batch it for the frame listener. start must run before getHandler
 * or sendStopMessage, which throw otherwise. A stop message drains the queue, flushes the LAME
 * tail, closes the file and ends the looper.
 */
package com.ralviro.sdk.audio;

import android.annotation.TargetApi;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralviro.sdk.audio.interf.OnErrorListener;
import com.ralviro.sdk.audio.interf.OnFrameRecordedListener;
import com.ralviro.sdk.audio.interf.OnStopListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 编码线程
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class MP3DataEncoderThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    /**
     * Message code StopHandler acts on; any other what value is ignored.
     */
    public static final int PROCESS_STOP = 1;//结束录制时候处理的参数

    //    存PCM数据
    public static class OneChannelData {

        private short[] rawData;
        private int readSize;

        public OneChannelData(short[] rawData, int readSize) {
            //进行深复制
            this.rawData = rawData.clone();
            this.readSize = readSize;
        }

        public short[] getData() {
            return rawData;
        }

        public int getReadSize() {
            return readSize;
        }
    }

    /**
     * One stereo chunk: separate left and right copies, with readSize counting sample pairs, that
     * is the entries used in each array.
     */
    public static class TwoChannelData {

        private short[] left;
        private short[] right;
        private int readSize;


        public TwoChannelData(short[] left, short[] right, int readSize) {
            //进行深复制
            this.left = left.clone();
            this.right = right.clone();
            this.readSize = readSize;
        }

        public int getReadSize() {
            return readSize;
        }

        public short[] getRight() {
            return right;
        }

        public short[] getLeft() {
            return left;
        }


    }

    private OnErrorListener onErrorListener;
    private OnFrameRecordedListener onFrameRecordedListener;
    private int channelCount = 1;
    /**
     * Filled by the recording thread and drained on this thread, hence synchronized lists; only
     * the one matching channelCount is ever read.
     */
    protected List<OneChannelData> tasksOneChannel = Collections.synchronizedList(new ArrayList<OneChannelData>());
    protected List<TwoChannelData> tasksTwoChannel = Collections.synchronizedList(new ArrayList<TwoChannelData>());
    /**
     * Scratch output for every encode and for the flush; its bytes are written or copied out
     * before the next encode overwrites them. For example, a bufferSize of 3840 gives 7200 + 3840
     * * 2 * 1.25 = 16800 bytes.
     */
    private byte[] mp3Buffer;
    protected FileOutputStream fileOutputStream;
    protected StopHandler handler;
    private OnStopListener onStopListener;
    /**
     * Batch of encoded bytes waiting for the frame listener, of which frameSizeNowLength are used
     * out of frameSizeLength. It stays null, and batching stays off, until setFrameSize is called.
     */
    private byte[] frameSizeByte;
    private int frameSizeNowLength = 0;
    private int frameSizeLength;  //帧率的单位是kb
    /**
     * Opens and truncates the output file at once, so a bad path fails here with
     * FileNotFoundException before any thread starts.
     */
    public MP3DataEncoderThread(File file,int bufferSize) throws FileNotFoundException {
        super("MP3DataEncodeThread");
        fileOutputStream = new FileOutputStream(file);
        mp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {

    }

    /**
     * Runs on this thread because the recorder registers the listener with this thread's handler;
     * each call encodes at most one queued chunk.
     */
    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        //每次会帧数更新回调，将当前缓冲区的数据编码
        processData();
    }

    /**
     * 添加单声道录制任务
     */
    public void addOneChannelTask(short[] rawData, int readSize) {
        tasksOneChannel.add(new OneChannelData(rawData, readSize));
    }

    /**
     * 添加立体声录制任务
     *
     * @param left     声道
     * @param right    声道
     */
    public void addTwoChannelTask(short[] left, short[] right, int readSize) {
        tasksTwoChannel.add(new TwoChannelData(left, right, readSize));
    }



    public void setOnFrameRecordListener(OnFrameRecordedListener onFrameRecordedListener) {
        this.onFrameRecordedListener = onFrameRecordedListener;
    }


    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    /**
     * 设置声道
     *
     * @param channelCount 1为单声道,2为立体声
     */
    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }


    /**
     * getLooper blocks until the new thread has prepared its looper, so the handler exists once
     * start returns; a second start fails in super.start.
     */
    @Override
    public synchronized void start() {
        super.start();
        //内部类
        handler = new StopHandler(getLooper(),this);
    }

    /**
     * Writes the LAME tail, hands any partly filled frame and then the tail to the frame listener,
     * and closes the file. The file is closed and LAME released whatever flush returns; the stop
     * listener is told success either way.
     */
    protected void flushAndRelease() {
        //将MP3结尾信息写入buffer中
        final int flushResult = LameUtils.flush(mp3Buffer);
        try {
            if (flushResult > 0) {
                //添加到组合的listener中
                if (onFrameRecordedListener != null) {
                    // A partly filled batch goes out first, marked not last, so the listener gets
                    // bytes in file order before the tail.
                    if (frameSizeNowLength > 0) {
                        byte[] newFrame = new byte[frameSizeNowLength];
                        System.arraycopy(frameSizeByte, 0, newFrame, 0, frameSizeNowLength);
                        onFrameRecordedListener.onFrame(newFrame, false);
                        frameSizeNowLength = 0;
                    }
                    byte[] newFrame = new byte[flushResult];
                    System.arraycopy(mp3Buffer, 0, newFrame, 0, flushResult);
                    // The tail is the only frame marked last; clearing the listener afterwards
                    // stops any further delivery.
                    onFrameRecordedListener.onFrame(newFrame, true);
                    onFrameRecordedListener = null;
                }
                fileOutputStream.write(mp3Buffer, 0, flushResult);
            }
        } catch (IOException e) {
            e.printStackTrace();
            onErrorListener.onError(e.getMessage());
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                onErrorListener.onError(e.getMessage());
            }
            //释放LAME占用的内存
            LameUtils.close();
        }
        if (onStopListener != null) {
            onStopListener.success();
        }
    }

    /**
     * Shares the encoder thread's looper with the position notifications, so a stop message runs
     * after notifications already queued there.
     */
    public static class StopHandler extends Handler {

        private MP3DataEncoderThread encodeThread;

        public StopHandler(Looper looper, MP3DataEncoderThread encodeThread) {
            super(looper);
            this.encodeThread = encodeThread;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROCESS_STOP) {
                //处理缓冲区中的数据
                while (encodeThread.processData() > 0) {

                }
                // Clears messages still pending on this handler before LAME is released and the
                // file closed.
                removeCallbacksAndMessages(null);
                encodeThread.flushAndRelease();
                // Prepare the looper to get quit
                getLooper().quit();
            }
        }

    }

    /**
     * 获取发送结束录制的handler
     */
    protected Handler getHandler() {
        check();
        return handler;
    }

    /**
     * Throws IllegalStateException until start has created the handler.
     */
    protected void check() {
        if (handler == null) {
            throw new IllegalStateException();
        }
    }

    /**
     * 发送结束录制的消息
     */
    public void sendStopMessage() {
        check();
        //会将缓冲区的数据全部处理完
        handler.sendEmptyMessage(PROCESS_STOP);
    }

    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    /**
     * 将PCM转码并保存至文件
     */
    protected int processData() {
        if (channelCount == 1) {
            if (tasksOneChannel.size() > 0) {
                OneChannelData pcmBuffer = tasksOneChannel.remove(0);
                final short[] buffer = pcmBuffer.getData();
                final int readSize = pcmBuffer.getReadSize();
                //注意！由于buffer会被复用，所以不能直接添加到tasks，否则会改变内部数组
                final int encodedSize = LameUtils.encode(buffer, buffer, readSize, mp3Buffer);
                if (encodedSize > 0) {
                    //添加到组合的listener中
                    if (onFrameRecordedListener != null && frameSizeByte != null) {
                        Log.v("999ql","frameSizeNowLength:"+frameSizeNowLength +" | frameSizeLength:"+frameSizeLength);
                        // The held batch is emitted when adding this chunk would overflow it: with
                        // frameSizeLength 2048, 1500 held and 600 new, 2100 > 2048, so 1500 bytes
                        // go out and the 600 start a new batch. An empty batch is never emitted.
                        if(frameSizeNowLength > 0 && frameSizeNowLength+encodedSize > frameSizeLength) {
                            byte[] newFrame = new byte[frameSizeNowLength];
                            System.arraycopy(frameSizeByte, 0, newFrame, 0, frameSizeNowLength);
                            onFrameRecordedListener.onFrame(newFrame, false);
                            frameSizeNowLength = 0;
                        }
                        System.arraycopy(mp3Buffer, 0, frameSizeByte, frameSizeNowLength, encodedSize);
                        frameSizeNowLength+= encodedSize;
                    }
                    //处理，这里是写入到文件
                    try {
                        // The file gets every encoded chunk whether or not a frame listener is
                        // attached; a failed write is reported and that chunk is lost, but
                        // processing goes on.
                        fileOutputStream.write(mp3Buffer, 0, encodedSize);
                    } catch (IOException e) {
                        e.printStackTrace();
                        onErrorListener.onError(e.getMessage());
                    }
                }

                // Returning the consumed count tells the stop loop to keep draining.
                return readSize;
            }
        } else {
            if (tasksTwoChannel.size() > 0) {
                TwoChannelData pcmBuffer = tasksTwoChannel.remove(0);
                final int readSize = pcmBuffer.getReadSize();
                final int encodedSize = LameUtils.encode(pcmBuffer.getLeft(), pcmBuffer.getRight(), readSize, mp3Buffer);
                if (encodedSize > 0) {
                    //添加到组合的listener中
                    if (onFrameRecordedListener != null && frameSizeByte != null) {
                        // Same batching rule as the mono branch.
                        if(frameSizeNowLength > 0 && frameSizeNowLength+encodedSize > frameSizeLength) {
                            byte[] newFrame = new byte[frameSizeNowLength];
                            System.arraycopy(frameSizeByte, 0, newFrame, 0, frameSizeNowLength);
                            onFrameRecordedListener.onFrame(newFrame, false);
                            frameSizeNowLength = 0;
                        }
                        System.arraycopy(mp3Buffer, 0, frameSizeByte, frameSizeNowLength, encodedSize);
                        frameSizeNowLength+= encodedSize;
                    }
                    try {
                        fileOutputStream.write(mp3Buffer, 0, encodedSize);
                    } catch (IOException e) {
                        e.printStackTrace();
                        onErrorListener.onError(e.getMessage());
                    }
                }
                return readSize;
            }
        }
        // Nothing is queued for the current channel count.
        return 0;
    }

    /**
     * frameSize is in kilobytes, so 4 gives a 4096-byte batch; batching stays off until this is
     * called.
     */
    public void setFrameSize(int frameSize){
        this.frameSizeLength = frameSize * 1024;
        this.frameSizeByte = new byte[frameSizeLength];
    }
}
