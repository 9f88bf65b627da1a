/*
 * Holds the result code and optional Intent returned by a launched activity, and writes both to a
 * Parcel so the pair can be saved and restored; reading is left to a ParcelCreator instance.
 */
package activityresult;

import parcel.ParcelCreator;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityResult implements Parcelable {
    /**
     * Android requires a public static CREATOR on every Parcelable; its reads must follow
     * writeToParcel's order: the int code, the presence flag, then the Intent.
     */
    public static final Parcelable.Creator<ActivityResult> CREATOR = new ParcelCreator(8);
    public final int resultCode;
    public final Intent data;

    public ActivityResult(Intent intent, int resultCode) {
        this.resultCode = resultCode;
        this.data = intent;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ActivityResult{resultCode=");
        String codeName;
        int code = this.resultCode;
        // RESULT_OK and RESULT_CANCELED print by name; any other code prints as a number.
        if (code != Activity.RESULT_OK) {
            if (code != Activity.RESULT_CANCELED) {
                // For example, a code of 5 prints as ActivityResult{resultCode=5, data=null} when
                // no Intent came back.
                codeName = String.valueOf(code);
            } else {
                codeName = "RESULT_CANCELED";
            }
        } else {
            codeName = "RESULT_OK";
        }
        sb.append(codeName);
        sb.append(", data=");
        sb.append(this.data);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeInt(this.resultCode);
        // The flag tells the reader whether an Intent follows: code -1 with null data writes just
        // -1 and then 0.
        parcel.writeInt(this.data != null ? 1 : 0);
        if (this.data != null) {
            this.data.writeToParcel(parcel, flags);
        }
    }
}
