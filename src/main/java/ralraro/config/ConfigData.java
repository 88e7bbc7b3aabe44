/*
 * Holds one persisted configuration set: a sequence number, a tag, a format version and a map from
 * section name to a map of key/value entries. ConfigManager creates instances and fills them
 * through readExternal from an ObjectInputStream over an app-private file. It then merges updates
 * into entries and writes them back with writeExternal, so the two methods must keep exactly the
 * same field order.
 */
package ralraro.config;

import ralraro.log.AppLogger;

import com.tencent.base.util.MapUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class ConfigData implements Externalizable
{
    int sequence = 0;
    String tag = null;
    /**
     * Defaults to 2, the only value ConfigManager.readConfig accepts from a loaded file.
     */
    int versionCode = 2;
    Map entries = new HashMap();

    /**
     * The tag is set to an empty string because writeExternal passes it to writeUTF, which cannot
     * take null.
     */
    ConfigData() {
        tag = "";
        sequence = 0;
    }

    @Override
    public void readExternal(ObjectInput input)
            throws IOException, ClassNotFoundException
    {
        this.sequence = input.readInt();
        this.versionCode = input.readInt();
        this.tag = input.readUTF();
        int i = 0;
        // Stream layout after the header: section count, then for each section its name, its entry
        // count and that many key/object pairs; i only counts entries for the log line.
        int j = input.readInt();
        // section and entry counts outside (0, 1000) are treated as corrupt and skipped
        if ((j > 0) && (j < 1000))
        {
            Map sectionMap = null;
            while (j-- > 0)
            {
                String sectionName = input.readUTF();
                int k = input.readInt();
                if ((k > 0) && (k < 1000))
                {
                    sectionMap = MapUtil.newMap();
                    while (k-- > 0)
                    {
                        // Values come back through readObject, so whatever was stored must have
                        // been serializable when written.
                        sectionMap.put(input.readUTF(), input.readObject());
                        i++;
                    }
                }
                if ((sectionName != null) && (sectionMap != null))
                    this.entries.put(sectionName, sectionMap);
            }
        }
        AppLogger.info("ConfigManager", "read cfg.size " + i);
    }

    @Override
    public void writeExternal(ObjectOutput output)
            throws IOException
    {
        output.writeInt(this.sequence);
        output.writeInt(this.versionCode);
        output.writeUTF(this.tag);
        // Nothing is written after the count when it is 0, which matches the reader skipping the
        // section loop for a zero count.
        int j = this.entries.size();
        output.writeInt(j);
        int i = 0;
        Iterator sectionIterator;
        Iterator entryIterator;
        Object entryKey;
        if (j > 0)
        {
            sectionIterator = this.entries.entrySet().iterator();
            Map.Entry entry;
            while (sectionIterator.hasNext())
            {
                Map.Entry section = (Map.Entry)sectionIterator.next();
                String sectionName = (String)section.getKey();
                Map sectionMap = (Map)section.getValue();
                output.writeUTF((String)sectionName);
                if (sectionMap != null)
                {
                    int k = sectionMap.size();
                    output.writeInt(k);
                    entryIterator = sectionMap.entrySet().iterator();
                    while (entryIterator.hasNext())
                    {
                        entry = (Map.Entry)entryIterator.next();
                        entryKey = (String)entry.getKey();
                        Object entryValue = entry.getValue();
                        output.writeUTF((String)entryKey);
                        // writeObject requires each value to be Serializable; otherwise it throws,
                        // and ConfigManager.saveConfig logs the failure.
                        output.writeObject(entryValue);
                        i++;
                    }
                }
                else
                {
                    // A section with a null map still gets its name written, followed by a count
                    // of 0, so the reader stays aligned with the stream.
                    output.writeInt(0);
                }
            }
        }
        AppLogger.info("ConfigManager", "save cfg.size " + i);
    }
}
