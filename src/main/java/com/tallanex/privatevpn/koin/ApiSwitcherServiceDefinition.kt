/*
 * Koin factory that builds ApiSwitcherService from two dependencies, each resolved from the scope
 * by the type of its constructor parameter.
 */
package com.tallanex.privatevpn.koin

import com.tallanex.privatevpn.api.ApiSwitcherService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ApiSwitcherServiceDefinition : Function2<Scope, DefinitionParameters, ApiSwitcherService> {
    override fun invoke(scope: Scope, params: DefinitionParameters): ApiSwitcherService {
        return ApiSwitcherService(scope.get(), scope.get())
    }
}
