/*
 * Binds one FAQ row layout to typed fields for its title and description, on a LinearLayout root.
 * inflate creates the row and passes it to bind. bind requires both text views and throws, naming
 * the first one missing, before any binding is built.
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

/**
 * Typed references to one question row of item_faq. The root is the clickable row itself.
 */
public final class ItemFaqBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView faqItemDescription;

  @NonNull
  public final TextView faqItemTitle;

  /**
   * Private, so the only way to get a binding is through bind, which has already checked both
   * views.
   */
  private ItemFaqBinding(@NonNull LinearLayout rootView, @NonNull TextView faqItemDescription,
      @NonNull TextView faqItemTitle) {
    this.rootView = rootView;
    this.faqItemDescription = faqItemDescription;
    this.faqItemTitle = faqItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFaqBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached row with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added below only when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFaqBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the exception can name the missing view.
    int id;
    missingId: {
      id = R.id.faq_item_description;
      TextView faqItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (faqItemDescription == null) {
        break missingId;
      }

      id = R.id.faq_item_title;
      TextView faqItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (faqItemTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a LinearLayout.
      return new ItemFaqBinding((LinearLayout) rootView, faqItemDescription, faqItemTitle);
    }
    // The description is looked up first, so when both views are missing the message names
    // com.tallanex.privatevpn:id/faq_item_description rather than the title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
