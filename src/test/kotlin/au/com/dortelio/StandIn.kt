package au.com.dortelio

import android.os.Looper
import android.os.ResultReceiver

import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements

import standin.SignIn
import standin.StandInServer

/** Leaves ResultReceiver unshadowed, so results reach its handler's thread as on a device. */
@Implements(ResultReceiver::class)
class RealResultReceiver

/** Each test's own stand-in server, signed in as a user of it. */
@Config(shadows = [RealResultReceiver::class])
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
