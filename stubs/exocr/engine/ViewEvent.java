// Plain stand-in for the exocr card-recognition engine (exocr), an OCR engine that no registry serves
// and that is not rebuilt: a scan's callback that also draws the scanning frame.
package exocr.engine;

import android.graphics.Rect;

public interface ViewEvent extends DataCallBack {

	void invalideView(int orientation);

	Rect getRectByOrientation(int deviceRotation);
}
