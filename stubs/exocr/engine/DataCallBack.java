// Plain stand-in for the exocr card-recognition engine (exocr), an OCR engine that no registry serves
// and that is not rebuilt: told whether a scan found a card, or that the camera may not be used.
package exocr.engine;

public interface DataCallBack {

	void onCardDetected(boolean isDetected);

	void onCameraDenied();
}
