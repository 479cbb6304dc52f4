/*
 * Binds the account screen's layout to typed view references. A caller either inflates
 * activity_account through inflate or passes an already inflated root to bind. bind looks up each
 * required child by ID, wraps the included app bar in its own binding, and returns an object whose
 * final fields never change. If a view is absent, lookup stops at that view and an exception names
 * the first missing ID.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

public final class ActivityAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout accountInfoLayout;

  @NonNull
  public final TextView accountTitleText;

  @NonNull
  public final TextView accountTypeText;

  /**
   * Holds the included app bar's own binding rather than its raw view, so callers reach its
   * children through that binding.
   */
  @NonNull
  public final AppBarLeftBackBinding appBar;

  @NonNull
  public final ImageView earthImage;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final TextView expirationDateText;

  @NonNull
  public final TextView expirationTitle;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final TextView typeText;

  private ActivityAccountBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountInfoLayout, @NonNull TextView accountTitleText,
      @NonNull TextView accountTypeText, @NonNull AppBarLeftBackBinding appBar,
      @NonNull ImageView earthImage, @NonNull TextView emailText, @NonNull TextView emailTitle,
      @NonNull TextView expirationDateText, @NonNull TextView expirationTitle,
      @NonNull Button logoutButton, @NonNull TextView typeText) {
    this.rootView = rootView;
    this.accountInfoLayout = accountInfoLayout;
    this.accountTitleText = accountTitleText;
    this.accountTypeText = accountTypeText;
    this.appBar = appBar;
    this.earthImage = earthImage;
    this.emailText = emailText;
    this.emailTitle = emailTitle;
    this.expirationDateText = expirationDateText;
    this.expirationTitle = expirationTitle;
    this.logoutButton = logoutButton;
    this.typeText = typeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the layout's root gets no parent layout params and is not added anywhere.
   */
  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so bind always receives the layout's own root; when
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountBinding bind(@NonNull View rootView) {
    // Keeps the ID under lookup so the code after the labeled block can report which view was
    // missing.
    int id;
    // Each failed lookup breaks out of this block, so only a full set of found views reaches the
    // constructor call.
    missingId: {
      id = R.id.account_info_layout;
      LinearLayout accountInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoLayout == null) {
        break missingId;
      }

      id = R.id.account_title_text;
      TextView accountTitleText = ViewBindings.findChildViewById(rootView, id);
      if (accountTitleText == null) {
        break missingId;
      }

      id = R.id.account_type_text;
      TextView accountTypeText = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeText == null) {
        break missingId;
      }

      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The found app bar view is handed to its own binding class, and that binding is what the
      // constructor receives.
      AppBarLeftBackBinding binding_appBar = AppBarLeftBackBinding.bind(appBar);

      id = R.id.earth_image;
      ImageView earthImage = ViewBindings.findChildViewById(rootView, id);
      if (earthImage == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.email_title;
      TextView emailTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.expiration_date_text;
      TextView expirationDateText = ViewBindings.findChildViewById(rootView, id);
      if (expirationDateText == null) {
        break missingId;
      }

      id = R.id.expiration_title;
      TextView expirationTitle = ViewBindings.findChildViewById(rootView, id);
      if (expirationTitle == null) {
        break missingId;
      }

      id = R.id.logout_button;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.type_text;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAccountBinding((LinearLayout) rootView, accountInfoLayout,
          accountTitleText, accountTypeText, binding_appBar, earthImage, emailText, emailTitle,
          expirationDateText, expirationTitle, logoutButton, typeText);
    }
    // Turns the numeric ID into its full name, for example "com.tallanex.privatevpn:id/type_text"
    // when the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never gets a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
