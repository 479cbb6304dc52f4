package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tallanex.privatevpn.R;

/**
 * Binding for item_contact_us_title, whose only view is its root TextView, so it has no fields
 * beyond getRoot.
 */
public final class ItemContactUsTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemContactUsTitleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactUsTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactUsTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens below. A null parent with
    // attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.item_contact_us_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactUsTitleBinding bind(@NonNull View rootView) {
    // The layout is a single view with no children to look up; only the root is checked.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's top element is not a TextView.
    return new ItemContactUsTitleBinding((TextView) rootView);
  }
}
