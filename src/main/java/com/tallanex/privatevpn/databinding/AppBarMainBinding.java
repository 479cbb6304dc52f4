/*
 * Gives typed access to the main app bar layout: a RelativeLayout root holding a menu ImageButton.
 * inflate inflates app_bar_main and passes its root to bind, which returns a binding with both
 * views set or throws a NullPointerException naming menu_button.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton menuButton;

  private AppBarMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton menuButton) {
    this.rootView = rootView;
    this.menuButton = menuButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind receives the layout root; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.menu_button;
      // A view with this id that is not an ImageButton fails with ClassCastException instead of
      // the missing-id message.
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new AppBarMainBinding((RelativeLayout) rootView, menuButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
