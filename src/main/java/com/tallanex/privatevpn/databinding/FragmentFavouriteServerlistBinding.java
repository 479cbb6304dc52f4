/*
 * Binds the favourites layout to typed fields on a FrameLayout root: the list, the layout shown
 * while there are no favourites, and the refresh container. inflate creates the tree and passes it
 * to bind. bind checks each required child in turn and throws on the first one that is absent, so
 * every public field is non-null once a binding exists. Callers toggle between the list and the
 * no-favourites layout through these fields.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

/**
 * Typed references to the views of fragment_favourite_serverlist: the list of favourites and the
 * message shown in its place while there are none.
 */
public final class FragmentFavouriteServerlistBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ExpandableListView favoriteServerListView;

  @NonNull
  public final LinearLayout noFavoriteLayout;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  private FragmentFavouriteServerlistBinding(@NonNull FrameLayout rootView,
      @NonNull ExpandableListView favoriteServerListView, @NonNull LinearLayout noFavoriteLayout,
      @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.favoriteServerListView = favoriteServerListView;
    this.noFavoriteLayout = noFavoriteLayout;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavouriteServerlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without a parent to take layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavouriteServerlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. addView below does that, and it needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_favourite_serverlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavouriteServerlistBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so the error below names the first missing view in lookup order.
    int id;
    missingId: {
      id = R.id.favorite_server_list_view;
      ExpandableListView favoriteServerListView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteServerListView == null) {
        break missingId;
      }

      id = R.id.no_favorite_layout;
      // Required like the others, so a layout that lacks it fails to bind even when the list
      // itself is present.
      LinearLayout noFavoriteLayout = ViewBindings.findChildViewById(rootView, id);
      if (noFavoriteLayout == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a FrameLayout.
      return new FragmentFavouriteServerlistBinding((FrameLayout) rootView, favoriteServerListView,
          noFavoriteLayout, swiperefresh);
    }
    // For example, if only no_favorite_layout is missing, the list lookup succeeds, id stays
    // R.id.no_favorite_layout, and the message names
    // com.tallanex.privatevpn:id/no_favorite_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
