/*
 * Gives the welcome screen typed access to the activity_welcome layout: a RelativeLayout root, a
 * logo ImageView and two Buttons for login and signup. inflate inflates the layout and passes its
 * root to bind; bind looks up the three ids in turn and either returns a binding with all fields
 * set or throws naming the first missing one.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final Button signupButton;

  private ActivityWelcomeBinding(@NonNull RelativeLayout rootView, @NonNull Button loginButton,
      @NonNull ImageView logoImage, @NonNull Button signupButton) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.logoImage = logoImage;
    this.signupButton = signupButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects; parent
    // is used only for layout params.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Ids are checked as login_button, logo_image, signup_button, so if both buttons are missing
    // the message names login_button.
    missingId: {
      id = R.id.login_button;
      // A view with this id that is not a Button fails with ClassCastException rather than the
      // missing-id message.
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.signup_button;
      Button signupButton = ViewBindings.findChildViewById(rootView, id);
      if (signupButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException after all three
      // lookups succeed.
      return new ActivityWelcomeBinding((RelativeLayout) rootView, loginButton, logoImage,
          signupButton);
    }
    // Runs only after a break, turning the failing id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
