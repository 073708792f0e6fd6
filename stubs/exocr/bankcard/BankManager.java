// Plain stand-in for the exocr card-recognition engine (exocr), an OCR engine that no registry serves
// and that is not rebuilt: takes the scan settings; no scan starts, so there is never a card.
package exocr.bankcard;

import android.app.Activity;
import android.view.View;

public class BankManager {

	private static final BankManager INSTANCE = new BankManager();

	public static BankManager getInstance() {
		return INSTANCE;
	}

	public static void setPackageName(String packageName) {
	}

	public void showLogo(boolean show) {
	}

	public void setFlash(boolean flash) {
	}

	public void setView(View view, ViewEvent event) {
	}

	public void recognize(ViewEvent event, Activity activity) {
	}

	public void stopRecognize() {
	}

	public EXBankCardInfo getCardInfo() {
		return null;
	}
}
