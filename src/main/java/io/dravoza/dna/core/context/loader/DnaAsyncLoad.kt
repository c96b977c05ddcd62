/*
 * Runs the client's activation sequence on a coroutine and ends in one of three outcomes. It gets
 * activation rules and injected configuration through extension calls on the Call.Factory and
 * writes peer data and labels into the shared SessionInformation. It then checks, in order,
 * bypass, backend counts, a random activation ratio, low RAM and VPN status. A failed check throws
 * an ActivationException whose state goes to the StateManager. Any other failure goes to an
 * optional CoroutineExceptionHandler and sets ACTIVATION_FAILED. On success, random rolls pick
 * which measurement components run, and the resulting DnaConfiguration is passed to onCompleted.
 */
package io.dravoza.dna.core.context.loader

import android.content.Context
import io.dravoza.dna.core.State
import io.dravoza.dna.core.WebrtcSharedLibBinder
import io.dravoza.dna.core.context.DnaCoroutineContext
import io.dravoza.dna.core.context.config.Configurations
import io.dravoza.dna.core.context.config.DnaConfiguration
import io.dravoza.dna.core.context.config.Infrastructure
import io.dravoza.dna.core.context.config.SessionInformation
import io.dravoza.dna.core.context.state.StateManager
import io.dravoza.dna.core.utils.getConfiguration
import io.dravoza.dna.core.utils.isLowRamDevice
import io.dravoza.dna.core.utils.isVpnConnected
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Call

