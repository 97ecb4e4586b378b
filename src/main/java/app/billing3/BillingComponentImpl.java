/*
 * Builds the billing layer's object graph by hand: the constructor wires every provider field
 * once, and the overridden getters hand out objects from that graph. Values owned by the wider
 * app, such as the JSON parser, analytics, dispatchers, config, context and Retrofit, come through
 * small nested providers that forward to the AppComponent on each call. Billing services built
 * here, such as the service connection, purchase and product repositories, history, notifier and
 * purchase processor, are wrapped in DoubleCheck. Each of those is created once on first use and
 * then shared by every consumer and getter, so they all see the same state.
 */
package app.billing3;

import android.content.Context;
import android.content.SharedPreferences;

import app.di.AppComponent;

import app.di.FelisComponentImpl;

import app.storage.PurchaseDao;

import app.util.AppHelper;

import app.di3.LifecycleProvider;

import com.ixtenix.felis.billing.core.BillingListener;
import com.ixtenix.felis.billing.core.BillingPreferences;
import com.ixtenix.felis.billing.core.BillingPreferencesImpl;
import com.ixtenix.felis.billing.core.BillingPreferencesImplFactory;
import com.ixtenix.felis.billing.core.BillingServiceConnection;
import com.ixtenix.felis.billing.core.LoadProductsTask;
import com.ixtenix.felis.billing.core.PaidUser;
import com.ixtenix.felis.billing.core.PaidUserImpl;
import com.ixtenix.felis.billing.core.PaidUserImplFactory;
import com.ixtenix.felis.billing.core.PaidUserMigrationFactory;
import com.ixtenix.felis.billing.core.PurchaseNotifier;
import com.ixtenix.felis.billing.core.PurchaseNotifierFactory;
import com.ixtenix.felis.billing.core.PurchaseProcessor;
import com.ixtenix.felis.billing.core.PurchaseProcessorFactory;
import com.ixtenix.felis.billing.core.ServiceConnectionImpl;
import com.ixtenix.felis.billing.core.ServiceConnectionImplFactory;
import com.ixtenix.felis.billing.core.PaidUserRestore;
import com.ixtenix.felis.billing.core.PaidUserRestoreFactory;
import com.ixtenix.felis.billing.core.UserState;
import com.ixtenix.felis.billing.core.UserStateImpl;
import com.ixtenix.felis.billing.core.UserStateImplFactory;
import com.ixtenix.felis.billing.core.database.BillingDatabase;
import com.ixtenix.felis.billing.core.repository.HistoryRepository;
import com.ixtenix.felis.billing.core.repository.HistoryRepositoryFactory;
import com.ixtenix.felis.billing.core.repository.InAppProductSource;
import com.ixtenix.felis.billing.core.repository.ProductRepositoryImpl;
import com.ixtenix.felis.billing.core.repository.ProductRepositoryImplFactory;
import com.ixtenix.felis.billing.core.repository.PurchaseRepository;
import com.ixtenix.felis.billing.core.repository.PurchaseRepositoryImpl;
import com.ixtenix.felis.billing.core.repository.PurchaseRepositoryImplFactory;
import com.ixtenix.felis.billing.core.repository.VerificationRepository;
import com.ixtenix.felis.billing.core.repository.VerificationRepositoryImpl;
import com.ixtenix.felis.billing.core.repository.VerificationRepositoryImplFactory;
import com.ixtenix.felis.core.analytics.AnalyticsTracker;
import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.info.EnvironmentInfo;
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider;
import com.ixtenix.felis.core.networking.util.JsonParser;

import java.util.Objects;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import retrofit2.Retrofit;

import receipts.ReceiptVerificationApi;

public final class BillingComponentImpl extends BillingComponent {
    /**
     * Kept so getters such as getLoadProductsTask and getApplicationState can read values from the
     * app component directly, not only through the forwarding providers.
     */
    public final AppComponent appComponent;

