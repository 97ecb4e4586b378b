/*
 * Creates UserStateImpl objects from an AppComponent and a host activity. Retrofit comes from the
 * component through RetrofitServiceProvider, which feeds ApiServiceFactory to produce AppUsersApi;
 * that service is passed lazily, so it is built on its first Lazy.get().
 */
package app.retrofit;

import androidx.fragment.app.FragmentActivity;

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider;
import com.ixtenix.felis.userstate.UserState;
import com.ixtenix.felis.userstate.UserStateImpl;

import app.di.AppComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import dagger.internal.Preconditions;

import java.util.Objects;

import appusers.api.AppUsersApi;

import retrofit2.Retrofit;

public final class UserStateFactory implements UserStateProvider {

    public final FragmentActivity activity;
    public final AppComponent appComponent;

    public Provider<Retrofit> retrofitProvider;
    public Provider<AppUsersApi> serviceProvider;

    public UserStateFactory(AppComponent appComponent, FragmentActivity hostActivity, Preconditions preconditions) {
        this.activity = hostActivity;
        this.appComponent = appComponent;
        // Not memoized, so each get() asks the component for Retrofit again.
        this.retrofitProvider = (Provider<Retrofit>) new RetrofitServiceProvider(appComponent);
        this.serviceProvider = (Provider<AppUsersApi>) new ApiServiceFactory(retrofitProvider);
    }

    @Override
    public UserState getUserState() {
        CommonQueryParamsProvider commonQueryParamsProvider = appComponent.getCommonQueryParamsProvider();
        Objects.requireNonNull(commonQueryParamsProvider, "Cannot return null from a non-@Nullable component method");
        // Each call builds a new UserStateImpl with its own DoubleCheck.lazy, so every instance
        // creates and caches its own AppUsersApi on first use.
        return new UserStateImpl(
                activity,
                DoubleCheck.lazy(serviceProvider),
                commonQueryParamsProvider,
                appComponent.getEnvironmentInfo(),
                appComponent.getDefaultScope(),
                appComponent.getMainScope()
        );
    }

    public static final class RetrofitServiceProvider implements Provider<Retrofit> {

        public final AppComponent appComponent;

        public RetrofitServiceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Retrofit get() {
            Retrofit retrofit = appComponent.getRetrofit();
            // A null Retrofit from the component throws NullPointerException with this message
            // instead of being passed on.
            Objects.requireNonNull(retrofit, "Cannot return null from a non-@Nullable component method");
            return retrofit;
        }
    }
}