fun dnaAsyncLoad(
    androidContextRef: WeakReference<Context>,
    stateManager: StateManager,
    callFactory: Call.Factory,
    context: CoroutineContext,
    sessionInformation: SessionInformation,
    onCompleted: suspend (DnaConfiguration) -> Unit
): Job {
    // The coroutine runs in GlobalScope, so only cancelling the returned Job stops it early.
    return GlobalScope.launch(context) {
        try {
            loadAvailabilityZone(callFactory, sessionInformation)

            val activationRules = callFactory.activatorRequest(sessionInformation)
            // Peer id and token are stored before any check, so they stay set even when activation
            // is later refused.
            sessionInformation.setPeerInfos(activationRules.peerId, activationRules.token)

            with(activationRules) {
                if (bypassed) throw ActivationException(State.DISABLED_BY_BYPASS)
                if (!backendCounts.contentActivated) throw ActivationException(State.DISABLED_BY_ACTIVATION_THRESHOLD)
                if (backendCounts.usageQuotaReached) throw ActivationException(State.USAGE_QUOTA_REACHED)
                // With nextDouble in [0, 1) and ratio 0.3, a roll of 0.45 disables activation and
                // a roll of 0.2 passes. A ratio of 1.0 always passes.
                if (rollDice() > customerProperties.activationRatio) throw ActivationException(State.DISABLED_BY_ACTIVATION_RATIO)
            }

            val injectedConf = callFactory.injectedConfRequest(sessionInformation)
            val nativeConf = injectedConf.nativeConf

            // Low-RAM devices are refused only when the configuration does not enable low-capacity
            // devices.
            if (!nativeConf.booleanConfigurations.getConfiguration(Configurations.ENABLE_LOW_CAPACITY_DEVICES) && androidContextRef.isLowRamDevice()) {
                throw ActivationException(State.DISABLED_FOR_INSUFFICIENT_CAPACITY)
            }

            val forceQosTesterOnVpn = nativeConf.booleanConfigurations.getConfiguration(Configurations.FORCE_QOS_TESTER_ON_VPN)
            val killOnVpn = nativeConf.getBooleanConfiguration(Configurations.KILL_ON_VPN_ACTIVATION)
            val isVpnConnected = androidContextRef.isVpnConnected()
            // A VPN stops activation only if killing on VPN is enabled and the QoS tester is not
            // forced on VPN.
            if (!forceQosTesterOnVpn && killOnVpn && isVpnConnected) {
                throw ActivationException(State.DEFINITELY_DISABLED, "Interrupt SDK activation due to VPN")
            }


            // Labels are written only after every check has passed.
            sessionInformation.peerAgentConfLabel = injectedConf.peerAgentConfLabel
            sessionInformation.sdkConfLabel = injectedConf.sdkConfLabel

            with (activationRules) {
                customerProperties.ssaiVariant = nativeConf.stringConfigurations.getConfiguration(Configurations.HLS_SSAI_VARIANT)
            }

            // The launch context must contain a DnaCoroutineContext. Otherwise the resulting
            // NullPointerException falls into the generic branch and sets ACTIVATION_FAILED.
            val dnaContext = coroutineContext[DnaCoroutineContext]!!
            val backendUrl = dnaContext.backendUrl

            val infrastructure = with(activationRules.backendPaths) {
                Infrastructure(backendUrl = backendUrl, signalingPath = signalingPath, trackerPath = trackerPath, klaraPath = klaraPath)
            }

            val qosTesterRatio = nativeConf.numberConfigurations.getConfiguration(Configurations.QOS_TESTER_RATIO).toDouble()
            val statsSenderRatio = nativeConf.numberConfigurations.getConfiguration(Configurations.ANALYTICS_STATS_SENDER_RATIO).toDouble()
            val controlSenderRatio = nativeConf.numberConfigurations.getConfiguration(Configurations.ANALYTICS_CONTROL_SENDER_RATIO).toDouble()
            val connectionStatsSenderRatio = nativeConf.numberConfigurations.getConfiguration(Configurations.ANALYTICS_CONNECTION_SENDER_RATIO).toDouble()

            // Forcing the tester on a VPN skips the roll. Otherwise, with ratio 0.1, a roll of
            // 0.05 enables the tester.
            val qosTesterCanRun = (forceQosTesterOnVpn && isVpnConnected) || rollDice() < qosTesterRatio
            // If the weak reference has been cleared, activation stops with
            // ANDROID_CONTEXT_DEALLOCATED.
            androidContextRef.get()?.let {
                WebrtcSharedLibBinder.loadNativeIfNeeded(it)
            } ?: throw ActivationException(State.ANDROID_CONTEXT_DEALLOCATED)
            // The stats sender always runs with the QoS tester, while the control and connection
            // senders run only without it. For example, tester true gives stats true, control
            // false and connection false.
            val statsSenderCanRun = qosTesterCanRun || rollDice() < statsSenderRatio
            val controlSenderCanRun = !qosTesterCanRun && rollDice() < controlSenderRatio
            val connectionStatsSenderCanRun = !qosTesterCanRun && rollDice() < connectionStatsSenderRatio

            onCompleted(
                DnaConfiguration(
                    qosTesterCanRun,
                    statsSenderCanRun,
                    controlSenderCanRun,
                    connectionStatsSenderCanRun,
                    sessionInformation,
                    activationRules.customerProperties,
                    infrastructure,
                    nativeConf
                )
            )
        } catch (e: CancellationException) {
            // Cancellation ends the loading silently
        } catch (e: ActivationException) {
            // The exception's state tells which check refused activation.
            stateManager.updateState(e.state)
        } catch (e: Exception) {
            // The handler is optional, but the state is set either way. This branch also catches
            // failures thrown inside onCompleted.
            coroutineContext[CoroutineExceptionHandler]?.handleException(
                coroutineContext, DnaInitializationException(
                    "Dna initialization exception.",
                    "Impossible to initialize properly DNA client, cause:${e.message}",
                    e
                )
            )
            stateManager.updateState(State.ACTIVATION_FAILED)
        }
    }
}

/**
 * A cleared reference counts as not low-RAM, so this check then lets activation continue.
 */
private fun WeakReference<Context>.isLowRamDevice(): Boolean {
    get()?.let { context -> return context.isLowRamDevice() }
    return false
}

/**
 * A cleared reference counts as no VPN, so the VPN rule cannot stop activation.
 */
private fun WeakReference<Context>.isVpnConnected(): Boolean {
    get()?.let { context -> return context.isVpnConnected() }
    return false
}

/**
 * Each call builds a new generator, seeds it with a fresh random UUID, and returns a value in [0,
 * 1). A missing SHA1PRNG algorithm makes the loader end in ACTIVATION_FAILED.
 */
@Throws(NoSuchAlgorithmException::class)
internal fun rollDice(): Double = SecureRandom.getInstance("SHA1PRNG").run {
    setSeed(UUID.randomUUID().toString().toByteArray(charset = Charset.forName("UTF-8")))
    nextDouble()
}
