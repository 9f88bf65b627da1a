// Stand-in for the androidx Parcelable.Creator of ActivityResult (kind 8) and IntentSenderRequest (kind 9).
package parcel;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import activityresult.ActivityResult;
import activityresult.IntentSenderRequest;

/**
 * Kind 8 rebuilds an ActivityResult; every other kind is read as an IntentSenderRequest, in the
 * field order the androidx classes write.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        if (kind == 8) {
            int resultCode = parcel.readInt();
            Intent data = parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel);
            return new ActivityResult(data, resultCode);
        }
        IntentSender sender = parcel.readParcelable(IntentSender.class.getClassLoader());
        Intent fillIn = parcel.readParcelable(Intent.class.getClassLoader());
        int flagsMask = parcel.readInt();
        int flagsValues = parcel.readInt();
        return new IntentSenderRequest(sender, fillIn, flagsMask, flagsValues);
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 8 ? new ActivityResult[size] : new IntentSenderRequest[size];
    }
}