    /**
     * A plain provider builds or fetches a fresh value on every get(), while one assigned from
     * DoubleCheck.provider returns one cached instance. Which kind a field holds therefore decides
     * whether consumers share an object or each get their own.
     */
    public Provider<JsonParser> jsonParserProvider;
    public Provider<CoroutineScope> scopeProvider;
    public Provider<AnalyticsTracker> analyticsProvider;
    public Provider<ServiceConnectionImpl> serviceConnectionImplProvider;
    public Provider<BillingServiceConnection> serviceConnectionProvider;
    public Provider<Context> contextProvider;
    public Provider<BillingDatabase> billingDatabaseProvider;
    public Provider<PurchaseDao> purchaseDaoProvider;
    public Provider<SharedPreferences> paidUserPreferencesProvider;
    public Provider<CoroutineDispatcher> mainDispatcherProvider;
    public Provider<BillingPreferencesImpl> billingPreferencesImplProvider;
    public Provider<BillingPreferences> billingPreferencesProvider;
    public Provider<CoroutineScope> ioScopeProvider;
    public Provider<PurchaseRepositoryImpl> purchaseRepositoryImplProvider;
    public Provider<PurchaseRepository> purchaseRepositoryProvider;
    public Provider<CoroutineDispatcher> ioDispatcherProvider;
    public Provider<ProductRepositoryImpl> productRepositoryImplProvider;
    public Provider<InAppProductSource> inAppProductSourceProvider;
    public Provider<SharedPreferences> sharedPreferencesProvider;
    public Provider<HistoryRepository> historyRepositoryProvider;
    public Provider<Config> configProvider;
    public Provider<PurchaseNotifier> purchaseNotifierProvider;
    public Provider<PurchaseProcessor> purchaseProcessorProvider;
    public Provider<PaidUserRestore> subscriptionStoreProvider;
    public Provider<EnvironmentInfo> environmentInfoProvider;
    public Provider<CoroutineDispatcher> defaultDispatcherProvider;
    public Provider<PaidUserImpl> paidUserImplProvider;
    public Provider<PaidUser> paidUserProvider;
    public Provider<UserStateImpl> userStateImplProvider;
    public Provider<UserState> userStateProvider;
    public Provider<Retrofit> retrofitProvider;
    public Provider<ReceiptVerificationApi> verificationApiProvider;
    public Provider<CommonQueryParamsProvider> commonQueryParamsProvider;
    public Provider<VerificationRepositoryImpl> verificationRepositoryImplProvider;
    public Provider<VerificationRepository> verificationRepositoryProvider;

