package app.browser.ui;

import android.webkit.PermissionRequest;

import app.util.Marker;

import com.rendanix.browser.MainActivity;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public final class PermissionResponseCallback implements Function1 {
  public final PermissionRequest request;
  public final ArrayList prompt;
  public final String[] sensitive;
  public final MainActivity activity;

  public PermissionResponseCallback(PermissionRequest permissionRequest, ArrayList arrayList,
      String[] strArr, MainActivity mainActivity) {
    this.request = permissionRequest;
    this.prompt = arrayList;
    this.sensitive = strArr;
    this.activity = mainActivity;
  }

  @Override // kotlin.jvm.functions.Function1
  public final Object invoke(Object obj) {
    // A refusal denies the whole request. On acceptance, if no Android permissions are left to ask
    // for, the sensitive resources are granted at once. Otherwise the runtime prompt runs first.
    if (!((Boolean) obj).booleanValue()) {
      this.request.deny();
    } else if (this.prompt.isEmpty()) {
      this.request.grant(this.sensitive);
    } else {
      MainActivity mainActivity = this.activity;
      String[] array = (String[]) this.prompt.toArray(new String[0]);
      mainActivity.askPermissions(array, new MultiCallback(this.request, 2, this.sensitive));
    }
    return Marker.UNIT;
  }
}
