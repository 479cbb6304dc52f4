package com.tallanex.privatevpn.vpn

import com.tallanex.privatevpn.vpn.local.PermissionActivity

/**
 * The target of the tap-to-connect notification posted at boot: asks for the VPN permission if
 * needed, connects with the saved protocol and finishes, as PermissionActivity does.
 */
class LaunchVPN : PermissionActivity()
