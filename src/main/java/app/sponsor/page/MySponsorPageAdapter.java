/*
 * Pages a meeting's fragments in a ViewPager. When isSponsor is true, position 0 is an
 * AuxMeetingFragment, the next position a RemoteFragment and the rest SvcVideoFragments, giving
 * memberCount + 2 pages, or memberCount + 1 without the aux page. refreshMemberListAndPage
 * compares the new member list with the previous one by number to set memberChangeState, filters
 * it to video members in the conference, resizes the fragment cache and calls
 * notifyDataSetChanged. getItemPosition then uses memberChangeState, countChanged and needsRebuild
 * to decide which existing fragments are kept, and instantiateItem pushes the current list into
 * each fragment it returns.
 */
package app.sponsor.page;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bratetia.module.belrinor.bean.Member;
import com.bratetia.module.belrinor.bean.MyTsdkCallInfo;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import conf.call.CallState;
import app.meeting.aux.AuxMeetingFragment;
import app.meeting.aux.LazyLoadFragment;
import app.meeting.aux.RemoteFragment;
import app.meeting.aux.SvcVideoFragment;
import app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MySponsorPageAdapter extends FragmentStatePagerAdapter {
    public Boolean videoEnabled;

    /**
     * Fragment cache indexed by slot rather than pager position: the RemoteFragment sits in slot 0
     * and SvcVideoFragments in later slots.
     */
    public Fragment[] pages;

    public Fragment currentFragment;

    /**
     * Last full member list, audio members included; refreshMemberListAndPage compares each new
     * list against it.
     */
    public List<Member> audioMembers;

    /**
     * Video member list that is cleared and refilled in place on refresh; this same object is
     * handed to SvcVideoFragments.
     */
    public List<Member> memberList;

    public boolean isSponsor;

    public MyTsdkCallInfo callInfo;

    public Member selfMember;

    public int memberCount;

    public final int SPONSOR_PAGE_TYPE = 2;

    public final int MEMBER_PAGE_TYPE = 1;

    public final int NO_PAGE_TYPE = -1;

    public final int VIDEO_PAGE_TYPE = 0;

    /**
     * Page count from the previous refresh; countChanged records whether the newest count differs
     * from it.
     */
    public int lastCount;

    public boolean countChanged;

    public boolean needsRebuild = false;

    /**
     * Kind of member change found by the last refresh: 1 when a video member joined, -1 when a
     * video member left, 2 when only audio members differed or the same numbers appeared at equal
     * size, and 0 when the numbers differ at equal size. getItemPosition reads it.
     */
    public int memberChangeState = 0;

    public MySponsorPageAdapter(FragmentManager fm, List<Member> memberList, int memberCount, boolean videoEnabled,
            MyTsdkCallInfo _callInfo, Member _selfMember) {
        super(fm);
        LogUtil.logTagged("MySponsorPageAdapter", "create()");
        // isSponsor still has its default false here, so the cache gets memberCount + 1 slots.
        if (isSponsor) {
            pages = new Fragment[memberCount + 2];
        } else {
            pages = new Fragment[memberCount + 1];
        }
        // The full list is copied before audio members are removed from the caller's list in
        // place; memberList then keeps that filtered caller list.
        audioMembers = new ArrayList<>(memberList);
        Iterator<Member> audioList = memberList.iterator();
        while (audioList.hasNext()) {
            if (audioList.next().getIsAudio()) {
                audioList.remove();
            }
        }
        this.memberList = memberList;
        this.memberCount = memberCount;
        this.videoEnabled = videoEnabled;
        callInfo = _callInfo;
        selfMember = _selfMember;
    }

    @Override public Fragment getItem(int position) {
        int svcFragPosition;
        // With isSponsor, the aux page is created once and kept in currentFragment.
        if (isSponsor && position == 0) {
            if (currentFragment == null) {
                currentFragment = AuxMeetingFragment.newInstance(callInfo);
            }
            return currentFragment;
        } else if ((isSponsor && position == 1) || (!isSponsor && position == 0)) {
            // Maps the remote page to slot 0 in both modes, e.g. sponsor position 1 and
            // non-sponsor position 0 both use pages[0].
            svcFragPosition = isSponsor ? 0 : position;
            // A slot holding null or any other fragment type gets a new fragment; an existing one
            // is reused.
            if (!(pages[svcFragPosition] instanceof RemoteFragment)) {
                pages[svcFragPosition] =
                        new RemoteFragment(videoEnabled, callInfo, selfMember, memberList, isSponsor);
            }
            return pages[svcFragPosition];
        } else if ((isSponsor && position > 1) || (!isSponsor && position > 0)) {
            // Sponsor positions shift down by one: sponsor position 3 uses pages[2], and so does
            // non-sponsor position 2. The slot number is also passed to the new fragment.
            svcFragPosition = isSponsor ? position - 1 : position;
            if (!(pages[svcFragPosition] instanceof SvcVideoFragment)) {
                pages[svcFragPosition] =
                        SvcVideoFragment.SvcVideoFragmentFactory.newInstance(memberList, svcFragPosition, callInfo);
            }
            return pages[svcFragPosition];
        }
        return pages[position];
    }

    /**
     * 刷新视频数
     *
     * @param members MemberList
     * @param count memberCount
     * @param videoEnabled videoEnabled
     * @param callInfo callInfo
     * @param selfMember 本人
     */
    public void refreshMemberListAndPage(List<Member> members, int count, boolean videoEnabled,
            MyTsdkCallInfo callInfo, Member selfMember) {
        if (members == null) {
            LogUtil.logWithArgs("MySponsorPageAdapter", "refreshMemberListAndPage", "members is null");
            return;
        }
        LogUtil.logTagged("MySponsorPageAdapter",
                "refreshMemberListAndPage members.size =" + members.size() + " hasAudioMemberList.size = "
                        + audioMembers.size() + " memberList.size =" + memberList.size());
        //新增有音频的成员或者超出视频提示规格的音频成员
        if (members.size() > audioMembers.size()) {
            // Looks for members absent from the old list: a new audio member sets 2 and the scan
            // goes on, while a new video member sets 1 and stops. If every member matches,
            // memberChangeState keeps its previous value.
            for (Member member : members) {
                boolean flag = false;
                for (Member member2 : audioMembers) {
                    if (member.getNumber().equals(member2.getNumber())) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    if (member.getIsAudio()) {
                        memberChangeState = 2;
                    } else {
                        memberChangeState = 1;
                        break;
                    }
                }
            }
        }
        //减少有音频的成员或者减少超出视频提示规格的音频成员
        else if (members.size() < audioMembers.size()) {
            // Same scan in the other direction, for old members now gone: a removed video member
            // sets -1 and stops, and a removed audio member sets 2.
            for (Member member : audioMembers) {
                boolean flag = false;
                for (Member member2 : members) {
                    if (member2.getNumber().equals(member.getNumber())) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    if (member.getIsAudio()) {
                        memberChangeState = 2;
                    } else {
                        memberChangeState = -1;
                        break;
                    }
                }
            }
        } else {
            //成员个数没有增加也没有减少（可能有成员个数没变，但是次序变了的情况，这种情况最好也刷新）
            boolean idChange = true;
            for (Member member : audioMembers) {
                boolean flag = false;
                for (Member member2 : members) {
                    if (member2.getNumber().equals(member.getNumber())) {
                        flag = true;
                        break;
                    }
                }
                // idChange stays true only while every old number is still found. For example, old
                // A,B and new B,A give 2, while old A,B and new A,C give 0.
                if (!(idChange && flag)) {
                    idChange = false;
                }
            }

            if (idChange) {
                memberChangeState = 2;
            } else {
                memberChangeState = 0;
            }
        }

        // The full list becomes the next baseline; members itself is then filtered in place down
        // to video members whose status is IN_CONF.
        audioMembers = new ArrayList<>(members);
        Iterator<Member> itMember = members.iterator();
        while (itMember.hasNext()) {
            Member member = itMember.next();
            if (member.getIsAudio() || member.getStatus() != CallState.IN_CONF) {
                itMember.remove();
            }
        }

        // memberList is updated in place rather than replaced, so fragments holding it see the new
        // contents.
        memberList.clear();
        memberList.addAll(members);
        memberCount = count;
        this.videoEnabled = videoEnabled;
        this.callInfo = callInfo;
        this.selfMember = selfMember;
        countChanged = false;
        // getCount already uses the new memberCount, so this compares the new page count with the
        // one from the previous refresh.
        if (getCount() != lastCount) {
            countChanged = true;
        }
        lastCount = getCount();
        Fragment[] newPage = new Fragment[lastCount];
        boolean newIsSponsor = isSponsor;
        if (isSponsor == newIsSponsor) {
            needsRebuild = false;
            // Existing fragments are copied by index only when the length changes, and surplus
            // slots are dropped or left null. At equal length nothing is copied, so every slot
            // starts null and getItem builds fresh fragments.
            if (pages.length != lastCount) {
                for (int i = 0; i < lastCount; i++) {
                    if (pages.length > i) {
                        newPage[i] = pages[i];
                    }
                }
            }
        } else {
            needsRebuild = true;
            isSponsor = newIsSponsor;
        }
        pages = newPage;
        notifyDataSetChanged();
    }

    public void setSelfMember(Member selfMember) {
        this.selfMember = selfMember;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil.logResult("MySponsorPageAdapter", "destroyItem", position);
        super.destroyItem(container, position, object);
    }

    @Override public int getCount() {
        if (isSponsor) {
            return memberCount + 2;
        } else {
            return memberCount + 1;
        }
    }

    @Override public int getItemPosition(Object object) {
        int result = POSITION_NONE;
        // needsRebuild marks every page for removal.
        if (needsRebuild) {
            return POSITION_NONE;
        }
        if (object instanceof LazyLoadFragment) {
            LazyLoadFragment fragment = (LazyLoadFragment) object;
            // A page the user cannot see is kept; a RemoteFragment first gets a fresh copy of the
            // current parameters.
            if (!fragment.getUserVisibleHint()) {
                if (object instanceof RemoteFragment) {
                    RemoteFragment remoteFragment = (RemoteFragment) object;
                    remoteFragment.refreshParams(videoEnabled, callInfo, selfMember,
                            new ArrayList<Member>(memberList), isSponsor);
                }
                return POSITION_UNCHANGED;
            }
        }
        if (object instanceof AuxMeetingFragment) {
            result = POSITION_UNCHANGED;
        } else if (object instanceof RemoteFragment) {
            RemoteFragment fragment = (RemoteFragment) object;
            List<Member> members = fragment.getMembers();
            // A remote page with no members is recreated. Otherwise its parameters are refreshed
            // only when its member count differs, and it is kept.
            if (members == null || members.isEmpty()) {
                return POSITION_NONE;
            }
            int size = members.size();
            if (size != memberList.size()) {
                fragment.refreshParams(videoEnabled, callInfo, selfMember, new ArrayList<Member>(memberList),
                        isSponsor);
            }
            if (currentFragment != null) {
                // Also calls onResume on the aux page directly.
                currentFragment.onResume();
            }
            return POSITION_UNCHANGED;
        } else if (object instanceof SvcVideoFragment) {
            SvcVideoFragment videoFragment = (SvcVideoFragment) object;
            List<Member> watchMembers = videoFragment.getWatchMembers();
            switch (memberChangeState) {
                case 1:
                    // After a video member joins, a video page watching at least 3 members is kept
                    // and a smaller one is recreated.
                    if (watchMembers.size() >= 3) {
                        result = POSITION_UNCHANGED;
                    }
                    break;
                case -1:
                    // The map holds each watched number once; count is how many entries of
                    // memberList are among them.
                    final HashMap<String, Member> map = new HashMap<>();
                    for (Member watchMember : watchMembers) {
                        if (!map.containsKey(watchMember.getNumber())) {
                            map.put(watchMember.getNumber(), watchMember);
                        }
                    }
                    int count = 0;
                    for (Member member : memberList) {
                        if (map.containsKey(member.getNumber())) {
                            count++;
                        }
                    }
                    // A page-count change recreates the page. Otherwise the page is kept only if
                    // count equals the number of watched numbers, e.g. watching A,B,C with
                    // memberList A,C gives 2 against 3, so the page is recreated.
                    if (countChanged) {
                        result = POSITION_NONE;
                    } else if (count == map.size()) {
                        result = POSITION_UNCHANGED;
                    }
                    break;
                // States 0 and 2 recreate every video page.
                default:
                    result = POSITION_NONE;
                    break;
            }
        }

        // Any other fragment type falls back to POSITION_NONE.
        return result;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        // super may return an existing fragment, so current parameters are pushed into it either
        // way: a RemoteFragment gets a copy of memberList, and an SvcVideoFragment gets the list
        // object itself.
        Object object = super.instantiateItem(container, position);
        if (object instanceof RemoteFragment) {
            RemoteFragment fragment = (RemoteFragment) object;
            fragment.refreshParams(videoEnabled, callInfo, selfMember, new ArrayList<Member>(memberList),
                    isSponsor);
        }
        if (object instanceof SvcVideoFragment) {
            SvcVideoFragment videoFragment = (SvcVideoFragment) object;
            videoFragment.setMemberList(memberList);
        }
        return object;
    }

    @Override public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
