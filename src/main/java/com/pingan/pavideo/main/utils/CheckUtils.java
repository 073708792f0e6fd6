/*
 * Probes whether the camera and microphone can actually be used, storing each result in a health
 * flag on the native engine class and returning that flag. cameraCheck opens and releases each
 * camera index in turn, while recordCheck records briefly from the microphone and treats a
 * non-positive read as failure. Both methods overwrite the shared flags, so callers see the
 * outcome of the latest probe.
 */
package com.pingan.pavideo.main.utils;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.pingan.pavideo.crash.utils.LogM;
import com.pingan.pavideo.jni.LDEngineDemo;

public class CheckUtils {
    private static final String TAG = "CheckUtils";

    public static boolean cameraCheck() {

        // Each camera overwrites videoHealthyFlag, so the returned value is that of the last index
        // tried: a failing first camera followed by a working second returns true. With no
        // cameras, the loop is skipped and the flag's prior value is returned.
        for (int camIdx = 0, cameraCount = Camera.getNumberOfCameras(); camIdx < cameraCount; camIdx++) {
            Camera cam = null;
            try {
                LogM.e(TAG, "cameraCheck-open-start");
                cam = Camera.open(camIdx);
                LDEngineDemo.videoHealthyFlag = true;
                LogM.e(TAG, "cameraCheck-open-end");
            } catch(RuntimeException e){
                e.printStackTrace();
                LDEngineDemo.videoHealthyFlag = false;
                LogM.e(TAG, "cameraCheck-open-RuntimeException");
            } catch(Exception e){
                e.printStackTrace();
                LDEngineDemo.videoHealthyFlag = false;
                LogM.e(TAG, "cameraCheck-open-Exception");
            } finally{
                try {
                    cam.release();
                } catch (Exception e) {
                    LDEngineDemo.videoHealthyFlag = false;
                    e.printStackTrace();
                    LogM.e(TAG, "cameraCheck-release-Exception");
                }
            }
        }
        LogM.e(TAG, "cameraCheck-LDEngineDemo.videoHealthyFlag=" + LDEngineDemo.videoHealthyFlag);
        return LDEngineDemo.videoHealthyFlag;
    }

    /**
     * 录音功能检测
     */
    public static boolean recordCheck() {
        // The probe format is 11025 Hz, mono, 16-bit PCM, using the platform's minimum buffer size
        // for that format.
        int frequency = 11025;  
        int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;  
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;  
       
           AudioRecord audioRecord = null;
          try { 
            int bufferSize = AudioRecord.getMinBufferSize(frequency,  
                   channelConfiguration, audioEncoding);

               audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,  
                       channelConfiguration, audioEncoding, bufferSize);  

               // The buffer holds bufferSize shorts and read asks for bufferSize shorts; r is the
               // count read or a negative error code.
               short[] buffer = new short[bufferSize];  
                audioRecord.startRecording();  
                int r = audioRecord.read(buffer, 0, bufferSize);
                Log.e(TAG, "recUtils--readBytes=" +r);
               // The flag is set to true first and then cleared when read returns zero or less, so
               // a read that yields no samples counts as a failed microphone.
               LDEngineDemo.voiceHealthyFlag = true;
                if (r<= 0) {  
                    LogM.e(TAG,"录音功能异常");
                    LDEngineDemo.voiceHealthyFlag = false;
               } 

           } catch (IllegalArgumentException e) {  
               e.printStackTrace();  
               LDEngineDemo.voiceHealthyFlag = false;
               LogM.e(TAG,"cameraCheck-recordCheck-IllegalArgumentException");
          }catch (IllegalStateException e){
            e.printStackTrace();
            LDEngineDemo.voiceHealthyFlag = false;
            LogM.e(TAG,"cameraCheck-recordCheck-IllegalStateException");
          }catch(Exception e){
            e.printStackTrace();
            LDEngineDemo.voiceHealthyFlag = false;
            LogM.e(TAG,"cameraCheck-recordCheck-Exception");
          }finally { 
            try {
           // stop and release run whether or not the probe succeeded; audioRecord is null only if
           // an exception came before construction finished.
           if(audioRecord!=null){
               audioRecord.stop();  
               audioRecord.release(); 
           }
            }catch (IllegalStateException e) {
            	LDEngineDemo.voiceHealthyFlag = false;
                e.printStackTrace();
                LogM.e(TAG,"cameraCheck-recordCheck-release-Exception");
                // If stop throws IllegalStateException, the recorder is still released and the
                // method returns false from here.
                audioRecord.release();
                return false;
            }
               
           } 
          LogM.e(TAG,"cameraCheck-LDEngineDemo.voiceHealthyFlag="+LDEngineDemo.voiceHealthyFlag);
           return LDEngineDemo.voiceHealthyFlag;
        }

}
