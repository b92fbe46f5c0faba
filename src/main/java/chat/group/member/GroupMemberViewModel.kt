/*
 * Keeps a pinyin-sorted, letter-indexed list of a group's members, leaving out the signed-in
 * account, and publishes it through LiveData for an index-bar list. setGroupId starts
 * filterMembers. While the cache is empty, filterMembers goes through fetchTeamMembers: the team
 * is fetched first if the provider lacks it, then the member list, which buildIndexLetters turns
 * into memberLetters. Later keyword searches filter that cache in memory and do not fetch again.
 */
package chat.group.member

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.chat.ImManager
import app.chat.sort.IndexTitleComparator
import app.chat.sort.PinyinComparator
import app.ui.index.Indexable
import app.ui.index.StringIndexItem
import chat.message.util.TeamUtil
import com.bratetia.module.chat.ait.GroupMemberIndexLetter
import com.bratetia.module.chat.bean.AllGroupMember
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import core.base.BaseViewModel
import app.base.util.PinyinUtils

class GroupMemberViewModel : BaseViewModel() {
    /**
     * Full cache of member entries, rebuilt by buildIndexLetters and read by every later
     * filterMembers call; while it is empty, filtering triggers a fetch instead.
     */
    val memberLetters = mutableListOf<GroupMemberIndexLetter>()
    val memberItems = MutableLiveData<List<Indexable>>()
    val letterTitles = MutableLiveData<List<String>>()

    val loading = MutableLiveData<Boolean>()
    val emptyHint = MutableLiveData<String>()
    private var searchKeyword: String = ""

    private var groupId = ""

    fun setGroupId(groupId: String) {
        this.groupId = groupId

        filterMembers()
    }

    fun filterMembers(keyword: String? = null) {
        this.searchKeyword = keyword ?: ""
        // Clears the previous no-result hint; it is set to the keyword again only when a non-blank
        // search matches nothing.
        this.emptyHint.postValue(null)
        loading.postValue(true)
        if (memberLetters.isEmpty()) {
            fetchTeamMembers()
        } else {
            if (searchKeyword.trim().isNotEmpty()) {
                val list = mutableListOf<GroupMemberIndexLetter>()
                for (value in memberLetters) {
                    // Case-sensitive substring match on the nickname or the full pinyin; the
                    // pinyin is stored uppercase, so a lowercase keyword can only match the
                    // nickname.
                    if (value.nikeName?.contains(searchKeyword) != true
                        && value.nikeNamePinYin?.contains(searchKeyword) != true) {
                        continue
                    }
                    list.add(value)
                }
                // Search results are published flat, with no letter headers, no bar letters and no
                // @-all entry.
                publishIndexedList(list)
                if (list.isEmpty()) {
                    emptyHint.postValue(keyword)
                }
            } else {
                publishIndexedList(memberLetters, true, true)
            }
        }
    }

    private fun onTeamFetched(success: Boolean, team: Team?, code: Int) {
        if (success && team != null) {
            // With memberLetters still empty this returns to fetchTeamMembers, which takes the
            // member-list branch once getTeamById finds the team.
            filterMembers(searchKeyword)
        }
        loading.postValue(false)
    }

    private fun onMembersFetched(success: Boolean, members: List<TeamMember>?, code: Int) {
        if (success && members != null) {
            buildIndexLetters(members)
        }
        // Runs even on failure, publishing whatever memberLetters already holds, which may be an
        // empty list.
        publishIndexedList(memberLetters, true, true)
    }

    fun buildIndexLetters(members: List<TeamMember>) {
        memberLetters.clear()
        // Keeps every member except the signed-in account.
        val owner = members.filter {
            !TextUtils.equals(it.account, ImManager.account)
        }
        for (user in owner) {
            val nickname = TeamUtil.getTeamMemberName(user.tid, user.account)
            var letter = PinyinUtils.getPinyinInitial(nickname)?.uppercase()?:""
            val nickNamePinyin = PinyinUtils.getFullPinyin(nickname)?.uppercase() ?: ""
            // An initial outside A-Z, such as a digit, goes under #, and so does a null initial.
            if (!letter.matches(Regex("[A-Z]"))) {
                letter = "#"
            }
            val groupLetter = GroupMemberIndexLetter(user)
            groupLetter.indexPinYin = letter
            groupLetter.indexCategory = letter
            groupLetter.nikeName = nickname
            groupLetter.nikeNamePinYin = nickNamePinyin
            memberLetters.add(groupLetter)
        }

        // The sort lets publishIndexedList emit one header per letter, because it adds a header
        // only the first time a letter appears.
        memberLetters.sortWith(PinyinComparator())
    }

    /**
     * 加载群成员
     */
    fun fetchTeamMembers() {
        // Fetches the team first when the provider has none; the team callback then retries
        // through filterMembers.
        if (NimUIKit.getTeamProvider().getTeamById(groupId) == null) {
            NimUIKit.getTeamProvider().fetchTeamById(groupId) { success, team, code ->
                onTeamFetched(success, team, code)
            }
        } else {
            NimUIKit.getTeamProvider().fetchTeamMemberList(groupId) { success, members, code ->
                onMembersFetched(success, members, code)
            }
        }
    }

    /**
     * 发布成员列表
     */
    fun publishIndexedList(letters: List<GroupMemberIndexLetter>, needIndex: Boolean = false, isTeamMembers: Boolean = false) {
        val barLetters = mutableListOf<String>()
        val dataList = mutableListOf<Indexable>()

        // Example: entries with indexLetter A, A, B give header A, both A entries, header B, then
        // the B entry; barLetters becomes A, B.
        if (needIndex) {
            for (item in letters) {
                if (!barLetters.contains(item.indexLetter)) {
                    barLetters.add(item.indexLetter)
                    dataList.add(StringIndexItem(item.indexLetter))
                }
                dataList.add(item)
            }

            barLetters.sortWith(IndexTitleComparator())
        } else {
            dataList.addAll(letters)
        }

        // 索引字母表
        letterTitles.postValue(barLetters)

        // 全选按钮
        if (isTeamMembers) {
            // 判断是否可以@ 指定ALL
            val teamMember = NimUIKit.getTeamProvider().getTeamMember(groupId, ImManager.account)
            if (teamMember != null && (teamMember.type == TeamMemberType.Manager || teamMember.type == TeamMemberType.Owner)) {
                // Managers and owners get an @-all entry at position 0, ahead of every header; it
                // adds nothing to letterTitles.
                val letter = GroupMemberIndexLetter(AllGroupMember(groupId))
                letter.indexPinYin = "↑"
                letter.indexCategory = "↑"
                dataList.add(0, letter)
            }
        }

        // 成员
        memberItems.postValue(dataList)
        loading.postValue(false)
    }
}
