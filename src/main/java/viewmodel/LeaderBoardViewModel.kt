package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiClient
import com.garlevio.android.voicestorm.ApiTask
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.dsapi.v1.DsApiError
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.type.DsApiImageInfo
import com.garlevio.dsapi.v1.type.DsApiLeaderboard
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList
import com.garlevio.dsapi.v1.type.DsApiLeaderboardRanking
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards
import network.RequestManager

/**
 * The community's leaderboards, a member's place on each, and the ranks on one board.
 */
class LeaderBoardViewModel : ViewModel() {
    private val requester = RequestManager.getInstance(VoiceStormApp.getInstance()).getRequester()

    private var boards: List<DsApiLeaderboard> = emptyList()
    private val membersByUser = HashMap<Long, Map<Long, DsApiUserLeaderboardMember>>()
    private val ranksByBoard = HashMap<Long, List<DsApiLeaderboardUser>>()
    private var shownBoardId = -1L
    private var loading = false

    private val leaderboardsData = MutableLiveData<List<DsApiLeaderboard>>()
    private val userRanksData = MutableLiveData<List<DsApiLeaderboardUser>>()
    private val errorData = MutableLiveData<DsApiError?>()

    /** The boards the member of the last loadLeaderboards is ranked on. */
    val leaderboards: LiveData<List<DsApiLeaderboard>> get() = leaderboardsData
    val loadError: LiveData<DsApiError?> get() = errorData

    fun leaderboardsLiveData(): LiveData<List<DsApiLeaderboard>> = leaderboardsData
    fun userRanksLiveData(): LiveData<List<DsApiLeaderboardUser>> = userRanksData
    fun errorLiveData(): LiveData<DsApiError?> = errorData

    /** Loads the community's boards and the member's rank on each. */
    fun loadLeaderboards(userId: Long) {
        loadBoards {
            requester.add(object : ApiTask<DsApiUserLeaderboards>() {
                override fun request(): DsApiResponse<DsApiUserLeaderboards> = ApiClient.getUserLeaderboards(userId)

                override fun onSuccess() {
                    membersByUser[userId] = response.result?.leaderboards.orEmpty().associateBy { it.leaderboardId }
                    leaderboardsData.value = getLeaderboards(userId)
                }

                override fun onFailure() {
                    errorData.value = response.error
                }
            })
        }
    }

    /** The boards the member is ranked on, in the community's order. */
    fun getLeaderboards(userId: Long): List<DsApiLeaderboard> {
        val members = membersByUser[userId] ?: return emptyList()
        return boards.filter { members.containsKey(it.leaderboardId) }
    }

    /** The member's place on each board, by board id; null until loaded. */
    fun getMembers(userId: Long): Map<Long, DsApiUserLeaderboardMember>? = membersByUser[userId]

    /** Loads the ranks on the board (and the boards, for the board switch, once). */
    fun loadUserRanks(leaderboardId: Long, force: Boolean) {
        shownBoardId = leaderboardId
        if (boards.isEmpty()) {
            loadBoards { leaderboardsData.value = boards }
        }
        val cached = ranksByBoard[leaderboardId]
        if (cached != null && !force) {
            userRanksData.value = cached
            return
        }
        loading = true
        requester.add(object : ApiTask<DsApiLeaderboardRanking>() {
            override fun request(): DsApiResponse<DsApiLeaderboardRanking> =
                ApiClient.getLeaderboardRankings(leaderboardId, 0, RANKS_PAGE)

            override fun onSuccess() {
                val ranks = response.result?.rankings.orEmpty()
                ranksByBoard[leaderboardId] = ranks
                if (shownBoardId == leaderboardId) {
                    userRanksData.value = ranks
                }
            }

            override fun onFailure() {
                errorData.value = response.error
            }

            override fun onFinished(success: Boolean) {
                loading = false
            }
        })
    }

    private fun loadBoards(then: () -> Unit) {
        requester.add(object : ApiTask<DsApiLeaderboardList>() {
            override fun request(): DsApiResponse<DsApiLeaderboardList> = ApiClient.getLeaderboards()

            override fun onSuccess() {
                boards = response.result?.leaderboards.orEmpty().values.toList()
                then()
            }

            override fun onFailure() {
                errorData.value = response.error
            }
        })
    }

    fun leaderboards(): List<DsApiLeaderboard> = boards

    fun positionOfLeaderboard(leaderboards: List<DsApiLeaderboard>, leaderboardId: Long): Int =
        leaderboards.indexOfFirst { it.leaderboardId == leaderboardId }

    fun getLeaderboard(leaderboardId: Long): DsApiLeaderboard? = boards.firstOrNull { it.leaderboardId == leaderboardId }

    /** The member's rank on the board, from its loaded ranks; null when unranked there. */
    fun getMember(leaderboardId: Long, userId: Long): DsApiLeaderboardUser? =
        ranksByBoard[leaderboardId]?.firstOrNull { it.user?.id == userId }

    /** The member's row in the shown board's ranks, or -1. */
    fun positionOfUser(userId: Long): Int =
        ranksByBoard[shownBoardId]?.indexOfFirst { it.user?.id == userId } ?: -1

    fun canRefresh(): Boolean = !loading

    /** Forgets the loaded ranks of the board, or of every board when null. */
    fun resetUserRanks(leaderboardId: Long?) {
        if (leaderboardId == null) ranksByBoard.clear() else ranksByBoard.remove(leaderboardId)
    }

    /** The ranked member's avatar images. */
    fun SAvatar(leaderboardUser: DsApiLeaderboardUser?): Map<String, DsApiImageInfo>? =
        leaderboardUser?.user?.profilePictureImages

    companion object {
        private const val RANKS_PAGE = 100
    }
}
