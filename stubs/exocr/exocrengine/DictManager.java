// Plain stand-in for the exocr card-recognition engine (exocr), an OCR engine that no registry serves
// and that is not rebuilt: there is no dictionary to load.
package exocr.exocrengine;

import android.content.Context;

public class DictManager {

	public static void InitDict(Context context) {
	}
}
