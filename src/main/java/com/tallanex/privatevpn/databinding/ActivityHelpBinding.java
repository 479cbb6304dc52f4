/*
 * Binds the help screen's layout to typed references for the app bar, a header text and the FAQ
 * item container. inflate loads activity_help and passes its root to bind. bind finds each child
 * by ID, wraps the included app bar in its own binding, and throws naming the first missing view,
 * so a returned binding never holds nulls.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

public final class ActivityHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLeftBackBinding appBar;

  /**
   * The container that holds the FAQ entries shown on the help screen.
   */
  @NonNull
  public final LinearLayout faqItems;

  @NonNull
  public final TextView helpsupportHeaderText;

  private ActivityHelpBinding(@NonNull LinearLayout rootView, @NonNull AppBarLeftBackBinding appBar,
      @NonNull LinearLayout faqItems, @NonNull TextView helpsupportHeaderText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.faqItems = faqItems;
    this.helpsupportHeaderText = helpsupportHeaderText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and is added to parent only when attachToParent is true;
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    // Holds the ID being checked, so the error path after the block can name it.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The app bar view is handed to its own binding class, and that binding is stored instead of
      // the view.
      AppBarLeftBackBinding binding_appBar = AppBarLeftBackBinding.bind(appBar);

      id = R.id.faq_items;
      LinearLayout faqItems = ViewBindings.findChildViewById(rootView, id);
      if (faqItems == null) {
        break missingId;
      }

      id = R.id.helpsupport_header_text;
      TextView helpsupportHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (helpsupportHeaderText == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityHelpBinding((LinearLayout) rootView, binding_appBar, faqItems,
          helpsupportHeaderText);
    }
    // Resolves the failed ID to a name such as "com.tallanex.privatevpn:id/faq_items" for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
