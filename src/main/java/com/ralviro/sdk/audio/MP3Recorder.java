/*
 * Records PCM with AudioRecord and turns it into an MP3 file through an MP3DataEncoderThread.
 * start sizes the buffer, initialises LameUtils, starts the encoder thread and points
 * AudioRecord's position notifications at it. It then launches a high-priority recording thread
 * that reads chunks and queues them on the encoder. pause, resume and stop reach that thread only
 * through the isPause and isRecording flags and the lock object. When its loop ends, the thread
 * releases AudioRecord and sends the encoder its stop message, so the stop listener hears back
 * after the last bytes are written.
 */
package com.ralviro.sdk.audio;

import android.annotation.TargetApi;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.ralviro.sdk.audio.interf.IAudioRecorder;
import com.ralviro.sdk.audio.interf.OnErrorListener;
import com.ralviro.sdk.audio.interf.OnFrameRecordedListener;
import com.ralviro.sdk.audio.interf.OnStopListener;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 生成MP3.
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class MP3Recorder implements IAudioRecorder {
    /**
     * Recording limit in milliseconds; the loop stops itself once recordTime exceeds it.
     */
    private long duration = 60 * 1000L;
    /**
     * Elapsed milliseconds since start minus pauseTime, refreshed once per loop pass.
     */
    private long recordTime = 0;
    private long pauseTime = 0;
    protected File recordFile;
    protected int bufferSize;
    //采样频率
    protected int sampleRateInHz = 44100;
    protected ChannelConfig channelConfig = ChannelConfig.CHANNEL_IN_STEREO;
    /**
     * Kilobyte batch size, forwarded to the encoder's setFrameSize only by the listener variant of
     * start.
     */
    private int frameSize = -1;
    //音频输入源
    protected int audioSource = MediaRecorder.AudioSource.MIC;
    private final int DEFAULT_LAME_MP3_QUALITY = 7;
    /**
     * Bit rate in kbps handed to LameUtils.init; setBitRate converts from bits per second.
     */
    private int lameMP3BitRate = 192;
    //缓冲区按此帧数对齐，也是位置通知的周期
    protected final int FRAME_COUNT = 160;
    /**
     * Reusable read buffers owned by the recording thread, shorts for mono and bytes for stereo;
     * the encoder copies each chunk, so reuse does not alter queued data.
     */
    private short[] PCMBuffer;
    private byte[] PCMBufferByte;
    private OnErrorListener onErrorListener;

    protected EncodingPCM encodingPcm = EncodingPCM.ENCODING_PCM_16BIT;
    protected boolean isRecording = false;
    protected AudioRecord audioRecord = null;
    private MP3DataEncoderThread dataEncodeThread;
    protected boolean isPause = false;
    /**
     * Guards the paused wait: the loop waits on it, and resume and stop notify it.
     */
    protected Object lock = new Object();

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setSampleRateInHz(int sampleRateInHz) {
        this.sampleRateInHz = sampleRateInHz;
    }

    @Override
    public void setChannelConfig(int channelConfig) {
        // 1 selects mono; any other value, including 2, selects stereo.
        if (channelConfig == 1) {
            this.channelConfig = ChannelConfig.CHANNEL_IN_MONO;
        } else {
            this.channelConfig = ChannelConfig.CHANNEL_IN_STEREO;
        }
    }

    @Override
    public void setBitRate(int bitRate) {
        // For example, 128000 becomes 128.
        lameMP3BitRate = bitRate / 1000;
    }

    @Override
    public void setAudioSource(String audioSource) {
        // An unknown name leaves the current source unchanged; "auto" maps to the same source as
        // "voice_communication".
        switch (audioSource) {
            case "mic":
                this.audioSource = MediaRecorder.AudioSource.MIC;
                break;
            case "camcorder":
                this.audioSource = MediaRecorder.AudioSource.CAMCORDER;
                break;
            case "auto":
                this.audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                break;
            case "voice_communication":
                this.audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                break;
            case "voice_recognition":
                this.audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
                break;
        }
    }

    @Override
    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }


    /**
     * 是否正在录制
     */
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void pause() {
        // Capture is halted first; the loop sees isPause on its next pass and blocks on lock until
        // resume or stop.
        audioRecord.stop();
        isPause = true;
    }

    @Override
    public void resume() {
        // Capture restarts before the waiting loop is woken, so its next read has data.
        audioRecord.startRecording();
        synchronized (lock) {
            isPause = false;
            lock.notifyAll();
        }
    }

    @Override
    public void stop(OnStopListener onStopListener) {
        // The listener reaches the encoder before the loop can exit, so it is in place when the
        // stop message flushes the file; clearing isPause and notifying also frees a paused loop
        // to see isRecording is false.
        dataEncodeThread.setOnStopListener(onStopListener);
        isRecording = false;
        synchronized (lock) {
            isPause = false;
            lock.notifyAll();
        }
    }

    /**
     * Ends the loop without touching the stop listener; the loop itself calls this when duration
     * runs out.
     */
    public void stop() {
        isRecording = false;
    }

    @Override
    public long getRecordTime() {
        return recordTime;
    }

    /**
     * 开始录制
     *
     * @param file    录制保存的地址
     */
    @Override
    public void start(File file) {
        // A second start while recording is ignored.
        if (isRecording) {
            return;
        }
        isRecording = true;
        final long startTime = System.currentTimeMillis();
        recordTime = 0;
        pauseTime = 0;
        // Any old file is removed; the encoder opens the path afresh.
        if (file.exists()) {
            file.delete();
        }
        recordFile = file;
        //开始录制
        bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig.getChannelMask(),
                encodingPcm.getAudioFormat());

        // Rounds the buffer up to a whole multiple of FRAME_COUNT frames. For example, with 4
        // bytes per frame and a minimum of 3528 bytes: 882 frames, 882 % 160 = 82, so 882 + 78 =
        // 960 frames, or 3840 bytes. An exact multiple is kept as is.
        final int bytesPerFrame = encodingPcm.getBytesPerFrame();
        final int frameSize = bufferSize / bytesPerFrame;
        if (frameSize % FRAME_COUNT != 0) {
            bufferSize = (frameSize + (FRAME_COUNT - frameSize % FRAME_COUNT)) * bytesPerFrame;
        }
        audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig.getChannelMask(),
                encodingPcm.getAudioFormat(), bufferSize);
        PCMBuffer = new short[bufferSize];
        PCMBufferByte = new byte[bufferSize];
        LameUtils.init(sampleRateInHz, channelConfig.getChannelCount(), sampleRateInHz, lameMP3BitRate, DEFAULT_LAME_MP3_QUALITY);
        //开启编码线程
        try {
            // If the file cannot be opened, the AudioRecord is released and isRecording cleared,
            // so start can be tried again.
            dataEncodeThread = new MP3DataEncoderThread(recordFile, bufferSize);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (onErrorListener != null) {
                onErrorListener.onError(e.getMessage());
            }
            audioRecord.release();
            audioRecord = null;
            isRecording = false;
            return;
        }
        dataEncodeThread.setChannelCount(channelConfig.getChannelCount());
        // The encoder must be started before getHandler, which throws otherwise; passing its
        // handler makes the position callbacks run on the encoder thread.
        dataEncodeThread.start();
        audioRecord.setRecordPositionUpdateListener(dataEncodeThread, dataEncodeThread.getHandler());
        // A callback every 160 frames, each encoding one queued chunk.
        audioRecord.setPositionNotificationPeriod(FRAME_COUNT);
        audioRecord.startRecording();

        Runnable runnable = () -> {
            int type = Process.THREAD_PRIORITY_URGENT_AUDIO;
            Process.setThreadPriority(type);
            while (isRecording) {
                synchronized (lock) {
                    try {
                        if (isPause) {
                            // Only time spent blocked here counts toward pauseTime.
                            long pauseStartTime = System.currentTimeMillis();
                            lock.wait();
                            pauseTime += (System.currentTimeMillis() - pauseStartTime);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        onErrorListener.onError(e.getMessage());
                    }

                    // For example, 70 s after start with 15 s paused gives 55 s, which is under
                    // the default 60 s limit.
                    recordTime = (System.currentTimeMillis() - startTime) - pauseTime;
                    if (recordTime > duration) {
                        // This only clears isRecording; the current pass still reads and queues
                        // one more chunk before the loop exits.
                        stop();
                    }
                    Log.v("threadA","while");

                    if (channelConfig.getChannelCount() == 1) {//单声道
                        // Failed or empty reads queue nothing.
                        int readSize = audioRecord.read(PCMBuffer, 0, bufferSize);
                        if (readSize > 0) {
                            dataEncodeThread.addOneChannelTask(PCMBuffer, readSize);
                        }
                    } else {
                        int readSize = audioRecord.read(PCMBufferByte, 0, bufferSize);
                        // Stereo 16-bit PCM is 4 bytes per sample pair, so readSize / 4 pairs. A
                        // negative readSize from read is clamped to zero here.
                        short[] left = new short[Math.max(readSize, 0) / 4];
                        short[] rigth = new short[Math.max(readSize, 0) / 4];
                        int k = 0;
                        // Bytes arrive as interleaved 16-bit little-endian pairs, left then right.
                        // For readSize 8: i = 0 fills left[0], i = 2 fills right[0] and k becomes
                        // 1, i = 4 fills left[1], i = 6 fills right[1] and k becomes 2, so k
                        // counts complete pairs.
                        for (int i = 0; i < readSize; i += 2) {
                            // 由高位和低位组成16bit数据
                            byte temp0 = this.PCMBufferByte[i];
                            byte temp1 = this.PCMBufferByte[i + 1];

                            short res;
                            res = byteToShortLE(temp0, temp1);
                            if (i % 4 == 0) {
                                left[k] = res;
                            } else {
                                rigth[k++] = res;
                            }
                        }

                        if (k > 0) {
                            dataEncodeThread.addTwoChannelTask(left, rigth, k);
                        }
                    }
                }
            }
            //录制结束
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
            dataEncodeThread.sendStopMessage();
        };
        new Thread(runnable).start();
    }

    /**
     * 将小端序的低位字节和高位字节组成一个short
     *
     * @param ss 低位字节
     * @param sf 高位字节
     */
    private short byteToShortLE(byte ss, byte sf) {
        // Masking the low byte keeps its sign extension off the high byte: 0x34 and 0x12 give
        // 0x1234, while 0xFE and 0xFF give 0xFFFE, which the cast turns into -2.
        int s;
        s = (0x000000ff & ss) | ((0x000000ff & sf) << 8);
        return (short) s;
    }

    /**
     * 开始录制
     *
     * @param file    录制保存的地址
     * @param onFrameRecordedListener 帧率回调
     */
    @Override
    public void start(File file,final OnFrameRecordedListener onFrameRecordedListener,OnErrorListener onErrorListener) {
        // Same flow as start(File), but the frame listener, frame size and error listener are
        // wired into the encoder before it starts.
        if (isRecording) {
            return;
        }
        isRecording = true;
        // Kept so the recording thread can report an interrupted wait.
        this.onErrorListener =onErrorListener;
        final long startTime = System.currentTimeMillis();
        recordTime = 0;
        pauseTime = 0;
        if (file.exists()) {
            file.delete();
        }
        recordFile = file;
        //开始录制
        bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig.getChannelMask(),
                encodingPcm.getAudioFormat());

        final int bytesPerFrame = encodingPcm.getBytesPerFrame();
        final int frameSize = bufferSize / bytesPerFrame;
        if (frameSize % FRAME_COUNT != 0) {
            bufferSize = (frameSize + (FRAME_COUNT - frameSize % FRAME_COUNT)) * bytesPerFrame;
        }
        audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig.getChannelMask(),
                encodingPcm.getAudioFormat(), bufferSize);
        PCMBuffer = new short[bufferSize];
        PCMBufferByte = new byte[bufferSize];
        LameUtils.init(sampleRateInHz, channelConfig.getChannelCount(), sampleRateInHz, lameMP3BitRate, DEFAULT_LAME_MP3_QUALITY);
        //开启编码线程
        try {
            dataEncodeThread = new MP3DataEncoderThread(recordFile, bufferSize);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onErrorListener.onError(e.getMessage());
            audioRecord.release();
            audioRecord = null;
            isRecording = false;
            return;
        }
        dataEncodeThread.setChannelCount(channelConfig.getChannelCount());
        dataEncodeThread.setOnFrameRecordListener(onFrameRecordedListener);
        // Sets up the encoder's batch buffer before start, so batching is active from the first
        // chunk.
        dataEncodeThread.setFrameSize(this.frameSize);
        dataEncodeThread.setOnErrorListener(onErrorListener);
        dataEncodeThread.start();
        // As in start(File), the encoder is already running, so getHandler does not throw.
        audioRecord.setRecordPositionUpdateListener(dataEncodeThread, dataEncodeThread.getHandler());
        audioRecord.setPositionNotificationPeriod(FRAME_COUNT);
        audioRecord.startRecording();

        Runnable runnable = () -> {
            int type = Process.THREAD_PRIORITY_URGENT_AUDIO;
            Process.setThreadPriority(type);
            while (isRecording) {
                synchronized (lock) {
                    try {
                        if (isPause) {
                            long pauseStartTime = System.currentTimeMillis();
                            lock.wait();
                            pauseTime += (System.currentTimeMillis() - pauseStartTime);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        onErrorListener.onError(e.getMessage());
                    }

                    recordTime = (System.currentTimeMillis() - startTime) - pauseTime;
                    if (recordTime > duration) {
                        // Same duration cut-off as in start(File).
                        stop();
                    }
                    Log.v("threadA","while");

                    if (channelConfig.getChannelCount() == 1) {//单声道
                        int readSize = audioRecord.read(PCMBuffer, 0, bufferSize);
                        if (readSize > 0) {
                            dataEncodeThread.addOneChannelTask(PCMBuffer, readSize);
                        }
                    } else {
                        int readSize = audioRecord.read(PCMBufferByte, 0, bufferSize);
                        // A negative readSize is clamped as in start(File); 4 bytes make one
                        // stereo pair.
                        short[] left = new short[Math.max(readSize, 0) / 4];
                        short[] rigth = new short[Math.max(readSize, 0) / 4];
                        int k = 0;
                        for (int i = 0; i < readSize; i += 2) {
                            // 由高位和低位组成16bit数据
                            byte temp0 = this.PCMBufferByte[i];
                            byte temp1 = this.PCMBufferByte[i + 1];

                            short res;
                            res = byteToShortLE(temp0, temp1);
                            if (i % 4 == 0) {
                                left[k] = res;
                            } else {
                                rigth[k++] = res;
                            }
                        }

                        if (k > 0) {
                            dataEncodeThread.addTwoChannelTask(left, rigth, k);
                        }
                    }
                }
            }
            //录制结束
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
            dataEncodeThread.sendStopMessage();
        };
        new Thread(runnable).start();
    }
}
