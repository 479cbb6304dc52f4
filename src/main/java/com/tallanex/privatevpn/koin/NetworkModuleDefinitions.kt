/*
 * Registers the four network services in a Koin module. Each one is a Kind.Single definition in
 * the module's root scope with a null qualifier, so it is looked up by its class alone. The
 * factory objects build the instances, and ApiSwitcherService pulls its two dependencies from the
 * scope when it is built.
 */
package com.tallanex.privatevpn.koin

import com.tallanex.privatevpn.api.ApiBackupService
import com.tallanex.privatevpn.api.ApiService
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.api.IpApiService
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.module.addDefinition

internal object NetworkModuleDefinitions : Function1<Module, Unit> {
    override fun invoke(module: Module): Unit = module.run {
        // Inside run, rootScope and module.rootScope name the same property, so all four
        // definitions share one scope.
        module.definitions.addDefinition(
            BeanDefinition<IpApiService>(
                rootScope,
                IpApiService::class,
                null,
                IpApiServiceDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
            )
        )
        module.definitions.addDefinition(
            BeanDefinition<ApiService>(
                module.rootScope,
                ApiService::class,
                null,
                ApiServiceDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
            )
        )
        module.definitions.addDefinition(
            BeanDefinition<ApiBackupService>(
                module.rootScope,
                ApiBackupService::class,
                null,
                ApiBackupServiceDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
            )
        )
        // Its factory calls scope.get() twice, so the types of its constructor parameters must be
        // registered in a loaded module before it is first resolved.
        module.definitions.addDefinition(
            BeanDefinition<ApiSwitcherService>(
                rootScope,
                ApiSwitcherService::class,
                null,
                ApiSwitcherServiceDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
            )
        )
    }
}
