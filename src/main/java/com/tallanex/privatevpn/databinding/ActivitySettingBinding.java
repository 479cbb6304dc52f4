/*
 * Gives the settings screen typed access to the views of the activity_setting layout: a
 * LinearLayout root, an included back-arrow app bar, a page title, ten RelativeLayout rows each
 * paired by name with a title and a description TextView, and five SwitchCompat toggles. Callers
 * get an instance from inflate, which inflates the layout and passes its root to bind, or from
 * bind directly on a view tree they already hold. bind looks up every id, wraps the app_bar view
 * in its own AppBarLeftBackBinding, and either returns a binding whose fields are all non-null or
 * throws on the first id it cannot find.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

/**
 * Every public field is final and set once in the private constructor, so a binding cannot be
 * re-pointed at other views; to bind a fresh view tree, call bind or inflate again and use the new
 * instance.
 */
public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind casts the view it receives to LinearLayout, so a
   * root of another class fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a raw view: its root is the view found under the app_bar id, and
   * its back button is reached as appBar.backButton.
   */
  @NonNull
  public final AppBarLeftBackBinding appBar;

  /**
   * Row for the connection log; its title and description fields are named connectionLog rather
   * than connectLog, following their ids connection_log_title and connection_log_description.
   */
  @NonNull
  public final RelativeLayout connectLog;

  /**
   * Boot row; the only SwitchCompat field with a boot-related name is startOnBootSwitch, not
   * connectOnBootSwitch, after its id start_on_boot_switch.
   */
  @NonNull
  public final RelativeLayout connectOnBoot;

  @NonNull
  public final TextView connectOnBootDescription;

  @NonNull
  public final TextView connectOnBootTitle;

  @NonNull
  public final TextView connectionLogDescription;

  @NonNull
  public final TextView connectionLogTitle;

  /**
   * The ipv6Leak, killSwitch, showNotification and stealthVpn rows each have a title, a
   * description and a SwitchCompat named after the row; connectLog, language, stealthPort,
   * vpnEncryption and vpnProtocol have only a title and a description.
   */
  @NonNull
  public final RelativeLayout ipv6Leak;

  @NonNull
  public final TextView ipv6LeakDescription;

  @NonNull
  public final SwitchCompat ipv6LeakSwitch;

  @NonNull
  public final TextView ipv6LeakTitle;

  @NonNull
  public final RelativeLayout killSwitch;

  @NonNull
  public final TextView killSwitchDescription;

  @NonNull
  public final SwitchCompat killSwitchSwitch;

  @NonNull
  public final TextView killSwitchTitle;

  @NonNull
  public final RelativeLayout language;

  @NonNull
  public final TextView languageDescription;

  @NonNull
  public final TextView languageTitle;

  /**
   * Screen heading, the one TextView not paired with a row field, yet still required by bind.
   */
  @NonNull
  public final TextView settingTitleText;

  @NonNull
  public final RelativeLayout showNotification;

  @NonNull
  public final TextView showNotificationDescription;

  @NonNull
  public final SwitchCompat showNotificationSwitch;

  @NonNull
  public final TextView showNotificationTitle;

  @NonNull
  public final SwitchCompat startOnBootSwitch;

  @NonNull
  public final RelativeLayout stealthPort;

  @NonNull
  public final TextView stealthPortDescription;

  @NonNull
  public final TextView stealthPortTitle;

  @NonNull
  public final RelativeLayout stealthVpn;

  @NonNull
  public final TextView stealthVpnDescription;

  @NonNull
  public final SwitchCompat stealthVpnSwitch;

  @NonNull
  public final TextView stealthVpnTitle;

  @NonNull
  public final RelativeLayout vpnEncryption;

  @NonNull
  public final TextView vpnEncryptionDescription;

  @NonNull
  public final TextView vpnEncryptionTitle;

  @NonNull
  public final RelativeLayout vpnProtocol;

  @NonNull
  public final TextView vpnProtocolDescription;

  @NonNull
  public final TextView vpnProtocolTitle;

  /**
   * Private, so bind is the only way to build an instance and every argument has already been
   * checked non-null. Arguments are positional and many share the TextView type, so swapping two
   * of them still compiles but wires the wrong view to a field; the call in bind must keep this
   * exact order.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLeftBackBinding appBar, @NonNull RelativeLayout connectLog,
      @NonNull RelativeLayout connectOnBoot, @NonNull TextView connectOnBootDescription,
      @NonNull TextView connectOnBootTitle, @NonNull TextView connectionLogDescription,
      @NonNull TextView connectionLogTitle, @NonNull RelativeLayout ipv6Leak,
      @NonNull TextView ipv6LeakDescription, @NonNull SwitchCompat ipv6LeakSwitch,
      @NonNull TextView ipv6LeakTitle, @NonNull RelativeLayout killSwitch,
      @NonNull TextView killSwitchDescription, @NonNull SwitchCompat killSwitchSwitch,
      @NonNull TextView killSwitchTitle, @NonNull RelativeLayout language,
      @NonNull TextView languageDescription, @NonNull TextView languageTitle,
      @NonNull TextView settingTitleText, @NonNull RelativeLayout showNotification,
      @NonNull TextView showNotificationDescription, @NonNull SwitchCompat showNotificationSwitch,
      @NonNull TextView showNotificationTitle, @NonNull SwitchCompat startOnBootSwitch,
      @NonNull RelativeLayout stealthPort, @NonNull TextView stealthPortDescription,
      @NonNull TextView stealthPortTitle, @NonNull RelativeLayout stealthVpn,
      @NonNull TextView stealthVpnDescription, @NonNull SwitchCompat stealthVpnSwitch,
      @NonNull TextView stealthVpnTitle, @NonNull RelativeLayout vpnEncryption,
      @NonNull TextView vpnEncryptionDescription, @NonNull TextView vpnEncryptionTitle,
      @NonNull RelativeLayout vpnProtocol, @NonNull TextView vpnProtocolDescription,
      @NonNull TextView vpnProtocolTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.connectLog = connectLog;
    this.connectOnBoot = connectOnBoot;
    this.connectOnBootDescription = connectOnBootDescription;
    this.connectOnBootTitle = connectOnBootTitle;
    this.connectionLogDescription = connectionLogDescription;
    this.connectionLogTitle = connectionLogTitle;
    this.ipv6Leak = ipv6Leak;
    this.ipv6LeakDescription = ipv6LeakDescription;
    this.ipv6LeakSwitch = ipv6LeakSwitch;
    this.ipv6LeakTitle = ipv6LeakTitle;
    this.killSwitch = killSwitch;
    this.killSwitchDescription = killSwitchDescription;
    this.killSwitchSwitch = killSwitchSwitch;
    this.killSwitchTitle = killSwitchTitle;
    this.language = language;
    this.languageDescription = languageDescription;
    this.languageTitle = languageTitle;
    this.settingTitleText = settingTitleText;
    this.showNotification = showNotification;
    this.showNotificationDescription = showNotificationDescription;
    this.showNotificationSwitch = showNotificationSwitch;
    this.showNotificationTitle = showNotificationTitle;
    this.startOnBootSwitch = startOnBootSwitch;
    this.stealthPort = stealthPort;
    this.stealthPortDescription = stealthPortDescription;
    this.stealthPortTitle = stealthPortTitle;
    this.stealthVpn = stealthVpn;
    this.stealthVpnDescription = stealthVpnDescription;
    this.stealthVpnSwitch = stealthVpnSwitch;
    this.stealthVpnTitle = stealthVpnTitle;
    this.vpnEncryption = vpnEncryption;
    this.vpnEncryptionDescription = vpnEncryptionDescription;
    this.vpnEncryptionTitle = vpnEncryptionTitle;
    this.vpnProtocol = vpnProtocol;
    this.vpnProtocolDescription = vpnProtocolDescription;
    this.vpnProtocolTitle = vpnProtocolTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view bind was given, which after inflate is the inflated layout root, not
    // the parent it may have been added to.
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build layout params for the root, so the
    // layout_ attributes on the layout's root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because inflating with true returns the parent
    // instead of the layout root, and bind needs the root; parent is still passed so the root gets
    // layout params of the parent's type.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflating; attachToParent true with a null parent throws
      // NullPointerException here, so a parent must be supplied whenever attaching is asked for.
      parent.addView(root);
    }
    // Every inflate path ends in bind, so inflate fails the same way bind does when the layout
    // lacks one of the ids.
    return bind(root);
  }

  /**
   * Resolves every required id under rootView and fails fast on the first one absent. The
   * exception message carries the resource name, for example "com.tallanex.privatevpn:id/app_bar".
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores the id before searching, so a break leaves id naming the view that failed;
    // the success path returns from inside the block, so the code after it runs only on failure.
    // Checks run in this fixed order, so when several ids are missing only the first is reported,
    // for example kill_switch_title ahead of vpn_protocol.
    missingId: {
      id = R.id.app_bar;
      // The lookup searches rootView's descendants, so every id here must belong to a view inside
      // the root.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Binding the include is nested: if app_bar exists but lacks back_button,
      // AppBarLeftBackBinding.bind throws its own NullPointerException naming back_button and none
      // of the ids below are checked; the app_bar view must also be a RelativeLayout, since the
      // nested bind casts it.
      AppBarLeftBackBinding binding_appBar = AppBarLeftBackBinding.bind(appBar);

      id = R.id.connect_log;
      // The lookup is generic and returns whatever type the assignment asks for, so a view with
      // this id but a different class surfaces as ClassCastException here, not as a null and not
      // as the missing-id message.
      RelativeLayout connectLog = ViewBindings.findChildViewById(rootView, id);
      if (connectLog == null) {
        break missingId;
      }

      id = R.id.connect_on_boot;
      RelativeLayout connectOnBoot = ViewBindings.findChildViewById(rootView, id);
      if (connectOnBoot == null) {
        break missingId;
      }

      id = R.id.connect_on_boot_description;
      TextView connectOnBootDescription = ViewBindings.findChildViewById(rootView, id);
      if (connectOnBootDescription == null) {
        break missingId;
      }

      id = R.id.connect_on_boot_title;
      TextView connectOnBootTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectOnBootTitle == null) {
        break missingId;
      }

      id = R.id.connection_log_description;
      TextView connectionLogDescription = ViewBindings.findChildViewById(rootView, id);
      if (connectionLogDescription == null) {
        break missingId;
      }

      id = R.id.connection_log_title;
      TextView connectionLogTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectionLogTitle == null) {
        break missingId;
      }

      id = R.id.ipv6_leak;
      RelativeLayout ipv6Leak = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Leak == null) {
        break missingId;
      }

      id = R.id.ipv6_leak_description;
      TextView ipv6LeakDescription = ViewBindings.findChildViewById(rootView, id);
      if (ipv6LeakDescription == null) {
        break missingId;
      }

      id = R.id.ipv6_leak_switch;
      // Only absence triggers the break; a switch that is present but hidden or disabled still
      // binds.
      SwitchCompat ipv6LeakSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ipv6LeakSwitch == null) {
        break missingId;
      }

      id = R.id.ipv6_leak_title;
      TextView ipv6LeakTitle = ViewBindings.findChildViewById(rootView, id);
      if (ipv6LeakTitle == null) {
        break missingId;
      }

      id = R.id.kill_switch;
      RelativeLayout killSwitch = ViewBindings.findChildViewById(rootView, id);
      if (killSwitch == null) {
        break missingId;
      }

      id = R.id.kill_switch_description;
      TextView killSwitchDescription = ViewBindings.findChildViewById(rootView, id);
      if (killSwitchDescription == null) {
        break missingId;
      }

      id = R.id.kill_switch_switch;
      SwitchCompat killSwitchSwitch = ViewBindings.findChildViewById(rootView, id);
      if (killSwitchSwitch == null) {
        break missingId;
      }

      id = R.id.kill_switch_title;
      TextView killSwitchTitle = ViewBindings.findChildViewById(rootView, id);
      if (killSwitchTitle == null) {
        break missingId;
      }

      id = R.id.language;
      RelativeLayout language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      id = R.id.language_description;
      TextView languageDescription = ViewBindings.findChildViewById(rootView, id);
      if (languageDescription == null) {
        break missingId;
      }

      id = R.id.language_title;
      TextView languageTitle = ViewBindings.findChildViewById(rootView, id);
      if (languageTitle == null) {
        break missingId;
      }

      // settingTitleText belongs to no row, but a layout without setting_title_text still cannot
      // be bound.
      id = R.id.setting_title_text;
      TextView settingTitleText = ViewBindings.findChildViewById(rootView, id);
      if (settingTitleText == null) {
        break missingId;
      }

      id = R.id.show_notification;
      RelativeLayout showNotification = ViewBindings.findChildViewById(rootView, id);
      if (showNotification == null) {
        break missingId;
      }

      id = R.id.show_notification_description;
      TextView showNotificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (showNotificationDescription == null) {
        break missingId;
      }

      id = R.id.show_notification_switch;
      SwitchCompat showNotificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showNotificationSwitch == null) {
        break missingId;
      }

      id = R.id.show_notification_title;
      TextView showNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (showNotificationTitle == null) {
        break missingId;
      }

      // Checked between show_notification_title and stealth_port, so a missing boot switch is
      // reported only after every ipv6, kill switch, language and notification id has passed.
      id = R.id.start_on_boot_switch;
      SwitchCompat startOnBootSwitch = ViewBindings.findChildViewById(rootView, id);
      if (startOnBootSwitch == null) {
        break missingId;
      }

      id = R.id.stealth_port;
      RelativeLayout stealthPort = ViewBindings.findChildViewById(rootView, id);
      if (stealthPort == null) {
        break missingId;
      }

      id = R.id.stealth_port_description;
      TextView stealthPortDescription = ViewBindings.findChildViewById(rootView, id);
      if (stealthPortDescription == null) {
        break missingId;
      }

      id = R.id.stealth_port_title;
      TextView stealthPortTitle = ViewBindings.findChildViewById(rootView, id);
      if (stealthPortTitle == null) {
        break missingId;
      }

      id = R.id.stealth_vpn;
      RelativeLayout stealthVpn = ViewBindings.findChildViewById(rootView, id);
      if (stealthVpn == null) {
        break missingId;
      }

      id = R.id.stealth_vpn_description;
      TextView stealthVpnDescription = ViewBindings.findChildViewById(rootView, id);
      if (stealthVpnDescription == null) {
        break missingId;
      }

      id = R.id.stealth_vpn_switch;
      SwitchCompat stealthVpnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (stealthVpnSwitch == null) {
        break missingId;
      }

      id = R.id.stealth_vpn_title;
      TextView stealthVpnTitle = ViewBindings.findChildViewById(rootView, id);
      if (stealthVpnTitle == null) {
        break missingId;
      }

      id = R.id.vpn_encryption;
      RelativeLayout vpnEncryption = ViewBindings.findChildViewById(rootView, id);
      if (vpnEncryption == null) {
        break missingId;
      }

      id = R.id.vpn_encryption_description;
      TextView vpnEncryptionDescription = ViewBindings.findChildViewById(rootView, id);
      if (vpnEncryptionDescription == null) {
        break missingId;
      }

      id = R.id.vpn_encryption_title;
      TextView vpnEncryptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (vpnEncryptionTitle == null) {
        break missingId;
      }

      id = R.id.vpn_protocol;
      RelativeLayout vpnProtocol = ViewBindings.findChildViewById(rootView, id);
      if (vpnProtocol == null) {
        break missingId;
      }

      id = R.id.vpn_protocol_description;
      TextView vpnProtocolDescription = ViewBindings.findChildViewById(rootView, id);
      if (vpnProtocolDescription == null) {
        break missingId;
      }

      id = R.id.vpn_protocol_title;
      TextView vpnProtocolTitle = ViewBindings.findChildViewById(rootView, id);
      if (vpnProtocolTitle == null) {
        break missingId;
      }

      // The cast runs only after all 37 lookups succeed, so a root that is not a LinearLayout
      // throws ClassCastException even when every id is present.
      return new ActivitySettingBinding((LinearLayout) rootView, binding_appBar, connectLog,
          connectOnBoot, connectOnBootDescription, connectOnBootTitle, connectionLogDescription,
          connectionLogTitle, ipv6Leak, ipv6LeakDescription, ipv6LeakSwitch, ipv6LeakTitle,
          killSwitch, killSwitchDescription, killSwitchSwitch, killSwitchTitle, language,
          languageDescription, languageTitle, settingTitleText, showNotification,
          showNotificationDescription, showNotificationSwitch, showNotificationTitle,
          startOnBootSwitch, stealthPort, stealthPortDescription, stealthPortTitle, stealthVpn,
          stealthVpnDescription, stealthVpnSwitch, stealthVpnTitle, vpnEncryption,
          vpnEncryptionDescription, vpnEncryptionTitle, vpnProtocol, vpnProtocolDescription,
          vpnProtocolTitle);
    }
    // Reached only through a break; turns the integer id into its resource name so the message
    // names the missing view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException, so code that wants to recover must catch
    // that type; bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
