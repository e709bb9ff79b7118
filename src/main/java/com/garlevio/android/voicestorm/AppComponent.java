/*
 * Builds the app's small object graph with Dagger's runtime helpers. A Builder must be given an
 * ApplicationContextModule, and the private constructor then calls initialize, which wraps two
 * id-switched providers in DoubleCheck. As a result, one ApiConfig and one ApiService are created
 * per component, each on first request. inject passes the app its ApiService through
 * AppMembersInjector. Building that service pulls the config from its own provider, so the first
 * inject creates both objects.
 */
package com.garlevio.android.voicestorm;

import api.ApiConfig;
import api.ApiService;

import di.ClientModule;
import di.ServiceModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import di.ApplicationContextModule;

import javax.inject.Provider;

/**
 * Instances come only from Builder.build, which means both providers are set before any other
 * method can run.
 */
public final class AppComponent extends BaseAppComponent {
    private Provider<ApiConfig> apiConfigProvider;
    private Provider<ApiService> apiServiceProvider;

    /**
     * setModule must be called before build; build throws through checkBuilderRequirement if it
     * was not, and setModule itself rejects a null module.
     */
    public static final class Builder {
        private ApplicationContextModule module;

        private Builder() {
        }

        public Builder setModule(ApplicationContextModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public BaseAppComponent build() {
            Preconditions.checkBuilderRequirement(this.module, ApplicationContextModule.class);
            return new AppComponent(this.module);
        }
    }

    // Provides each binding by id: 0 for the service, 1 for the config.
    private static final class SwitchingProvider<T> implements Provider<T> {
        private final AppComponent component;
        private final int id;

        SwitchingProvider(AppComponent component, int id) {
            this.component = component;
            this.id = id;
        }

        @Override
        public T get() {
            // The cast is unchecked, so the id given at construction has to match the type the
            // provider is declared with; any id other than 0 or 1 reaches the AssertionError
            // below.
            if (this.id == 0) {
                return (T) this.component.provideApiService();
            }
            if (this.id == 1) {
                return (T) this.component.provideApiConfig();
            }
            throw new AssertionError(this.id);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns a new ApiConfig on every call; callers go through apiConfigProvider, whose
     * DoubleCheck keeps the first one.
     */
    private ApiConfig provideApiConfig() {
        return new ApiConfig(ClientModule.provide());
    }

    private void initialize(ApplicationContextModule module) {
        // DoubleCheck stores the first value get returns and hands back that same value
        // afterwards. Nothing is built here, so the order of these two lines does not decide which
        // object is created first.
        this.apiConfigProvider = DoubleCheck.provider(new SwitchingProvider<>(this, 1));
        this.apiServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(this, 0));
    }

    private VoiceStormApp injectApp(VoiceStormApp voiceStormApp) {
        // The first call creates the ApiService, and the ApiConfig with it through
        // provideApiService; later injections reuse the same service.
        AppMembersInjector.injectApiService(voiceStormApp, this.apiServiceProvider.get());
        return voiceStormApp;
    }

    /**
     * Reads apiConfigProvider, so initialize must have run first.
     */
    private ApiService provideApiService() {
        return new ApiService(ServiceModule.provide(), this.apiConfigProvider.get());
    }

    @Override
    public void inject(VoiceStormApp voiceStormApp) {
        injectApp(voiceStormApp);
    }

    /**
     * Kept private so the only way in is Builder.build, after the module has been checked.
     */
    private AppComponent(ApplicationContextModule module) {
        initialize(module);
    }
}
