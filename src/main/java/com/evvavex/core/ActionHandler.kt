/*
 * Puts many listener roles behind one function type that takes one argument and returns a value:
 * fifteen numbered actions plus a fallback. The constructor fixes the object acted on and the
 * action number. Each invoke casts the target and the argument to the types that action expects,
 * then runs it. Kinds 11 and 12 return null, and every other path returns Unit. No state is kept
 * between calls beyond the two constructor values.
 */
package com.evvavex.core

import adlogging.AdLogger
import androidx.constraintlayout.widget.ConstraintLayout
import auth.AuthenticationInfo
import banner.BannerAdController
import banner.BannerTask
import com.a11.compliance.api.data.Preference
import com.ixtenix.engine.messaging.EngineMessengerImpl
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.ads.FullScreenAdsAutoLoadEvent
import com.ixtenix.felis.ads.FullScreenAdsBase
import com.ixtenix.felis.authentication.Authentication
import com.ixtenix.felis.authentication.AuthenticationException
import com.ixtenix.felis.billing.core.PaidUserImpl
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsTracker
import com.ixtenix.felis.core.compat.ConfigCompat
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.publisher.core.BaseSplashActivity
import com.ixtenix.felis.ui.obstructions.ObstructionsView
import com.ixtenix.felis.ui.webview.WebViewFragment
import com.ixtenix.felis.usersupport.UserSupportImpl
import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates
import com.ixtenix.inventory.navidad.core.selection.BaseAdSelectorController
import com.ixtenix.inventory.navidad.core.storage.observers.AdObserverActions
import com.ixtenix.inventory.navidad.o7.services.EventListener
import app.config.AnalyticsConfig
import app.config.ConfigState
import legislation.AdEvent as ServiceEvent
import java.util.Objects
import app.logging.LoggerProvider
import mrec.MrecAdUnit
import mrec.MrecTask
import app.news.promo.PromoNewsView
import app.setup.ComplianceCallbacks

/**
 * Single callback shared by several callers; [kind] selects the action that runs on [target].
 */
