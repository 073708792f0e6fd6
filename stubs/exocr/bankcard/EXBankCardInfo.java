// Plain stand-in for the exocr card-recognition engine (exocr), an OCR engine that no registry serves
// and that is not rebuilt: the fields read from a bank card.
package exocr.bankcard;

import android.graphics.Bitmap;

public class EXBankCardInfo {

	public Bitmap bitmap;
	public String strNumbers;
	public String strValid;
	public String strCardType;
	public String strCardName;
	public String strBankName;
}
