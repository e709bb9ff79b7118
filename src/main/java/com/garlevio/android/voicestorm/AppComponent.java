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
 * Builds the service and config bindings and injects the service into the application.
 */
public final class AppComponent extends BaseAppComponent {
    private Provider<ApiConfig> clientProvider;
    private Provider<ApiService> settingsProvider;
    private final AppComponent self = this;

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

        SwitchingProvider(AppComponent appComponent, int i) {
            this.component = appComponent;
            this.id = i;
        }

        @Override
        public T get() {
            int i = this.id;
            if (i == 0) {
                return (T) this.component.provideSettings();
            }
            if (i == 1) {
                return (T) this.component.provideClient();
            }
            // Any id other than 0 or 1 means the providers were wired wrongly.
            throw new AssertionError(this.id);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private ApiConfig provideClient() {
        return new ApiConfig(ClientModule.provide());
    }

    /**
     * Both providers are built here. The service provider reads the config provider only when a
     * value is requested.
     */
    private void initialize(ApplicationContextModule module) {
        this.clientProvider = DoubleCheck.provider(new SwitchingProvider<>(self, 1));
        this.settingsProvider = DoubleCheck.provider(new SwitchingProvider<>(self, 0));
    }

    private VoiceStormApp injectApp(VoiceStormApp voiceStormApp) {
        // The service is the only member injected here.
        AppMembersInjector.injectApiService(voiceStormApp, this.settingsProvider.get());
        return voiceStormApp;
    }

    /**
     * Reads clientProvider, so initialize must have run first.
     */
    private ApiService provideSettings() {
        return new ApiService(ServiceModule.provide(), this.clientProvider.get());
    }

    @Override
    public void inject(VoiceStormApp voiceStormApp) {
        injectApp(voiceStormApp);
    }

    private AppComponent(ApplicationContextModule module) {
        initialize(module);
    }
}
