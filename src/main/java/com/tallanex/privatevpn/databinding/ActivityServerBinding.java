/*
 * Holds typed references to the views of the activity_server layout: three buttons, three plain
 * Views, a ViewPager2 and a nested binding for an included app bar. inflate builds the tree and
 * passes its root to bind. bind looks up every id in a fixed order and throws, naming the first
 * one absent; otherwise it passes all the views to the private constructor. getRoot returns the
 * root narrowed to LinearLayout.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tallanex.privatevpn.R;

public final class ActivityServerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button allButton;

  /**
   * allView, favouriteView and serviceView are typed as plain View, so any widget class with those
   * ids passes bind, and callers needing more must cast.
   */
  @NonNull
  public final View allView;

  @NonNull
  public final AppBarLeftBackBinding appBar;

  @NonNull
  public final View favouriteView;

  @NonNull
  public final Button favouritesButton;

  @NonNull
  public final Button serviceButton;

  @NonNull
  public final View serviceView;

  /**
   * ViewPager2 from androidx; a view with this id but of another class makes the typed lookup in
   * bind throw ClassCastException.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private ActivityServerBinding(@NonNull LinearLayout rootView, @NonNull Button allButton,
      @NonNull View allView, @NonNull AppBarLeftBackBinding appBar, @NonNull View favouriteView,
      @NonNull Button favouritesButton, @NonNull Button serviceButton, @NonNull View serviceView,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.allButton = allButton;
    this.allView = allView;
    this.appBar = appBar;
    this.favouriteView = favouriteView;
    this.favouritesButton = favouritesButton;
    this.serviceButton = serviceButton;
    this.serviceView = serviceView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_server, parent, false);
    // attachToParent set to true with a null parent throws NullPointerException here. Attaching
    // happens before bind, so the root may already be in the parent when bind throws for a missing
    // view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.all_button;
      Button allButton = ViewBindings.findChildViewById(rootView, id);
      if (allButton == null) {
        break missingId;
      }

      id = R.id.all_view;
      View allView = ViewBindings.findChildViewById(rootView, id);
      if (allView == null) {
        break missingId;
      }

      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The app bar view is wrapped in AppBarLeftBackBinding before the later lookups run, unlike
      // the other fields, which are kept as the raw views found.
      AppBarLeftBackBinding binding_appBar = AppBarLeftBackBinding.bind(appBar);

      id = R.id.favourite_view;
      View favouriteView = ViewBindings.findChildViewById(rootView, id);
      if (favouriteView == null) {
        break missingId;
      }

      id = R.id.favourites_button;
      Button favouritesButton = ViewBindings.findChildViewById(rootView, id);
      if (favouritesButton == null) {
        break missingId;
      }

      id = R.id.service_button;
      Button serviceButton = ViewBindings.findChildViewById(rootView, id);
      if (serviceButton == null) {
        break missingId;
      }

      id = R.id.service_view;
      View serviceView = ViewBindings.findChildViewById(rootView, id);
      if (serviceView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout's top view is any other
      // type, even though every lookup passed.
      return new ActivityServerBinding((LinearLayout) rootView, allButton, allView, binding_appBar,
          favouriteView, favouritesButton, serviceButton, serviceView, viewPager);
    }
    // getResourceName gives the full package:type/entry name of the last id tried, which is the
    // one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