    /**
     * Fields must be assigned in dependency order. Each factory captures the provider objects
     * passed to it at construction, so moving a line above a provider it reads would hand the
     * factory a still-null field, and it would fail only later, on get().
     */
    public BillingComponentImpl(AppComponent appComponent, final AppHelper appHelper) {
        super();

        this.appComponent = appComponent;
        this.jsonParserProvider = new JsonParserProvider(appComponent);
        this.scopeProvider = new ScopeProvider(appComponent);
        this.analyticsProvider = new AnalyticsProvider(appComponent);
        this.serviceConnectionImplProvider = new ServiceConnectionImplFactory(scopeProvider, analyticsProvider);
        // The raw cast lets the ServiceConnectionImpl factory act as a BillingServiceConnection
        // provider. Wrapping it means the purchase, product and history repositories and the
        // processor all receive the same connection, while serviceConnectionImplProvider itself
        // would still build a new one per call.
        this.serviceConnectionProvider = DoubleCheck.provider((Provider) serviceConnectionImplProvider);
        this.contextProvider = new ContextProvider(appComponent);
        // The database is cached, so the DAO factory on the next line, which is not cached, still
        // draws every DAO from one database instance.
        this.billingDatabaseProvider = DoubleCheck.provider(new BillingDatabaseFactory(contextProvider));
        this.purchaseDaoProvider = new BillingDaoFactory(billingDatabaseProvider);
        // Built with the migration singleton and cached, so billing preferences, the paid user and
        // the user state all read and write the same SharedPreferences object.
        this.paidUserPreferencesProvider = DoubleCheck.provider(new PaidUserPreferencesFactory(contextProvider, PaidUserMigrationFactory.InstanceHolder.INSTANCE));
        this.mainDispatcherProvider = new MainDispatcherProvider(appComponent);
        this.billingPreferencesImplProvider = new BillingPreferencesImplFactory(paidUserPreferencesProvider, mainDispatcherProvider);
        this.billingPreferencesProvider = DoubleCheck.provider((Provider) billingPreferencesImplProvider);
        this.ioScopeProvider = new ServiceProvider(appComponent);
        // The purchase repository receives the cached connection, the DAO path, the cached billing
        // preferences, analytics and the IO scope. Caching it on the next line gives one store of
        // purchases to every later consumer.
        this.purchaseRepositoryImplProvider = new PurchaseRepositoryImplFactory(serviceConnectionProvider, purchaseDaoProvider, billingPreferencesProvider, analyticsProvider, ioScopeProvider);
        this.purchaseRepositoryProvider = DoubleCheck.provider((Provider) purchaseRepositoryImplProvider);
        this.ioDispatcherProvider = new IoDispatcherProvider(appComponent);
        // The product repository is exposed only as InAppProductSource. Because it is built on the
        // cached purchase repository, product loading and purchase lookups share one store.
        this.productRepositoryImplProvider = new ProductRepositoryImplFactory(serviceConnectionProvider, purchaseRepositoryProvider, analyticsProvider, ioDispatcherProvider);
        this.inAppProductSourceProvider = DoubleCheck.provider((Provider) productRepositoryImplProvider);
        this.sharedPreferencesProvider = DoubleCheck.provider(new SharedPreferencesFactory(contextProvider));
        // History is cached and uses its own SharedPreferences from SharedPreferencesFactory,
        // separate from the paid-user preferences above.
        this.historyRepositoryProvider = DoubleCheck.provider(new HistoryRepositoryFactory(jsonParserProvider, serviceConnectionProvider, sharedPreferencesProvider, mainDispatcherProvider));
        this.configProvider = new ConfigProvider(appComponent);
        this.purchaseNotifierProvider = DoubleCheck.provider(new PurchaseNotifierFactory(scopeProvider));
        // The processor takes the cached connection, product source, purchase and history
        // repositories and notifier, so purchases it handles reach the same objects the getters
        // return. Caching makes repeated getPurchaseProcessor calls return one processor.
        this.purchaseProcessorProvider = DoubleCheck.provider(new PurchaseProcessorFactory(contextProvider, configProvider, inAppProductSourceProvider, purchaseRepositoryProvider, historyRepositoryProvider, purchaseNotifierProvider, jsonParserProvider, serviceConnectionProvider, ioScopeProvider));
        // Left uncached, so each PaidUserImpl built receives its own restore object. It shares the
        // cached history repository and billing preferences with the rest of the graph.
        this.subscriptionStoreProvider = new PaidUserRestoreFactory(contextProvider, configProvider, jsonParserProvider, historyRepositoryProvider, billingPreferencesProvider, ioDispatcherProvider);
        this.environmentInfoProvider = new InfoProvider(appComponent);
        this.defaultDispatcherProvider = new DefaultDispatcherProvider(appComponent);
        this.paidUserImplProvider = new PaidUserImplFactory(purchaseNotifierProvider, configProvider, purchaseRepositoryProvider, subscriptionStoreProvider, paidUserPreferencesProvider, environmentInfoProvider, ioScopeProvider, defaultDispatcherProvider);
        // Cached so getPaidUserState returns one PaidUser, built from the shared notifier,
        // purchase repository and paid-user preferences.
        this.paidUserProvider = DoubleCheck.provider((Provider) paidUserImplProvider);
        // User state is built on the same notifier and paid-user preferences as the paid user, so
        // both are fed by one source.
        this.userStateImplProvider = new UserStateImplFactory(purchaseNotifierProvider, paidUserPreferencesProvider);
        this.userStateProvider = DoubleCheck.provider((Provider) userStateImplProvider);
        this.retrofitProvider = new RetrofitProvider(appComponent);
        // A new ReceiptVerificationApi is made on each get() from the Retrofit instance the app
        // component returns. Only the repository built on top of it is cached.
        this.verificationApiProvider = new BillingApiServiceFactory(retrofitProvider);
        this.commonQueryParamsProvider = new QueryParamsProvider(appComponent);
        this.verificationRepositoryImplProvider = new VerificationRepositoryImplFactory(jsonParserProvider, verificationApiProvider, commonQueryParamsProvider, environmentInfoProvider, ioScopeProvider);
        this.verificationRepositoryProvider = DoubleCheck.provider((Provider) verificationRepositoryImplProvider);
    }

