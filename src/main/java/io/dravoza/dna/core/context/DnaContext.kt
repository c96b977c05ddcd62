/*
 * Holds the beans for one session and loads them in stages. Initial beans are registered at
 * construction. Post-playback beans load either when the QoS module reports playback start or
 * after a fixed fallback delay, and an atomic flag lets only the first of these run. That load
 * then fetches the configuration asynchronously and switches state to QOS_TESTER or
 * DNA_ACCESS_GRANTED. It registers the matching beans, and in the granted case it arms a loading
 * timeout that can mark the load failed. close clears the services and cancels every job it still
 * holds.
 */
package io.dravoza.dna.core.context

import android.content.Context
import io.dravoza.dna.core.BandwidthListener
import io.dravoza.dna.core.PlayerInteractor
import io.dravoza.dna.core.QosModule
import io.dravoza.dna.core.QosModulePlaybackListener
import io.dravoza.dna.core.State
import io.dravoza.dna.core.analytics.AnalyticsService
import io.dravoza.dna.core.context.bean.BeanStore
import io.dravoza.dna.core.context.config.Configurations
import io.dravoza.dna.core.context.config.DnaConfiguration
import io.dravoza.dna.core.context.config.SessionInformation
import io.dravoza.dna.core.context.injection.registerDnaBeans
import io.dravoza.dna.core.context.injection.registerInitialBeans
import io.dravoza.dna.core.context.injection.registerPostPlaybackBeans
import io.dravoza.dna.core.context.injection.registerQosTesterBeans
import io.dravoza.dna.core.context.injection.updateInitialBeans
import io.dravoza.dna.core.context.loader.dnaAsyncLoad
import io.dravoza.dna.core.transfer.DnaBehaviourService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.HttpUrl

class DnaContext(
        sessionInformation: SessionInformation,
        context: Context,
        routerUrl: HttpUrl,
        bandwidthListener: BandwidthListener?,
        private val playerInteractor: PlayerInteractor,
        private val qosModule: QosModule?
) : BeanStore(sessionInformation, context), QosModulePlaybackListener {

    /**
     * Null until the post-playback beans are registered, and set back to null by close.
     */
    var analyticsService: AnalyticsService? = null
    var dnaBehaviourService: DnaBehaviourService? = null

    private var dnaAsyncLoaderJob: Job? = null
    private var loadingTimeoutJob: Job? = null
    private var postPlaybackBeanLoadJob: Job? = null
    /**
     * Set by whichever of onPlaybackStarted or the fallback timer wins compareAndSet, so asyncLoad
     * runs at most once through these two paths.
     */
    private val postPlaybackLoadStarted = AtomicBoolean(false)

    init {
        registerInitialBeans(this,
                routerUrl,
                bandwidthListener)
        // The caller's QoS module tells this context when playback starts.
        qosModule?.setPlaybackListener(this)
    }

    companion object {
        /**
         * Delay in milliseconds (10 s) before the post-playback load starts without a
         * playback-start signal.
         */
        private const val DNA_BEAN_POST_PLAYBACK_INIT_TIMEOUT: Long = 10000
    }

    /**
     * Arms the fallback load on the bean-provided coroutine context and keeps the job in
     * loadingTimeoutJob, so cancelAllJobs can stop it. Cancelling that outer job also cancels the
     * inner IO launch, because that launch is its child.
     */
    internal fun triggerPostPlaybackBeanLoadJob() {
        val coroutineContext = getBean(CoroutineContext::class.java)
        loadingTimeoutJob = GlobalScope.launch(coroutineContext) {
            delay(DNA_BEAN_POST_PLAYBACK_INIT_TIMEOUT)
            launch(Dispatchers.IO) {
                if (postPlaybackLoadStarted.compareAndSet(false, true)) asyncLoad()
            }
        }

    }

    override fun onPlaybackStarted() {
        // Only the first of playback start and the fallback loads; cancelling stops a pending fallback.
        if (!postPlaybackLoadStarted.compareAndSet(false, true)) return
        cancelAllJobs()
        asyncLoad()
    }

    private fun initPostPlaybackBeans() {
        registerPostPlaybackBeans(this, qosModule, playerInteractor)
        analyticsService = getBean(AnalyticsService::class.java)
        dnaBehaviourService = getBean(DnaBehaviourService::class.java)
    }

    /**
     * Moves to DNA_ACCESS_REQUESTED and registers the post-playback beans before the loader
     * starts, so the services are available while the configuration is fetched. The loader uses
     * the Call.Factory bean named "backendOkHttpClient".
     */
    private fun asyncLoad() {
        stateManager.updateState(State.DNA_ACCESS_REQUESTED)
        initPostPlaybackBeans()
        dnaAsyncLoaderJob = dnaAsyncLoad(
                this.weakContext,
                this.stateManager,
                getBean<Call.Factory>("backendOkHttpClient"),
                getBean(CoroutineContext::class.java),
                this.sessionInformation,
                onCompleted = {
                    if (coroutineContext.isActive) {
                        // The loaded configuration picks the branch. A QoS tester gets QOS_TESTER,
                        // disables DNA and registers the tester beans. Otherwise access is
                        // granted, the loading timeout starts and the DNA beans are registered.
                        stateManager.updateState(
                                if (it.isQosTester) {
                                    State.QOS_TESTER
                                } else {
                                    State.DNA_ACCESS_GRANTED
                                }
                        )

                        // Runs in both branches, so the initial beans reflect the loaded
                        // configuration before any branch-specific beans are added.
                        updateInitialBeans(this, it)

                        if (!it.isQosTester) {
                            triggerLoadingTimeout(it)
                            registerDnaBeans(this, it)
                        } else {
                            this.disableDna()
                            registerQosTesterBeans(this, it)
                        }
                    }

                })
    }

    /**
     * The base store closes first, then the service references and pending jobs are dropped.
     */
    override fun close() {
        super.close()
        dnaBehaviourService = null
        analyticsService = null
        cancelAllJobs()
    }

    private fun cancelAllJobs() {
        loadingTimeoutJob?.cancel()
        dnaAsyncLoaderJob?.cancel()
        postPlaybackBeanLoadJob?.cancel()
    }

    /**
     * Reads the timeout from the configuration and passes it to delay, so it is taken as
     * milliseconds. For example, 5000 sets LOADING_FAILED after 5 s if the state is still LOADING
     * or DNA_ACCESS_GRANTED; any other state is left as it is. The job replaces loadingTimeoutJob,
     * so close cancels this timer.
     */
    private fun triggerLoadingTimeout(dnaConfiguration: DnaConfiguration) {
        val loadTimeout = dnaConfiguration.getNumericConfiguration(Configurations.DNA_LOADING_TIMEOUT).toLong()
        val coroutineContext = getBean(CoroutineContext::class.java)
        loadingTimeoutJob = GlobalScope.launch(coroutineContext) {
            delay(loadTimeout)
            if (stateManager.currentState == State.LOADING || stateManager.currentState == State.DNA_ACCESS_GRANTED) {
                stateManager.updateState(State.LOADING_FAILED)
            }
        }
    }
}
