/*
 * Holds one capture request and lets it travel inside an Intent extra as a Parcelable; values are
 * set once in a constructor and afterwards only read through getters. CREATOR rebuilds the object
 * on the receiving side through the Parcel constructor.
 */
package cn.com.solrinix.kaihu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * H5 调起拍照或录像的参数：type 为 picture 或 video，direction 为 front 或 behind，
 * maxLongTime 为录像的最长秒数，callback 为结果回传的 JS 函数名
 */
public class KhDataBean implements Parcelable {

	private String type;
	private String direction;
	private int maxLongTime;
	private String callback;

	public KhDataBean(String type, String direction, int maxLongTime, String callback) {
		this.type = type;
		this.direction = direction;
		this.maxLongTime = maxLongTime;
		this.callback = callback;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one side without
	 * the other would shift every later value.
	 */
	protected KhDataBean(Parcel in) {
		type = in.readString();
		direction = in.readString();
		maxLongTime = in.readInt();
		callback = in.readString();
	}

	public String getType() {
		return type;
	}

	public String getDirection() {
		return direction;
	}

	public int getMaxLongTime() {
		return maxLongTime;
	}

	public String getCallback() {
		return callback;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(direction);
		dest.writeInt(maxLongTime);
		dest.writeString(callback);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<KhDataBean> CREATOR = new Creator<KhDataBean>() {
		@Override
		public KhDataBean createFromParcel(Parcel in) {
			return new KhDataBean(in);
		}

		@Override
		public KhDataBean[] newArray(int size) {
			return new KhDataBean[size];
		}
	};
}
