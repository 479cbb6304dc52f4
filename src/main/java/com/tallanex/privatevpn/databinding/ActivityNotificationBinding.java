/*
 * Holds typed references to the four views of the activity_notification layout: two buttons and
 * two text views. inflate builds the tree and hands its root to bind. bind looks up each id in
 * turn and throws, naming the first one absent. The private constructor only stores what bind
 * found.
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

public final class ActivityNotificationBinding implements ViewBinding {
  /**
   * Kept as a plain View, so bind accepts a root of any type and getRoot does no narrowing.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button allowButton;

  @NonNull
  public final Button notAllowButton;

  @NonNull
  public final TextView notificationDescriptionText;

  @NonNull
  public final TextView notificationTitleText;

  private ActivityNotificationBinding(@NonNull View rootView, @NonNull Button allowButton,
      @NonNull Button notAllowButton, @NonNull TextView notificationDescriptionText,
      @NonNull TextView notificationTitleText) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.notAllowButton = notAllowButton;
    this.notificationDescriptionText = notificationDescriptionText;
    this.notificationTitleText = notificationTitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notification, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup skips to the throw with id still holding the id that failed. allow_button is
    // checked first, so it is the one reported if several views are missing.
    missingId: {
      id = R.id.allow_button;
      Button allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.not_allow_button;
      Button notAllowButton = ViewBindings.findChildViewById(rootView, id);
      if (notAllowButton == null) {
        break missingId;
      }

      id = R.id.notification_description_text;
      TextView notificationDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (notificationDescriptionText == null) {
        break missingId;
      }

      id = R.id.notification_title_text;
      TextView notificationTitleText = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitleText == null) {
        break missingId;
      }

      // rootView is passed without a cast, so no ClassCastException can arise at this step.
      return new ActivityNotificationBinding(rootView, allowButton, notAllowButton,
          notificationDescriptionText, notificationTitleText);
    }
    // The resource name of the last id tried is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
