/* Stand-in for the Doodle image editor library the app renamed to com.bratetia.library.media.doodle (no registry serves it). Called members only. */
package com.bratetia.library.media.doodle;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/** The editor's options, handed to the editor screen as an intent extra. */
public class DoodleParams implements Parcelable {
    public String mImagePath;
    public String mSavePath;
    public String mSaveToAlbumDir;
    public boolean mNeedSaveToAlbum;
    public boolean mOptimizeDrawing = true;
    public float mPaintUnitSize;
    public float mPaintPixelSize;
    public int mPaintColor = Color.RED;
    public float mZoomerScale = 2.5f;
    public boolean mSupportScaleItem = true;
    public boolean mIsDrawableOutside;
    public float mMinScale = 0.25f;
    public float mMaxScale = 5f;

    public DoodleParams() {
    }

    protected DoodleParams(Parcel in) {
        mImagePath = in.readString();
        mSavePath = in.readString();
        mSaveToAlbumDir = in.readString();
        mNeedSaveToAlbum = in.readInt() != 0;
        mOptimizeDrawing = in.readInt() != 0;
        mPaintUnitSize = in.readFloat();
        mPaintPixelSize = in.readFloat();
        mPaintColor = in.readInt();
        mZoomerScale = in.readFloat();
        mSupportScaleItem = in.readInt() != 0;
        mIsDrawableOutside = in.readInt() != 0;
        mMinScale = in.readFloat();
        mMaxScale = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImagePath);
        dest.writeString(mSavePath);
        dest.writeString(mSaveToAlbumDir);
        dest.writeInt(mNeedSaveToAlbum ? 1 : 0);
        dest.writeInt(mOptimizeDrawing ? 1 : 0);
        dest.writeFloat(mPaintUnitSize);
        dest.writeFloat(mPaintPixelSize);
        dest.writeInt(mPaintColor);
        dest.writeFloat(mZoomerScale);
        dest.writeInt(mSupportScaleItem ? 1 : 0);
        dest.writeInt(mIsDrawableOutside ? 1 : 0);
        dest.writeFloat(mMinScale);
        dest.writeFloat(mMaxScale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DoodleParams> CREATOR = new Creator<DoodleParams>() {
        @Override
        public DoodleParams createFromParcel(Parcel in) {
            return new DoodleParams(in);
        }

        @Override
        public DoodleParams[] newArray(int size) {
            return new DoodleParams[size];
        }
    };
}
