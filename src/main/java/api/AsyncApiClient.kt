package api

import android.os.Handler
import android.os.Looper
import com.garlevio.dsapi.v1.DsApiResponse
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Sends an [ApiRequest] off the main thread and hands its answer, as `response`, to the
 * callback on the main thread.
 */
object AsyncApiClient {
    /** What the callback sees: the answer of its request. */
    class Completion<T>(@JvmField val response: DsApiResponse<T>)

    /** Daemon threads: a pending call never keeps the process alive. */
    private val executor: ExecutorService = Executors.newCachedThreadPool { task ->
        Thread(task, "AsyncApiClient").apply { isDaemon = true }
    }
    private val mainThread = Handler(Looper.getMainLooper())

    @JvmStatic
    fun <T> enqueue(request: ApiRequest<T>, callback: Completion<T>.() -> Unit) {
        executor.execute {
            val response = ApiClient.execute(request)
            mainThread.post { Completion(response).callback() }
        }
    }
}
