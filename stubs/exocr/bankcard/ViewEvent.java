// Plain stand-in for the exocr card-recognition engine (exocr), an OCR engine that no registry serves
// and that is not rebuilt: told whether a bank card scan succeeded, or that the camera may not be used.
package exocr.bankcard;

public interface ViewEvent {

	void onBankCardDetected(boolean success);

	void onCameraDenied();
}
