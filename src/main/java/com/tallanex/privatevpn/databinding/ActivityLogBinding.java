/*
 * Binds the activity_log layout to typed fields. The inflate methods build the view tree, then
 * bind finds the included app bar, the copy button and the log text by id before calling the
 * private constructor. A missing view makes bind throw NullPointerException naming its id, and the
 * root must be a LinearLayout.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

public final class ActivityLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLeftBackBinding appBar;

  @NonNull
  public final Button copyLogButton;

  @NonNull
  public final TextView logText;

  private ActivityLogBinding(@NonNull LinearLayout rootView, @NonNull AppBarLeftBackBinding appBar,
      @NonNull Button copyLogButton, @NonNull TextView logText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.copyLogButton = copyLogButton;
    this.logText = logText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout's root comes back rather than parent; attaching
    // happens below only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      AppBarLeftBackBinding binding_appBar = AppBarLeftBackBinding.bind(appBar);

      id = R.id.copy_log_button;
      // This view must be a Button; a view of another class with this id fails with
      // ClassCastException at this assignment.
      Button copyLogButton = ViewBindings.findChildViewById(rootView, id);
      if (copyLogButton == null) {
        break missingId;
      }

      id = R.id.log_text;
      TextView logText = ViewBindings.findChildViewById(rootView, id);
      if (logText == null) {
        break missingId;
      }

      // Reached only when all three lookups found a view.
      return new ActivityLogBinding((LinearLayout) rootView, binding_appBar, copyLogButton,
          logText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without log_text ends here with a message naming that id, since
    // app_bar and copy_log_button were found first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
