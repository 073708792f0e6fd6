// Plain stand-in for the exocr card-recognition engine (exocr), an OCR engine that no registry serves
// and that is not rebuilt: keeps the scan settings; a scan shows the app's overlay view over the screen, with
// no camera preview under it; no card and no photo is read, so there is never a result.
package exocr.idcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import exocr.engine.DataCallBack;
import exocr.exocrengine.EXIDCardResult;

public class IDCardManager {

	private static final IDCardManager INSTANCE = new IDCardManager();

	private int scanMode;

	private View view;

	public static IDCardManager getInstance() {
		return INSTANCE;
	}

	public static void setPackageName(String packageName) {
	}

	public void setScanMode(int scanMode) {
		this.scanMode = scanMode;
	}

	public int getScanMode() {
		return scanMode;
	}

	public void setShowLogo(boolean showLogo) {
	}

	public void setFront(boolean front) {
	}

	public void setTipErrorColor(int color) {
	}

	public void setTipFrontErrorText(String text) {
	}

	public void setFlash(boolean flash) {
	}

	public void setView(View view) {
		this.view = view;
	}

	public void recognize(DataCallBack callBack, Activity activity) {
		if (view != null && view.getParent() == null) {
			activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void recoContinueWithSwitchSide(boolean front) {
	}

	public void stopRecognize() {
	}

	public void openPhoto() {
	}

	/** Null: no card is read without the engine. */
	public EXIDCardResult recPhoto(Bitmap bitmap) {
		return null;
	}

	public EXIDCardResult getResult() {
		return null;
	}
}
