/*
 * Binds the configure screen's layout to typed references for its allow button, title and
 * description. inflate loads activity_configure and passes the root to bind. bind checks each
 * required child by ID in turn and throws with the name of the first one absent, so a returned
 * binding always holds all three views.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

public final class ActivityConfigureBinding implements ViewBinding {
  /**
   * Kept as a plain View, so bind accepts any root type without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button allowButton;

  @NonNull
  public final TextView configureDescriptionText;

  @NonNull
  public final TextView configureTitleText;

  private ActivityConfigureBinding(@NonNull View rootView, @NonNull Button allowButton,
      @NonNull TextView configureDescriptionText, @NonNull TextView configureTitleText) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.configureDescriptionText = configureDescriptionText;
    this.configureTitleText = configureTitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and the root is added to parent afterwards only on request,
    // so bind always gets the layout's root.
    View root = inflater.inflate(R.layout.activity_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigureBinding bind(@NonNull View rootView) {
    int id;
    // A null result from any lookup breaks out of this block to the error path below, with id
    // still naming that view.
    missingId: {
      id = R.id.allow_button;
      Button allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.configure_description_text;
      TextView configureDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (configureDescriptionText == null) {
        break missingId;
      }

      id = R.id.configure_title_text;
      TextView configureTitleText = ViewBindings.findChildViewById(rootView, id);
      if (configureTitleText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded.
      return new ActivityConfigureBinding(rootView, allowButton, configureDescriptionText,
          configureTitleText);
    }
    // For example, a missing title resolves to "com.tallanex.privatevpn:id/configure_title_text"
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
