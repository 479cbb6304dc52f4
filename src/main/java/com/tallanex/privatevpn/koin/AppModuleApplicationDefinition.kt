/*
 * Koin definition that returns the VPNApplication given at construction, so every resolution gets
 * that same instance.
 */
package com.tallanex.privatevpn.koin

import com.tallanex.privatevpn.VPNApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class AppModuleApplicationDefinition(
    private val application: VPNApplication
) : Function2<Scope, DefinitionParameters, VPNApplication> {
    override fun invoke(scope: Scope, params: DefinitionParameters): VPNApplication {
        return application
    }
}
