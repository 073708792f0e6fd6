// Plain stand-in for the exocr card-recognition engine (exocr), an OCR engine that no registry serves
// and that is not rebuilt: the fields read from an identity card, kept across a screen's restart.
package exocr.exocrengine;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class EXIDCardResult implements Parcelable {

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

	public EXIDCardResult() {
	}

	private EXIDCardResult(Parcel in) {
		type = in.readInt();
		isComplete = in.readInt();
		name = in.readString();
		sex = in.readString();
		nation = in.readString();
		birth = in.readString();
		address = in.readString();
		cardnum = in.readString();
		office = in.readString();
		validdate = in.readString();
		stdCardIm = in.readParcelable(Bitmap.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(type);
		out.writeInt(isComplete);
		out.writeString(name);
		out.writeString(sex);
		out.writeString(nation);
		out.writeString(birth);
		out.writeString(address);
		out.writeString(cardnum);
		out.writeString(office);
		out.writeString(validdate);
		out.writeParcelable(stdCardIm, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<EXIDCardResult> CREATOR = new Creator<EXIDCardResult>() {
		@Override
		public EXIDCardResult createFromParcel(Parcel in) {
			return new EXIDCardResult(in);
		}

		@Override
		public EXIDCardResult[] newArray(int size) {
			return new EXIDCardResult[size];
		}
	};
}
