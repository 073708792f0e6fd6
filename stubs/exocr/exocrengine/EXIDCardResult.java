// Plain stand-in for the exocr card-recognition engine (exocr), an OCR engine that no registry serves
// and that is not rebuilt: the fields read from an identity card.
package exocr.exocrengine;

import android.graphics.Bitmap;

public class EXIDCardResult {

	/** 1 for the front (portrait) side, 2 for the back. */
	public int type;
	/** 1 once both sides were read in the two-side scan mode. */
	public int isComplete;
	public String name;
	public String sex;
	public String nation;
	public String birth;
	public String address;
	public String cardnum;
	public String office;
	public String validdate;
	public Bitmap stdCardIm;
}
