/*
 * Holds typed references to the views of the activity_main layout, so callers reach them through
 * fields instead of repeated id lookups. A binding is only created through the static factories.
 * inflate builds the view tree from the layout and passes its root to bind. bind looks up each
 * required id under that root and hands every view it found to the private constructor. Because
 * any failed lookup makes bind throw, every plain view field of a returned binding refers to a
 * view that was actually found. getRoot gives back the top view so the caller can place the whole
 * tree on screen.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

/**
 * Implements ViewBinding so code that only knows that interface can still reach the root through
 * getRoot. Every field is final and assigned once in the constructor, so the references stay fixed
 * for the life of the binding.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top view of the layout, typed as LinearLayout because bind casts the view it receives to that
   * type. It is kept private and exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included app bar rather than a plain view reference, so the app bar's
   * own children are reached through this object.
   */
  @NonNull
  public final AppBarMainBinding appBar;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final RelativeLayout changeServerLayout;

  @NonNull
  public final TextView changeText;

  /**
   * The connected, connecting, disconnected and disconnecting groups each carry the same set of
   * views: an ImageButton, a status LinearLayout, a status TextView and a time TextView. The
   * connecting group also has a ProgressBar.
   */
  @NonNull
  public final ImageButton connectedButton;

  @NonNull
  public final LinearLayout connectedStatusLayout;

  @NonNull
  public final TextView connectedStatusTextView;

  @NonNull
  public final TextView connectedTimeTextView;

  @NonNull
  public final ImageButton connectingButton;

  @NonNull
  public final ProgressBar connectingProgress;

  @NonNull
  public final LinearLayout connectingStatusLayout;

  @NonNull
  public final TextView connectingStatusTextView;

  @NonNull
  public final TextView connectingTimeTextView;

  @NonNull
  public final RelativeLayout connectionButtonLayout;

  @NonNull
  public final CardView connectionInfoCard;

  @NonNull
  public final RelativeLayout connectionInfoLayout;

  @NonNull
  public final TextView connectionInfoText;

  /**
   * Typed as plain View, so bind accepts whatever widget class carries the connection_layout id,
   * and callers must cast before using subclass methods.
   */
  @NonNull
  public final View connectionLayout;

  @NonNull
  public final RelativeLayout connectionStatusLayout;

  @NonNull
  public final TextView countryNameTextView;

  @NonNull
  public final ImageButton disconnectedButton;

  @NonNull
  public final LinearLayout disconnectedStatusLayout;

  @NonNull
  public final TextView disconnectedStatusTextView;

  @NonNull
  public final TextView disconnectedTimeTextView;

  @NonNull
  public final ImageButton disconnectingButton;

  @NonNull
  public final LinearLayout disconnectingStatusLayout;

  @NonNull
  public final TextView disconnectingStatusTextView;

  @NonNull
  public final TextView disconnectingTimeTextView;

  @NonNull
  public final ImageView earthImage;

  @NonNull
  public final ImageView flagImageView;

  @NonNull
  public final TextView ipAddressTextView;

  /**
   * The tutorial views (card, close button, image, layout, text) are required like every other
   * field: the layout must contain each of them, or bind throws.
   */
  @NonNull
  public final CardView tutorialCard;

  @NonNull
  public final ImageButton tutorialCloseButton;

  @NonNull
  public final ImageView tutorialImage;

  @NonNull
  public final RelativeLayout tutorialLayout;

  @NonNull
  public final TextView tutorialText;

  /**
   * Private, so a binding can only be obtained through bind or inflate, which look up every
   * argument first. It only stores references and does no lookup or checking of its own.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull AppBarMainBinding appBar,
      @NonNull ImageView arrowImage, @NonNull RelativeLayout changeServerLayout,
      @NonNull TextView changeText, @NonNull ImageButton connectedButton,
      @NonNull LinearLayout connectedStatusLayout, @NonNull TextView connectedStatusTextView,
      @NonNull TextView connectedTimeTextView, @NonNull ImageButton connectingButton,
      @NonNull ProgressBar connectingProgress, @NonNull LinearLayout connectingStatusLayout,
      @NonNull TextView connectingStatusTextView, @NonNull TextView connectingTimeTextView,
      @NonNull RelativeLayout connectionButtonLayout, @NonNull CardView connectionInfoCard,
      @NonNull RelativeLayout connectionInfoLayout, @NonNull TextView connectionInfoText,
      @NonNull View connectionLayout, @NonNull RelativeLayout connectionStatusLayout,
      @NonNull TextView countryNameTextView, @NonNull ImageButton disconnectedButton,
      @NonNull LinearLayout disconnectedStatusLayout,
      @NonNull TextView disconnectedStatusTextView, @NonNull TextView disconnectedTimeTextView,
      @NonNull ImageButton disconnectingButton, @NonNull LinearLayout disconnectingStatusLayout,
      @NonNull TextView disconnectingStatusTextView,
      @NonNull TextView disconnectingTimeTextView, @NonNull ImageView earthImage,
      @NonNull ImageView flagImageView, @NonNull TextView ipAddressTextView,
      @NonNull CardView tutorialCard, @NonNull ImageButton tutorialCloseButton,
      @NonNull ImageView tutorialImage, @NonNull RelativeLayout tutorialLayout,
      @NonNull TextView tutorialText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.arrowImage = arrowImage;
    this.changeServerLayout = changeServerLayout;
    this.changeText = changeText;
    this.connectedButton = connectedButton;
    this.connectedStatusLayout = connectedStatusLayout;
    this.connectedStatusTextView = connectedStatusTextView;
    this.connectedTimeTextView = connectedTimeTextView;
    this.connectingButton = connectingButton;
    this.connectingProgress = connectingProgress;
    this.connectingStatusLayout = connectingStatusLayout;
    this.connectingStatusTextView = connectingStatusTextView;
    this.connectingTimeTextView = connectingTimeTextView;
    this.connectionButtonLayout = connectionButtonLayout;
    this.connectionInfoCard = connectionInfoCard;
    this.connectionInfoLayout = connectionInfoLayout;
    this.connectionInfoText = connectionInfoText;
    this.connectionLayout = connectionLayout;
    this.connectionStatusLayout = connectionStatusLayout;
    this.countryNameTextView = countryNameTextView;
    this.disconnectedButton = disconnectedButton;
    this.disconnectedStatusLayout = disconnectedStatusLayout;
    this.disconnectedStatusTextView = disconnectedStatusTextView;
    this.disconnectedTimeTextView = disconnectedTimeTextView;
    this.disconnectingButton = disconnectingButton;
    this.disconnectingStatusLayout = disconnectingStatusLayout;
    this.disconnectingStatusTextView = disconnectingStatusTextView;
    this.disconnectingTimeTextView = disconnectingTimeTextView;
    this.earthImage = earthImage;
    this.flagImageView = flagImageView;
    this.ipAddressTextView = ipAddressTextView;
    this.tutorialCard = tutorialCard;
    this.tutorialCloseButton = tutorialCloseButton;
    this.tutorialImage = tutorialImage;
    this.tutorialLayout = tutorialLayout;
    this.tutorialText = tutorialText;
  }

  /**
   * Narrows the View return type of the ViewBinding contract to LinearLayout, so callers get
   * LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so root layout attributes that depend on a container are not applied.
   * Use the three-argument form when a parent should supply them.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand afterwards. The parent is still
    // passed so the inflater can build layout parameters for the root that suit that parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // attachToParent set to true needs a non-null parent, since addView is then called on it
    // directly. With a null parent this throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a required view is missing the exception comes after the
    // root has already been added to the parent.
    return bind(root);
  }

  /**
   * Works on any view tree that already contains the required ids, not only one inflated by this
   * class, so it can also wrap a layout inflated elsewhere.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the most recent id looked up; it is read after the labeled block so the exception can
    // name the view that was not found.
    int id;
    // Each null lookup breaks out of this labeled block to the throw below; the return inside the
    // block runs only when every lookup succeeds. Lookups run in a fixed order, so when several
    // views are missing only the first is reported: if both arrow_image and tutorial_text are
    // absent, the message names arrow_image.
    missingId: {
      View appBar;
      id = R.id.app_bar;
      appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The app bar view is wrapped in its own binding immediately, before the remaining lookups,
      // so that nested bind runs even if a later lookup here fails.
      AppBarMainBinding binding_appBar = AppBarMainBinding.bind(appBar);

      // Every lookup sets id before searching; that order keeps the name reported on failure in
      // step with the lookup that actually returned null.
      id = R.id.arrow_image;
      // The lookup result is cast to the declared local type, so a view with this id but of
      // another class throws ClassCastException at this assignment instead of breaking to the
      // missing-id path.
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.change_server_layout;
      RelativeLayout changeServerLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeServerLayout == null) {
        break missingId;
      }

      id = R.id.change_text;
      TextView changeText = ViewBindings.findChildViewById(rootView, id);
      if (changeText == null) {
        break missingId;
      }

      id = R.id.connected_button;
      ImageButton connectedButton = ViewBindings.findChildViewById(rootView, id);
      if (connectedButton == null) {
        break missingId;
      }

      id = R.id.connected_status_layout;
      LinearLayout connectedStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectedStatusLayout == null) {
        break missingId;
      }

      id = R.id.connected_status_text_view;
      TextView connectedStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (connectedStatusTextView == null) {
        break missingId;
      }

      id = R.id.connected_time_text_view;
      TextView connectedTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (connectedTimeTextView == null) {
        break missingId;
      }

      id = R.id.connecting_button;
      ImageButton connectingButton = ViewBindings.findChildViewById(rootView, id);
      if (connectingButton == null) {
        break missingId;
      }

      id = R.id.connecting_progress;
      ProgressBar connectingProgress = ViewBindings.findChildViewById(rootView, id);
      if (connectingProgress == null) {
        break missingId;
      }

      id = R.id.connecting_status_layout;
      LinearLayout connectingStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectingStatusLayout == null) {
        break missingId;
      }

      id = R.id.connecting_status_text_view;
      TextView connectingStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (connectingStatusTextView == null) {
        break missingId;
      }

      id = R.id.connecting_time_text_view;
      TextView connectingTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (connectingTimeTextView == null) {
        break missingId;
      }

      id = R.id.connection_button_layout;
      RelativeLayout connectionButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionButtonLayout == null) {
        break missingId;
      }

      id = R.id.connection_info_card;
      // Both CardView fields must be the androidx CardView class imported here; a platform or
      // other card class with the same id fails the typed assignment.
      CardView connectionInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (connectionInfoCard == null) {
        break missingId;
      }

      id = R.id.connection_info_layout;
      RelativeLayout connectionInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionInfoLayout == null) {
        break missingId;
      }

      id = R.id.connection_info_text;
      TextView connectionInfoText = ViewBindings.findChildViewById(rootView, id);
      if (connectionInfoText == null) {
        break missingId;
      }

      id = R.id.connection_layout;
      // Accepted as a plain View, so no particular widget class is required for this id and no
      // cast can fail at this lookup.
      View connectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionLayout == null) {
        break missingId;
      }

      id = R.id.connection_status_layout;
      RelativeLayout connectionStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatusLayout == null) {
        break missingId;
      }

      id = R.id.country_name_text_view;
      TextView countryNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (countryNameTextView == null) {
        break missingId;
      }

      id = R.id.disconnected_button;
      ImageButton disconnectedButton = ViewBindings.findChildViewById(rootView, id);
      if (disconnectedButton == null) {
        break missingId;
      }

      id = R.id.disconnected_status_layout;
      LinearLayout disconnectedStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (disconnectedStatusLayout == null) {
        break missingId;
      }

      id = R.id.disconnected_status_text_view;
      TextView disconnectedStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (disconnectedStatusTextView == null) {
        break missingId;
      }

      id = R.id.disconnected_time_text_view;
      TextView disconnectedTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (disconnectedTimeTextView == null) {
        break missingId;
      }

      id = R.id.disconnecting_button;
      ImageButton disconnectingButton = ViewBindings.findChildViewById(rootView, id);
      if (disconnectingButton == null) {
        break missingId;
      }

      id = R.id.disconnecting_status_layout;
      LinearLayout disconnectingStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (disconnectingStatusLayout == null) {
        break missingId;
      }

      id = R.id.disconnecting_status_text_view;
      TextView disconnectingStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (disconnectingStatusTextView == null) {
        break missingId;
      }

      id = R.id.disconnecting_time_text_view;
      TextView disconnectingTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (disconnectingTimeTextView == null) {
        break missingId;
      }

      id = R.id.earth_image;
      ImageView earthImage = ViewBindings.findChildViewById(rootView, id);
      if (earthImage == null) {
        break missingId;
      }

      id = R.id.flag_image_view;
      ImageView flagImageView = ViewBindings.findChildViewById(rootView, id);
      if (flagImageView == null) {
        break missingId;
      }

      id = R.id.ip_address_text_view;
      TextView ipAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (ipAddressTextView == null) {
        break missingId;
      }

      id = R.id.tutorial_card;
      CardView tutorialCard = ViewBindings.findChildViewById(rootView, id);
      if (tutorialCard == null) {
        break missingId;
      }

      id = R.id.tutorial_close_button;
      ImageButton tutorialCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (tutorialCloseButton == null) {
        break missingId;
      }

      id = R.id.tutorial_image;
      ImageView tutorialImage = ViewBindings.findChildViewById(rootView, id);
      if (tutorialImage == null) {
        break missingId;
      }

      id = R.id.tutorial_layout;
      RelativeLayout tutorialLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialLayout == null) {
        break missingId;
      }

      id = R.id.tutorial_text;
      // Last lookup in the chain; reaching the return below means every required id was found
      // under the root.
      TextView tutorialText = ViewBindings.findChildViewById(rootView, id);
      if (tutorialText == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; a root of any other type throws
      // ClassCastException here, even after all lookups have succeeded.
      return new ActivityMainBinding((LinearLayout) rootView, binding_appBar, arrowImage,
          changeServerLayout, changeText, connectedButton, connectedStatusLayout,
          connectedStatusTextView, connectedTimeTextView, connectingButton, connectingProgress,
          connectingStatusLayout, connectingStatusTextView, connectingTimeTextView,
          connectionButtonLayout, connectionInfoCard, connectionInfoLayout, connectionInfoText,
          connectionLayout, connectionStatusLayout, countryNameTextView, disconnectedButton,
          disconnectedStatusLayout, disconnectedStatusTextView, disconnectedTimeTextView,
          disconnectingButton, disconnectingStatusLayout, disconnectingStatusTextView,
          disconnectingTimeTextView, earthImage, flagImageView, ipAddressTextView, tutorialCard,
          tutorialCloseButton, tutorialImage, tutorialLayout, tutorialText);
    }
    // getResourceName turns the numeric id of the failed lookup into its package:type/entry form,
    // for example ending in id/arrow_image, so the message matches the name written in the layout
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