    @Override
    public LoadProductsTask getLoadProductsTask() {
        // Builds a new task on every call, but the repositories it receives are the cached ones.
        // Connectivity, application state and analytics come straight from the app component, and
        // a null from any of them throws NullPointerException with the message shown. The main
        // dispatcher wrapper is passed without that check.
        return new LoadProductsTask(
                appComponent.getMainDispatcherWrapper(),
                purchaseRepositoryProvider.get(),
                inAppProductSourceProvider.get(),
                Objects.requireNonNull(appComponent.getConnectivityObserver(), "Cannot return null from a non-@Nullable component method"),
                Objects.requireNonNull(appComponent.getApplicationState(), "Cannot return null from a non-@Nullable component method"),
                Objects.requireNonNull(appComponent.getAnalytics(), "Cannot return null from a non-@Nullable component method")
        );
    }

    @Override
    public PurchaseProcessor getPurchaseProcessor() {
        return purchaseProcessorProvider.get();
    }

    /**
     * What BillingCore reads when it loads; each comes from the provider built above, so the
     * cached ones are shared with the rest of the graph.
     */
    @Override
    public LifecycleProvider getApplicationState() {
        // Reads the app component directly rather than a provider field, with the same null check
        // the forwarding providers use.
        return Objects.requireNonNull(appComponent.getApplicationState(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public CoroutineScope getCoroutineScope() {
        // ScopeProvider is not cached, so this asks the app component for the main dispatcher
        // wrapper again on each call.
        return scopeProvider.get();
    }

    @Override
    public Context getAppContext() {
        // Goes through ContextProvider, so it requires appComponent to be a FelisComponentImpl.
        return contextProvider.get();
    }

    @Override
    public BillingServiceConnection getBillingService() {
        return serviceConnectionProvider.get();
    }

    @Override
    public InAppProductSource getProductRepository() {
        return inAppProductSourceProvider.get();
    }

    @Override
    public PurchaseRepository getPurchaseRepository() {
        return purchaseRepositoryProvider.get();
    }

    @Override
    public HistoryRepository getHistoryRepository() {
        return historyRepositoryProvider.get();
    }

    @Override
    public PurchaseNotifier getPurchaseNotifier() {
        // The same notifier instance is held by the processor, paid user and user state, so it is
        // the one to observe for their events.
        return purchaseNotifierProvider.get();
    }

    @Override
    public PaidUser getPaidUserState() {
        return paidUserProvider.get();
    }

    @Override
    public BillingListener getUserStateTracker() {
        return userStateProvider.get();
    }

    @Override
    public BillingPreferences getBillingPreferences() {
        return billingPreferencesProvider.get();
    }

    @Override
    public AnalyticsTracker getAnalytics() {
        // Not cached: each call asks the app component again and throws NullPointerException if
        // the result is null.
        return analyticsProvider.get();
    }

    /**
     * Forwards to the app component on every get() instead of holding the value, and throws
     * NullPointerException with a fixed message if the app component returns null. Most of the
     * nested providers below follow this pattern.
     */
    public static final class JsonParserProvider implements Provider<JsonParser> {
        public final AppComponent appComponent;

        public JsonParserProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public JsonParser get() {
            final JsonParser jsonParser = this.appComponent.getJsonParser();
            Objects.requireNonNull(jsonParser, "Cannot return null from a non-@Nullable component method");

            return jsonParser;
        }
    }

    /**
     * Supplies the main dispatcher wrapper as a CoroutineScope for the service connection and the
     * purchase notifier. Unlike the checking forwarders, it passes a null result through.
     */
    public static final class ScopeProvider implements Provider<CoroutineScope> {
        public final AppComponent appComponent;

        public ScopeProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public CoroutineScope get() {
            return this.appComponent.getMainDispatcherWrapper();

        }
    }

    public static final class AnalyticsProvider implements Provider<AnalyticsTracker> {
        public final AppComponent appComponent;

        public AnalyticsProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public AnalyticsTracker get() {
            final AnalyticsTracker analyticsTracker = this.appComponent.getAnalytics();
            Objects.requireNonNull(analyticsTracker, "Cannot return null from a non-@Nullable component method");

            return analyticsTracker;
        }
    }

    /**
     * Reads the context field after casting to FelisComponentImpl. Any other AppComponent
     * implementation fails with ClassCastException on the first get().
     */
    public static final class ContextProvider implements Provider<Context> {
        public final AppComponent appComponent;

        public ContextProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Context get() {
            final Context context = ((FelisComponentImpl) this.appComponent).context;
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");

            return context;
        }
    }

    /**
     * Hands out whatever getDefaultDispatcher returns. This dispatcher feeds billing preferences
     * and the history repository.
     */
    public static final class MainDispatcherProvider implements Provider<CoroutineDispatcher> {
        public final AppComponent appComponent;

        public MainDispatcherProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public CoroutineDispatcher get() {
            final CoroutineDispatcher coroutineDispatcher = this.appComponent.getDefaultDispatcher();
            Objects.requireNonNull(coroutineDispatcher, "Cannot return null from a non-@Nullable component method");

            return coroutineDispatcher;
        }
    }

    /**
     * Supplies the IO dispatcher wrapper as the scope for repositories, the processor, the paid
     * user and verification. It passes a null result through unchecked.
     */
    public static final class ServiceProvider implements Provider<CoroutineScope> {
        public final AppComponent appComponent;

        public ServiceProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public CoroutineScope get() {
            return this.appComponent.getIoDispatcherWrapper();
        }
    }

    /**
     * The IO dispatcher goes to the product repository and to the paid-user restore.
     */
    public static final class IoDispatcherProvider implements Provider<CoroutineDispatcher> {
        public final AppComponent appComponent;

        public IoDispatcherProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public CoroutineDispatcher get() {
            final CoroutineDispatcher coroutineDispatcher = this.appComponent.getIoDispatcher();
            Objects.requireNonNull(coroutineDispatcher, "Cannot return null from a non-@Nullable component method");

            return coroutineDispatcher;
        }
    }

    public static final class ConfigProvider implements Provider<Config> {
        public final AppComponent appComponent;

        public ConfigProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Config get() {
            final Config config = this.appComponent.getConfig();
            Objects.requireNonNull(config, "Cannot return null from a non-@Nullable component method");

            return config;
        }
    }

    /**
     * No null check here, so a null EnvironmentInfo reaches the paid user and the verification
     * repository unchanged.
     */
    public static final class InfoProvider implements Provider<EnvironmentInfo> {
        public final AppComponent appComponent;

        public InfoProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public EnvironmentInfo get() {
            return this.appComponent.getEnvironmentInfo();
        }
    }

    /**
     * Hands out whatever getMainDispatcher returns. In this graph it is passed only to
     * PaidUserImplFactory.
     */
    public static final class DefaultDispatcherProvider implements Provider<CoroutineDispatcher> {
        public final AppComponent appComponent;

        public DefaultDispatcherProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public CoroutineDispatcher get() {
            final CoroutineDispatcher coroutineDispatcher = this.appComponent.getMainDispatcher();
            Objects.requireNonNull(coroutineDispatcher, "Cannot return null from a non-@Nullable component method");

            return coroutineDispatcher;
        }
    }

    /**
     * Null-checked Retrofit, read again each time a verification API is created.
     */
    public static final class RetrofitProvider implements Provider<Retrofit> {
        public final AppComponent appComponent;

        public RetrofitProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Retrofit get() {
            final Retrofit retrofit = this.appComponent.getRetrofit();
            Objects.requireNonNull(retrofit, "Cannot return null from a non-@Nullable component method");

            return retrofit;
        }
    }

    public static final class QueryParamsProvider implements Provider<CommonQueryParamsProvider> {
        public final AppComponent appComponent;

        public QueryParamsProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public CommonQueryParamsProvider get() {
            final CommonQueryParamsProvider commonQueryParamsProvider = this.appComponent.getCommonQueryParamsProvider();
            Objects.requireNonNull(commonQueryParamsProvider, "Cannot return null from a non-@Nullable component method");

            return commonQueryParamsProvider;
        }
    }
}