public class ActionHandler (private val target: Any, private val kind: Int) : (Any?) -> Any? {
    /**
     * The casts are unchecked. A target or argument of the wrong type throws a cast exception. A
     * null argument throws for every kind that casts it to a non-null type, which excludes kinds
     * 1, 2, 8, 9, 11 and 12.
     */
    override fun invoke(p: Any?): Any? {
        when (kind) {
            // The roles here are reversed from most kinds. The target is the data, the changed
            // preferences, and the argument is the listener they are delivered to.
            0 -> (target as List<Preference>).let { allChanges ->
                (p as ComplianceCallbacks).onPreferencesUpdated(allChanges)
            }
            // Any config state other than Ready is ignored. On Ready the raw config text is sent,
            // or an empty JSON object when no raw data is available.
            1 -> (target as EngineMessengerImpl).let { messenger ->
                if (p is ConfigState.Ready) {
                    LoggerProvider.getLogger()
                    messenger.sendMessage(
                        "NativeInterface",
                        "_OnFreshGridDataDownload",
                        ConfigCompat.getRawData() ?: "{}"
                    )
                }
            }
            // The orientation may be null, and the nullable cast passes null through unchanged;
            // kind 8 does the same.
            2 -> MainActivity.onOrientationChanged(target as MainActivity, p as Int?)
            3 -> (target as FullScreenAdsBase).let { fullScreenAdsBase ->
                fullScreenAdsBase.adsConfig = p as Ads
                fullScreenAdsBase.startLoading(FullScreenAdsAutoLoadEvent.OnConfigurationAvailable)
            }
            // This uses the same reversed roles as kind 0: the target is the failure and the
            // argument is the listener told of it. Kind 5 does the same for a successful result.
            4 -> (target as AuthenticationException).let { authError ->
                (p as Authentication.Listener).onFailure(authError)
            }
            5 -> (target as AuthenticationInfo).let { authResult ->
                (p as Authentication.Listener).onSuccess(authResult)
            }
            6 -> (target as PaidUserImpl).liveConfigObserver.onChanged(p as ConfigState)
            7 -> (target as O7AnalyticsTracker).let { tracker ->
                tracker.analyticsConfig = p as AnalyticsConfig
            }
            8 -> BaseSplashActivity.onOrientationChanged(target as BaseSplashActivity, p as Int?)
            9 -> WebViewFragment.onUrlChanged(target as WebViewFragment, p as String?)
            10 -> UserSupportImpl.configStateChanged(target as UserSupportImpl, p as ConfigState)
            11 -> (target as BannerAdController).let { bc ->
                val action = p as AdObserverActions?
                action?.let {
                    AdLogger.getLogger()
                    Objects.toString(bc.name)
                    when (action) {
                        AdObserverActions.AD_UNIT_RESULT_ADDED_TO_STORAGE -> {
                            bc.taskExecutor.execute(BannerTask(bc, 2))
                        }
                        // Resume records the lifecycle state as 1 before any check. If the
                        // container is terminated, or if its move to RESUME yields any state other
                        // than DISPLAYING, the method returns early. In that case the lifecycle
                        // state stays updated but no display task is queued.
                        AdObserverActions.CLIENT_ACTIVITY_RESUME -> {
                            bc.appLifecycleState = 1L

                            if (bc.containerResumeState.isTerminated()) {
                                AdLogger.getLogger()
                                Objects.toString(bc.name)
                                return null
                            }

                            if (bc.containerResumeState.moveTo(ContainerDisplayStates.RESUME) != ContainerDisplayStates.DISPLAYING) {
                                AdLogger.getLogger()
                                Objects.toString(bc.name)
                                return null
                            }

                            bc.taskExecutor.execute(BannerTask(bc, 3))
                        }
                        AdObserverActions.CLIENT_ACTIVITY_PAUSE -> {
                            // Pause runs task 4 through executeNow rather than execute. Unlike the
                            // MREC stop path, it leaves the container state unchanged.
                            bc.taskExecutor.executeNow(BannerTask(bc, 4))
                        }
                        else -> {}
                    }
                }
                return null
            }
            12 -> (target as MrecAdUnit).let { adUnit ->
                val event = p as AdObserverActions?
                AdLogger.getLogger()

                // This follows the same pattern as kind 11, but it is keyed to lifecycle start and
                // stop. The start checks form an if-chain instead of early returns, so every
                // event, including null and unmatched ones, reaches the final return null.
                event?.let {
                    when (it) {
                        AdObserverActions.AD_UNIT_RESULT_ADDED_TO_STORAGE -> {
                            AdLogger.getLogger()

                            adUnit.taskExecutor.execute(MrecTask(adUnit, 2))
                        }
                        AdObserverActions.CLIENT_LIFECYCLE_START -> {
                            AdLogger.getLogger()

                            // Task 3 is queued only when the container is not terminated and its
                            // move to RESUME results in DISPLAYING.
                            if (adUnit.containerResumeState.isTerminated()) {
                                AdLogger.getLogger()
                                Objects.toString(adUnit.name)
                            } else if (adUnit.containerResumeState.moveTo(ContainerDisplayStates.RESUME) != ContainerDisplayStates.DISPLAYING) {
                                AdLogger.getLogger()
                                Objects.toString(adUnit.name)
                            } else {
                                adUnit.taskExecutor.execute(MrecTask(adUnit, 3))
                            }
                        }
                        AdObserverActions.CLIENT_LIFECYCLE_STOP -> {
                            AdLogger.getLogger()
                            Objects.toString(adUnit.name)

                            AdLogger.getLogger()
                            // Stop moves the container to PAUSE before task 4 runs through
                            // executeNow, so the state already reads PAUSE while that task runs.
                            adUnit.containerResumeState.moveTo(ContainerDisplayStates.PAUSE)
                            adUnit.taskExecutor.executeNow(MrecTask(adUnit, 4))

                            AdLogger.getLogger()
                        }
                        else -> {}
                    }
                }

                AdLogger.getLogger()
                return null
            }
            // Unlike kinds 11 and 12, this cast to the lifecycle event is non-null, so a null
            // argument throws here.
            13 -> (target as BaseAdSelectorController).apply {
                onLifecycleEvent(p as AdObserverActions)
            }
            // The target is the event and the argument is the callback it is passed to.
            14 -> {
                (target as ServiceEvent).let { eventListener ->
                    (p as EventListener.Callback).onEvent(eventListener)
                }
            }
            else -> (target as PromoNewsView).let { promoNewsView ->
                val inset = p as ObstructionsView.Insets
                // Any kind outside 0 to 14, including negative values, ends here and treats the
                // argument as screen insets. The close button keeps its bottom margin and adds its
                // own margin to the top and right insets. For example, with insets left 0, top 24,
                // right 10 and a margin of 16, its left, top and right margins become 0, 40 and
                // 26. Each !! throws if that view is null.
                LoggerProvider.getLogger()

                (promoNewsView.closeButton!!.layoutParams as ConstraintLayout.LayoutParams).let { cbl ->
                    cbl.setMargins(
                        inset.left,
                        inset.top + promoNewsView.closeButtonMargin,
                        inset.right + promoNewsView.closeButtonMargin,
                        cbl.bottomMargin
                    )

                    // Setting layoutParams back makes the view request a new layout; mutating the
                    // fields alone would not trigger one.
                    promoNewsView.closeButton!!.layoutParams = cbl
                }

                (promoNewsView.leftArrow!!.layoutParams as ConstraintLayout.LayoutParams).let { lal ->
                    lal.setMargins(inset.left, lal.topMargin, lal.rightMargin, lal.bottomMargin)

                    // The left arrow takes only the left inset and keeps its other three margins.
                    promoNewsView.leftArrow!!.layoutParams = lal
                }

                (promoNewsView.rightArrow!!.layoutParams as ConstraintLayout.LayoutParams).let { ral ->
                    ral.setMargins(ral.leftMargin, ral.topMargin, inset.right, ral.bottomMargin)
                    // The right arrow takes only the right inset, without the close button's extra
                    // margin, and keeps its other margins.
                    promoNewsView.rightArrow!!.layoutParams = ral
                }
                Unit
            }
        }
        // This return is reached by every kind except 11 and 12, including kind 1 when the state
        // is not Ready.
        return Unit
    }

}
