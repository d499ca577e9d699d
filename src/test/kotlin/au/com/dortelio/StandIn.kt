package au.com.dortelio

import android.os.Looper
import android.os.ResultReceiver
import android.widget.Filter

import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements

import standin.SignIn
import standin.StandInServer

/** Leave ResultReceiver and Filter unshadowed, so work and results reach their threads as on a device. */
@Implements(ResultReceiver::class)
class RealResultReceiver

@Implements(Filter::class)
class RealFilter

/** Each test's own stand-in server, signed in as a user of it. */
@Config(shadows = [RealResultReceiver::class, RealFilter::class])
abstract class StandIn {
    val server: StandInServer = StandInServer("stubs/standin/seed.json").start(0)

    fun signIn(userId: String) = SignIn.signIn(server, userId)

    /** Runs the main looper until condition holds (10 s at most). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in time")
    }

    @After
    fun stopServer() = server.stop()
}
