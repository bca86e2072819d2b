package com.melsavia.android_melsavia_ble.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator of Result; Result writes no fields, so a plain Result is read back.
 */
class ResultCreator implements Parcelable.Creator<Result> {

	@Override
	public Result createFromParcel(Parcel in) {
		// This always builds a plain Result, whatever subclass was written, so subclass fields are
		// not restored.
		return new Result(in);
	}

	@Override
	public Result[] newArray(int size) {
		return new Result[size];
	}
}
