/*
 * Checks DnaClientInitializer's activation against a local backend that refuses the key, and
 * against a port with nothing listening. activate passes a listener that records the status and
 * whether it ran on the main looper's thread. It then idles the main looper until that call
 * arrives, for at most 20 seconds.
 */
package io.dravoza.dna.core

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.dna.RefusingActivationBackend
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivationTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    /** Runs the activation and waits, idling the main looper, for the listener's call. */
    private fun activate(initializer: DnaClientInitializer): Pair<DnaClientInitizationStatus, Boolean> {
        var result: Pair<DnaClientInitizationStatus, Boolean>? = null
        initializer.initializeApp(context, "not-a-key") { result = it to (Looper.myLooper() == Looper.getMainLooper()) }
        val deadline = System.currentTimeMillis() + 20_000
        // Each round runs the tasks posted to the main looper, then sleeps 20 ms so the
        // activation's own threads can move on.
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result ?: throw AssertionError("no activation status")
    }

    @Test
    fun refusedKeyStillLoadsWebrtcWhichFailsHere() {
        RefusingActivationBackend().use { backend ->
            val initializer = DnaClientInitializer(backend.activationUrl)
            // Before activation runs, activated() reports true; the refused key turns it false
            // below.
            assertTrue(initializer.activated())

            val (status, onMainThread) = activate(initializer)

            assertEquals(DnaClientInitStatusBackend.NO, status.backendStatus)
            // The library load still runs after the refusal and fails in this test environment.
            assertEquals(DnaClientInitStatusLibLoad.FAILED, status.libStatus)
            assertFalse(status.activated)
            assertFalse(initializer.activated())
            assertTrue(onMainThread)
            // Only one request reaches the backend, at its activation path.
            assertEquals(listOf(RefusingActivationBackend.ACTIVATION_PATH), backend.requests)
        }
    }

    @Test
    fun unreachableBackendSkipsTheNativeLoad() {
        // Binding port 0 gets a free port from the system; closing the socket at once leaves
        // nothing listening there, so connections are refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val initializer = DnaClientInitializer("http://127.0.0.1:$closedPort/distributor/delivery-client-activation")

        val (status, _) = activate(initializer)

        assertEquals(DnaClientInitStatusBackend.FAILED, status.backendStatus)
        // With no answer from the backend, the library load is never attempted.
        assertEquals(DnaClientInitStatusLibLoad.NOT_DONE, status.libStatus)
        assertFalse(initializer.activated())
    }
}
