/*
 * Holds a set of plain fields: names, owner and user details, chairman and guest passwords and
 * links, an access number, a conference id and four integer settings. Every field has an unchecked
 * getter and setter and starts as null or 0. toString builds a one-line summary in which the name,
 * user, link, number and id strings pass through TsdkLogHelper.sensitiveInfoFilter, the other
 * fields appear directly, and both password fields are left out.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkVmrInfo
{
    private String accessNumber;

    /**
     * Stored and returned as plain text; toString does not include it.
     */
    private String chairmanPwd;

    private String chairmanUrl;

    private String confId;

    /**
     * Integer code accepted as given; no method here checks its range.
     */
    private int conferenceRight;

    private String description;

    /**
     * Stored and returned as plain text, and, like chairmanPwd, absent from toString.
     */
    private String guestPwd;

    private String guestUrl;

    private int maxParties;

    private String name;

    private String owner;

    private int siteCallType;

    private String userAccount;

    private String userName;

    private String vmrIndex;

    /**
     * Kept as an int rather than a boolean, so any value is accepted and returned unchanged.
     */
    private int withoutHostEnable;

    public String getAccessNumber()
    {
        return this.accessNumber;
    }

    public String getChairmanPwd()
    {
        return this.chairmanPwd;
    }

    public String getChairmanUrl()
    {
        return this.chairmanUrl;
    }

    public String getConfId()
    {
        return this.confId;
    }

    public int getConferenceRight()
    {
        return this.conferenceRight;
    }

    public String getDescription()
    {
        return this.description;
    }

    public String getGuestPwd()
    {
        return this.guestPwd;
    }

    public String getGuestUrl()
    {
        return this.guestUrl;
    }

    public int getMaxParties()
    {
        return this.maxParties;
    }

    public String getName()
    {
        return this.name;
    }

    public String getOwner()
    {
        return this.owner;
    }

    public int getSiteCallType()
    {
        return this.siteCallType;
    }

    public String getUserAccount()
    {
        return this.userAccount;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public String getVmrIndex()
    {
        return this.vmrIndex;
    }

    public int getWithoutHostEnable()
    {
        return this.withoutHostEnable;
    }

    public void setAccessNumber(String accessNumber)
    {
        this.accessNumber = accessNumber;
    }

    public void setChairmanPwd(String chairmanPwd)
    {
        this.chairmanPwd = chairmanPwd;
    }

    public void setChairmanUrl(String chairmanUrl)
    {
        this.chairmanUrl = chairmanUrl;
    }

    public void setConfId(String confId)
    {
        this.confId = confId;
    }

    public void setConferenceRight(int conferenceRight)
    {
        this.conferenceRight = conferenceRight;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setGuestPwd(String guestPwd)
    {
        this.guestPwd = guestPwd;
    }

    public void setGuestUrl(String guestUrl)
    {
        this.guestUrl = guestUrl;
    }

    public void setMaxParties(int maxParties)
    {
        this.maxParties = maxParties;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    public void setSiteCallType(int siteCallType)
    {
        this.siteCallType = siteCallType;
    }

    public void setUserAccount(String userAccount)
    {
        this.userAccount = userAccount;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setVmrIndex(String vmrIndex)
    {
        this.vmrIndex = vmrIndex;
    }

    public void setWithoutHostEnable(int withoutHostEnable)
    {
        this.withoutHostEnable = withoutHostEnable;
    }

    public String toString()
    {
        // Filtered: userName, guestUrl, name, userAccount, owner, accessNumber, chairmanUrl and
        // confId. Written directly: vmrIndex, description and the ints siteCallType,
        // conferenceRight, maxParties and withoutHostEnable. chairmanPwd and guestPwd are not
        // included at all. String fields are quoted and int fields are not.
        return "TsdkVmrInfo{userName='" + TsdkLogHelper.sensitiveInfoFilter(this.userName).get() + "', guestUrl='" + TsdkLogHelper.sensitiveInfoFilter(this.guestUrl).get() + "', name='" + TsdkLogHelper.sensitiveInfoFilter(this.name).get() + "', vmrIndex='" + this.vmrIndex + "', description='" + this.description + "', siteCallType=" + this.siteCallType + ", userAccount='" + TsdkLogHelper.sensitiveInfoFilter(this.userAccount).get() + "', conferenceRight=" + this.conferenceRight + ", maxParties=" + this.maxParties + ", owner='" + TsdkLogHelper.sensitiveInfoFilter(this.owner).get() + "', accessNumber='" + TsdkLogHelper.sensitiveInfoFilter(this.accessNumber).get() + "', chairmanUrl='" + TsdkLogHelper.sensitiveInfoFilter(this.chairmanUrl).get() + "', withoutHostEnable=" + this.withoutHostEnable + ", confId='" + TsdkLogHelper.sensitiveInfoFilter(this.confId).get() + "'}";
    }
}
