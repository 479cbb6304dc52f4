/*
 * Binds the FAQ answer screen's layout to typed references for the app bar, the title text and the
 * description text. inflate loads activity_answer and hands its root to bind. bind finds each
 * child by ID in order, wraps the included app bar in its own binding, and throws with the missing
 * view's resource name if any lookup fails.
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

public final class ActivityAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLeftBackBinding appBar;

  @NonNull
  public final TextView faqDescriptionText;

  @NonNull
  public final TextView faqTitleText;

  private ActivityAnswerBinding(@NonNull LinearLayout rootView, @NonNull AppBarLeftBackBinding appBar,
      @NonNull TextView faqDescriptionText, @NonNull TextView faqTitleText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.faqDescriptionText = faqDescriptionText;
    this.faqTitleText = faqTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated unattached, so a non-null parent is needed only when
   * attachToParent is true.
   */
  @NonNull
  public static ActivityAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnswerBinding bind(@NonNull View rootView) {
    // Records the last ID tried, so a failed lookup can be reported by name after the block.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The app bar view is wrapped in its own binding before the text views are looked up.
      AppBarLeftBackBinding binding_appBar = AppBarLeftBackBinding.bind(appBar);

      id = R.id.faq_description_text;
      TextView faqDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (faqDescriptionText == null) {
        break missingId;
      }

      id = R.id.faq_title_text;
      TextView faqTitleText = ViewBindings.findChildViewById(rootView, id);
      if (faqTitleText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityAnswerBinding((LinearLayout) rootView, binding_appBar, faqDescriptionText,
          faqTitleText);
    }
    // The resource name, such as "com.tallanex.privatevpn:id/faq_title_text", goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
