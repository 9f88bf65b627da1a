package app.browser.ui;

import android.webkit.PermissionRequest;

import app.util.Marker;

import com.rendanix.browser.MainActivity;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public final class PermissionResponseCallback implements Function1 {
  public final PermissionRequest request;
  public final ArrayList permissions;
  public final String[] resources;
  public final MainActivity activity;

  public PermissionResponseCallback(PermissionRequest request, ArrayList permissions,
      String[] resources, MainActivity activity) {
    this.request = request;
    this.permissions = permissions;
    this.resources = resources;
    this.activity = activity;
  }

  @Override
  public final Object invoke(Object accepted) {
    // A refusal denies the whole request. On acceptance, if no Android permissions are left to ask
    // for, the requested resources are granted at once. Otherwise the runtime prompt runs first.
    if (!((Boolean) accepted).booleanValue()) {
      this.request.deny();
    } else if (this.permissions.isEmpty()) {
      this.request.grant(this.resources);
    } else {
      String[] permissionArray = (String[]) this.permissions.toArray(new String[0]);
      this.activity.askPermissions(permissionArray, new MultiCallback(this.request, 2, this.resources));
    }
    return Marker.UNIT;
  }
}
