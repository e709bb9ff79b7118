package leaderboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import api.ResponseUtils
import java.util.concurrent.Executors

/**
 * The leaderboards the signed-in member is ranked on, loaded from the platform; the drawer shows
 * its leaderboards item and the member's points only while there is one.
 */
object LeaderboardRepository {
    private val executor = Executors.newSingleThreadExecutor()
    private val leaderboardIds = MutableLiveData<Set<String>>()

    /** Loads the member's leaderboards in the background; the ids arrive through getLeaderboardIds. */
    fun loadForUser(userId: Long) {
        executor.execute {
            val response = ApiClient.getUserLeaderboards(userId)
            if (ResponseUtils.isSuccess(response)) {
                val ids = response.result?.leaderboards.orEmpty().map { it.leaderboardId.toString() }.toSet()
                leaderboardIds.postValue(ids)
            }
        }
    }

    fun getLeaderboardIds(): LiveData<Set<String>> = leaderboardIds

    /** True once the member's leaderboards are known to be none. */
    fun isEmpty(): Boolean = leaderboardIds.value?.isEmpty() == true
}
