/*
 * Binds the activity_login layout, whose root must be a RelativeLayout, to typed fields: two edit
 * texts, four image views, a button and an image button. inflate builds the tree and calls bind,
 * which looks up each view by id. It builds the binding only when every required view is found;
 * otherwise it throws NullPointerException naming the first missing id. earth_image alone is
 * optional, so its field may be null.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Null when the inflated layout has no earth_image view; unlike every other field here, callers
   * must check it before use.
   */
  @Nullable
  public final ImageView earthImage;

  @NonNull
  public final EditText emailEdit;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ImageView imgPwd;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final ImageButton showPassword;

  /**
   * earthImage is the only parameter allowed to be null; every other argument has passed a null
   * check in bind.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @Nullable ImageView earthImage,
      @NonNull EditText emailEdit, @NonNull ImageView imgAvatar, @NonNull ImageView imgPwd,
      @NonNull Button loginButton, @NonNull ImageView logoImage, @NonNull EditText passwordEdit,
      @NonNull ImageButton showPassword) {
    this.rootView = rootView;
    this.earthImage = earthImage;
    this.emailEdit = emailEdit;
    this.imgAvatar = imgAvatar;
    this.imgPwd = imgPwd;
    this.loginButton = loginButton;
    this.logoImage = logoImage;
    this.passwordEdit = passwordEdit;
    this.showPassword = showPassword;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Optional view: may be absent in some layout variants.
      ImageView earthImage = ViewBindings.findChildViewById(rootView, R.id.earth_image);

      // id is first set here and never for earth_image, so a missing earth_image can never be the
      // id named in the error; email_edit is the first view whose absence fails the bind.
      id = R.id.email_edit;
      EditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.img_avatar;
      ImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.img_pwd;
      ImageView imgPwd = ViewBindings.findChildViewById(rootView, id);
      if (imgPwd == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.password_edit;
      EditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.show_password;
      ImageButton showPassword = ViewBindings.findChildViewById(rootView, id);
      if (showPassword == null) {
        break missingId;
      }

      // earthImage is passed on as found, possibly null. The cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ActivityLoginBinding((RelativeLayout) rootView, earthImage, emailEdit, imgAvatar,
          imgPwd, loginButton, logoImage, passwordEdit, showPassword);
    }
    // For example, if img_pwd and login_button are both absent, only img_pwd is named, because its
    // check comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
