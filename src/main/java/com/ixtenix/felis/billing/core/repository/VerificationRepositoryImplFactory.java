/*
 * Dagger factory that builds a VerificationRepositoryImpl. Each get() takes one instance from each
 * of its five providers and passes them to the constructor by position. It returns a new
 * repository on every call and stores nothing but the providers. Several field names differ from
 * the types they supply, so the constructor order below is the reliable mapping.
 */
package com.ixtenix.felis.billing.core.repository;

import com.ixtenix.felis.core.info.EnvironmentInfo;
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider;
import com.ixtenix.felis.core.networking.util.JsonParser;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import receipts.ReceiptVerificationApi;

public final class VerificationRepositoryImplFactory
  implements Factory
{
  public final Provider<JsonParser> jsonParserProvider;
  public final Provider<ReceiptVerificationApi> configProvider;
  public final Provider<CommonQueryParamsProvider> queryParamsProvider;
  public final Provider<EnvironmentInfo> deviceInfoProvider;
  public final Provider<CoroutineScope> scopeProvider;
  
  public VerificationRepositoryImplFactory(Provider<JsonParser> jsonParserProvider, Provider<ReceiptVerificationApi> configProvider, Provider<CommonQueryParamsProvider> queryParamsProvider, Provider<EnvironmentInfo> deviceInfoProvider, Provider<CoroutineScope> scopeProvider)
  {
    this.jsonParserProvider = jsonParserProvider;
    this.configProvider = configProvider;
    this.queryParamsProvider = queryParamsProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.scopeProvider = scopeProvider;
  }
  
  @Override
  public Object get()
  {
    // Arguments go in field order; configProvider supplies the ReceiptVerificationApi and
    // deviceInfoProvider supplies the EnvironmentInfo.
    return new VerificationRepositoryImpl(this.jsonParserProvider.get(), this.configProvider.get(), this.queryParamsProvider.get(), this.deviceInfoProvider.get(), this.scopeProvider.get());
  }
}
