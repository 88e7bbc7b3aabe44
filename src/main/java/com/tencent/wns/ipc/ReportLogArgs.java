/*
 * Carries the arguments of a log report: the account, title, content, time range, uid, category,
 * info and an extra string map. Only the time range and the map can be set here; everything else
 * is read from a bundle passed to the constructor. The map is stored as two parallel string lists,
 * so setExternMap and getExternMap must agree on the key names and on index order.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * WNS Service扩展实现类
 */
public final class ReportLogArgs extends BaseArgs
{
    public ReportLogArgs()
    {
        super();
    }

    public ReportLogArgs(Bundle binder)
    {
        super(binder);
    }
    
    @Override
    public String toString()
    {
        // Prints only the account, title, content and time range; uid, category, info and the map
        // are left out.
        return new StringBuilder().append("ReportLogArgs [uin=").append(getAccountUin()).append(", title=").append(getTitle()).append(", content=")
                .append(getContent()).append(", starttime=").append(getStartTime()).append(", endtime=").append(getEndTime()).append("]").toString();
    }
    
    public long getAccountUin()
    {
        return data.getLong("accountUin");
    }
    
    public String getTitle()
    {
        return data.getString("title");
    }
    
    public String getContent()
    {
        return data.getString("content");
    }
    
    public long getStartTime()
    {
        return data.getLong("starttime");
    }
    
    public void setStartTime(long time)
    {
        data.putLong("starttime", time);
    }
    
    public long getEndTime()
    {
        return data.getLong("endtime");
    }
    
    public void setEndTime(long time)
    {
        data.putLong("endtime", time);
    }
    
    public void setExternMap(HashMap ext)
    {
        // A null or empty map leaves any lists stored earlier untouched.
        if (null == ext || ext.isEmpty())
        {
            return;
        }
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> value = new ArrayList<String>();
        Iterator it = ext.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            // Keys and values are cast to String, so an entry of any other type throws
            // ClassCastException.
            String k = (String) entry.getKey();
            String v = (String) entry.getValue();
            // Entries with a null or empty key or value are dropped; for example {a=1, b=""}
            // stores keys [a] and values [1].
            if (TextUtils.isEmpty(k) || TextUtils.isEmpty(v))
            {
                continue;
            }
            key.add(k);
            value.add(v);
        }
        // If every entry was dropped, nothing is written and any older lists stay in place.
        if (key.isEmpty() || key.size() != value.size())
        {
            return;
        }
        data.putStringArrayList("externMapKey", key);
        data.putStringArrayList("externMapValue", value);
    }
    
    public String getUid()
    {
        return data.getString("uid");
    }
    
    public String getCategory()
    {
        return data.getString("category");
    }
    
    public String getInfo()
    {
        return data.getString("info");
    }
    
    public HashMap getExternMap()
    {
        HashMap result = new HashMap();
        ArrayList<String> key = data.getStringArrayList("externMapKey");
        ArrayList<String> value = data.getStringArrayList("externMapValue");
        // Missing lists or lists of unequal length give an empty map rather than null.
        if (key == null || value == null || key.size() != value.size())
        {
            return result;
        }
        for (int i = 0; i < key.size(); i++)
        {
            // If a key repeats, the value at the later index wins.
            result.put(key.get(i), value.get(i));
        }
        return result;
    }
}
