/*
 * A Device that keeps its state as an undecoded hex string rather than in typed fields.
 */
package com.valrirex.protocol.common.device;

public class RawDevice extends Device
{

    private static final long serialVersionUID = -8771806585636207369L;
    /**
     * Stored as given; toString labels it as hex, but nothing here checks the format.
     */
    private String state;

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public RawDevice()
    {
    }

    public RawDevice(int category, int type, String id, String pid, String name, String place, int version, boolean online, Integer iconVer, String iconUrl, Boolean center, String state)
    {
        setCategory(category);
        setType(type);
        setId(id);
        setPid(pid);
        setName(name);
        setPlace(place);
        setVersion(version);
        setOnline(online);
        // A null icon version becomes 0.
        setIconVer(iconVer != null ? iconVer.intValue() : 0);
        setIconUrl(iconUrl);
        // A null center flag is treated as false.
        if (center != null)
            setCenter(center.booleanValue());
        else
            setCenter(false);
        setState(state);
    }

    @Override
    public String toString()
    {
        return (new StringBuilder("(")).append(super.toString()).append(", state(hex):").append(getState()).append(")").toString();
    }
}
