/*
 * Binds the dedicated-IP server layout to typed fields: the search field, a flat ListView and the
 * refresh container, on a LinearLayout root. inflate builds the tree and hands it to bind. bind
 * looks up the children in a fixed order, search field first, and throws for the first one
 * missing, so a returned binding never holds a null view.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

/**
 * Typed references to the views of fragment_service_serverlist: the search field and the flat
 * list of dedicated-IP servers inside its pull-to-refresh container.
 */
public final class FragmentServiceServerlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ListView serviceServerListView;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  /**
   * Private, so instances come only from bind, after all three lookups have succeeded.
   */
  private FragmentServiceServerlistBinding(@NonNull LinearLayout rootView,
      @NonNull EditText searchEditText, @NonNull ListView serviceServerListView,
      @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.searchEditText = searchEditText;
    this.serviceServerListView = serviceServerListView;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceServerlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, for callers that add the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceServerlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent when one is given, but attaching is left to the check
    // below. With attachToParent true and a null parent, addView fails.
    View root = inflater.inflate(R.layout.fragment_service_serverlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceServerlistBinding bind(@NonNull View rootView) {
    // Set before each lookup and left unchanged on a break, so it is the id of the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.service_server_list_view;
      ListView serviceServerListView = ViewBindings.findChildViewById(rootView, id);
      if (serviceServerListView == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a LinearLayout.
      return new FragmentServiceServerlistBinding((LinearLayout) rootView, searchEditText,
          serviceServerListView, swiperefresh);
    }
    // For example, a layout with the search field but no service_server_list_view stops at the
    // second lookup, and the message names com.tallanex.privatevpn:id/service_server_list_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
