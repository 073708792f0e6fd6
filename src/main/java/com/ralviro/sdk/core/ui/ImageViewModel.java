/*
 * Carries a picture's Uri and its picked flag, and can travel in Bundles or Intents as a
 * Parcelable. The Parcel constructor must read fields in the order writeToParcel writes them: the
 * Uri, then one byte for the flag.
 */
package com.ralviro.sdk.core.ui;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture in the gallery and whether the user has picked it.
 */
public class ImageViewModel implements Parcelable {

    private Uri uri;
    private boolean selected;

    public ImageViewModel(Uri uri) {
        this.uri = uri;
    }

    protected ImageViewModel(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        // Any non-zero byte reads as selected; writeToParcel writes only 1 or 0.
        selected = in.readByte() != 0;
    }

    public static final Creator<ImageViewModel> CREATOR = new Creator<ImageViewModel>() {
        @Override
        public ImageViewModel createFromParcel(Parcel in) {
            return new ImageViewModel(in);
        }

        @Override
        public ImageViewModel[] newArray(int size) {
            return new ImageViewModel[size];
        }
    };

    public Uri getUri() {
        return uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void toggleSelected() {
        selected = !selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
