/*
 * Holds a tab's name, active flag and icon id, and lets it be passed between components in a
 * Parcel. writeToParcel writes the name, then the active flag as a byte, then the icon id. The
 * private Parcel constructor must read them back in that same order.
 */
package com.galreria.ultimatechallenge;

import android.os.Parcel;
import android.os.Parcelable;

class ExerciseTab implements Parcelable {

	/**
	 * Parcel readers look up this static field by name to rebuild tabs and arrays of tabs.
	 */
	public static final Creator<ExerciseTab> CREATOR = new Creator<ExerciseTab>() {
		@Override
		public ExerciseTab createFromParcel(Parcel in) {
			return new ExerciseTab(in);
		}

		@Override
		public ExerciseTab[] newArray(int size) {
			return new ExerciseTab[size];
		}
	};
	/**
	 * Only the icon id is fixed; the name and active flag can change after construction.
	 */
	private final int mIconId;
	private String mTabNameStr;
	private boolean mActive;

// constructors / destructors

	public ExerciseTab(String tabNameStr, boolean active, int iconId) {
		mTabNameStr = tabNameStr;
		mActive = active;
		mIconId = iconId;
	}// ExerciseTab()

	private ExerciseTab(Parcel in) {
		mTabNameStr = in.readString();
		// Any nonzero byte reads as active, and writeToParcel writes only 1 or 0.
		mActive = in.readByte() != 0;
		mIconId = in.readInt();
	}// ExerciseTab()

// public functions

	@Override
	public int describeContents() {
		return 0;
	}// describeContents()

	public int getIconId() {
		return (mIconId);
	}// getIconId()

	public String getTabNameStr() {
		return (mTabNameStr);
	}// getTabNameStr()

	public boolean isActive() {
		return (mActive);
	}// isActive()

	public void setActive(boolean active) {
		mActive = active;
	}// setActive()

	public void setTabNameStr(String newName) {
		mTabNameStr = newName;
	}// setTabNameStr()

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTabNameStr);
		dest.writeByte((byte) (mActive ? 1 : 0));
		dest.writeInt(mIconId);
	}// writeToParcel()
}// ExerciseTab
