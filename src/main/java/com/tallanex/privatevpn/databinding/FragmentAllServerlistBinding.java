/*
 * Binds the all-servers layout to typed fields for the list, the search field and the refresh
 * container. Either inflate builds the view tree and passes it to bind, or a caller passes an
 * existing tree to bind directly. bind looks up each required child by id in a fixed order and
 * throws on the first one it cannot find, so once a binding exists every public field is non-null.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

/**
 * Typed references to the views of fragment_all_serverlist: the search field and the expandable
 * list of country groups inside its pull-to-refresh container.
 */
public final class FragmentAllServerlistBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it with the LinearLayout type that the cast in bind enforces.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableListView allServerListView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  private FragmentAllServerlistBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView allServerListView, @NonNull EditText searchEditText,
      @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.allServerListView = allServerListView;
    this.searchEditText = searchEditText;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllServerlistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-based layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllServerlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it. Attaching is
    // done separately below, so passing attachToParent as true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_all_serverlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllServerlistBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.all_server_list_view;
      ExpandableListView allServerListView = ViewBindings.findChildViewById(rootView, id);
      if (allServerListView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a LinearLayout.
      return new FragmentAllServerlistBinding((LinearLayout) rootView, allServerListView,
          searchEditText, swiperefresh);
    }
    // For example, with no swiperefresh child, id is still R.id.swiperefresh and the message ends
    // with its full name, com.tallanex.privatevpn:id/swiperefresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
