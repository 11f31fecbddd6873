/*
 * Parcelable with no state: writeToParcel writes nothing and CREATOR builds a new instance without
 * reading the parcel.
 */
package com.mivorio.dev750372.app882357;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		public final AudioItem createFromParcel(Parcel in) { return new AudioItem(); }
		public final AudioItem[] newArray(int size) { return new AudioItem[size]; }
	};

	/**
	 * Private, so only CREATOR makes instances.
	 */
	private AudioItem() {}

	@Override public final int describeContents() { return 0; }
	@Override public final void writeToParcel(Parcel dest, int flags) {}
}
