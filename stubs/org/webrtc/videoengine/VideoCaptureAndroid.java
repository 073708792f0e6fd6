// Plain stand-in for the WebRTC video engine's camera capture (org.webrtc.videoengine), a native video
// engine that no registry serves in this old form and that is not rebuilt: no engine opens a camera
// here, so there is never a current one.
package org.webrtc.videoengine;

import android.hardware.Camera;

public class VideoCaptureAndroid {

	public static Camera cameraCurrent;
}
