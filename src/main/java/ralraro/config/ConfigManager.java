/*
 * Keeps two persisted configuration sets, wns loaded eagerly when the singleton is built and busi
 * loaded lazily on first use, each guarded by its own lock. Server updates arrive through
 * updateAsync as maps from section name to encoded bytes and are handed to a ConfigUpdateTask on
 * TaskExecutor. That task decodes them, merges the result into both sets, saves them to private
 * files, then pushes copies to the server-list and domain-list modules and to Observable
 * observers. Readers get copies of the section maps, so later merges do not change what they hold.
 */
package ralraro.config;

import android.content.Context;
import android.util.Log;

import ralraro.concurrent.TaskExecutor;
import ralraro.log.AppLogger;
import ralraro.tracer.PerfLog;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.AppInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

public class ConfigManager extends Observable
{
    /**
     * Built during class initialization, so the first getInstance call reads the wns file on
     * whatever thread triggers it.
     */
    private static ConfigManager instance = new ConfigManager();
    ConfigStore serverList = null;
    DomainList traceConfig = null;
    String busiFileName = "wns_configBusiV1";
    String wnsFileName = "wns_configWnsV1";
    Context context = null;
    Object wnsLock = new Object();
    Object busiLock = new Object();
    ConfigData wnsData;
    ConfigData busiData;

    private ConfigManager()
    {
        long l = System.currentTimeMillis();
        // Both modules must exist before init runs, because loadWnsConfig dispatches the loaded
        // sections to them.
        this.serverList = new ConfigStore();
        this.traceConfig = new DomainList();
        init();
        PerfLog.logPerf("ConfigManager init=" + (System.currentTimeMillis() - l));
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public void init()
    {
        // The context must be set before loading: readConfig returns null without it, and
        // saveConfig skips writing.
        this.context = AppInfo.getContext();
        loadWnsConfig();
    }

    private void loadWnsConfig()
    {
        Map map = null;
        synchronized (this.wnsLock)
        {
            this.wnsData = readConfig(this.wnsFileName, this.context);
            if (this.wnsData != null)
            {
                // The copy is dispatched after the lock is released, so module code never runs
                // while wnsLock is held and receives section maps separate from wnsData's.
                map = deepCopy(this.wnsData.entries);
                AppLogger.info("ConfigManager", "config file exists!");
            }
            else
            {
                // A missing, unreadable or wrong-version file leaves an empty set with tag "" and
                // sequence 0, so getTag and getSequence never see a null wnsData.
                this.wnsData = new ConfigData();
                AppLogger.error("ConfigManager", "config file not exists!");
            }
        }
        dispatchToModules(map);
    }

    final void ensureBusiConfigLoaded()
    {
        // Both load paths take busiLock again; Java monitors are reentrant, so callers already
        // holding it, such as getBusiConfig and the update task, do not block themselves.
        synchronized (this.busiLock)
        {
            if (this.busiData == null)
                loadBusiConfig();
        }
    }

    private void loadBusiConfig()
    {
        synchronized (this.busiLock)
        {
            this.busiData = readConfig(this.busiFileName, this.context);
            if (this.busiData != null)
                AppLogger.info("ConfigManager", "busi config file exists!");
            else
            {
                this.busiData = new ConfigData();
                AppLogger.error("ConfigManager", "busi config file not exists!");
            }
        }
    }

    public String getTag()
    {
        synchronized (this.wnsLock)
        {
            return this.wnsData.tag;
        }
    }

    public int getSequence()
    {
        synchronized (this.wnsLock)
        {
            return this.wnsData.sequence;
        }
    }

    /**
     * Returns a loaded set only when the file exists, parses without exception and carries
     * versionCode 2; every other case yields null, with errors logged rather than thrown.
     */
    public ConfigData readConfig(String fileName, Context appContext)
    {
        ConfigData result;
        if ((fileName == null) || (appContext == null))
            result = null;
        else
        {
            result = null;
            FileInputStream fileStream = null;
            try
            {
                // Existence is checked first, so a missing file gives null quietly instead of an
                // open failure being logged.
                String path = appContext.getFilesDir().getAbsolutePath() + File.separator + fileName;
                if (new File(path).exists())
                {
                    fileStream = appContext.openFileInput(fileName);
                    if (fileStream == null)
                        return null;
                    ObjectInputStream objectStream = new ObjectInputStream(new BufferedInputStream(fileStream));
                    ConfigData configData = new ConfigData();
                    configData.readExternal(objectStream);
                    try
                    {
                        if (configData.versionCode == 2)
                            return configData;
                        AppLogger.warn("ConfigManager", "config versionCode not match, savedCode=" + configData.versionCode + ", expected versionCode=2");
                    }
                    catch (Exception versionException)
                    {
                        AppLogger.warn("ConfigManager", "read config version code fail");
                    }
                }
            }
            catch (Exception loadException)
            {
                Log.e("ConfigManager", "loadConfig fail", loadException);
            }
            finally
            {
                // Closing the underlying file stream releases the file whether parsing succeeded
                // or not.
                if (fileStream != null)
                    try
                    {
                        fileStream.close();
                    }
                    catch (IOException closeException)
                    {
                        AppLogger.warn("ConfigManager", "loadConfig fail", closeException);
                    }
            }
        }
        return result;
    }

    public void updateAsync(String tag, int sequence, Map configMap)
    {
        // Null or empty maps are dropped without recording the tag or sequence; otherwise the work
        // runs off the calling thread.
        if ((configMap != null) && (!configMap.isEmpty()))
            TaskExecutor.getInstance().execute(new ConfigUpdateTask(this, configMap, sequence, tag));
    }

    final void applyWnsUpdate(Map decodedConfig)
    {
        if ((decodedConfig == null) || (decodedConfig.isEmpty()))
            return;
        // Only these six sections are merged into the wns set; other decoded sections reach only
        // the busi set. The file is saved even when none of the six was present, because the map
        // itself was non-empty.
        mergeSection("LoginState", (Map)decodedConfig.get("LoginState"), this.wnsData);
        mergeSection("WNSSettting", (Map)decodedConfig.get("WNSSettting"), this.wnsData);
        mergeSection("TraceLog", (Map)decodedConfig.get("TraceLog"), this.wnsData);
        mergeSection("ReportSetting", (Map)decodedConfig.get("ReportSetting"), this.wnsData);
        mergeSection("WNSServerList", (Map)decodedConfig.get("WNSServerList"), this.wnsData);
        mergeSection("WifiOptimalSer", (Map)decodedConfig.get("WifiOptimalSer"), this.wnsData);
        saveConfig(this.wnsFileName, this.wnsData);
    }

    final Map decodeConfigMap(Map<String, byte[]> map)
    {
        if ((map == null) || (map.size() == 0))
            return null;

        // A capacity of size/0.75+1 keeps the map under the default 0.75 load factor: for example,
        // 3 sections give (int)4.0+1 = 5, so filling it triggers no resize.
        Map result = new HashMap((int)(map.size() / 0.75D) + 1);
        Iterator<String> keyIterator = map.keySet().iterator();
        while (keyIterator.hasNext())
        {
            String sectionName = keyIterator.next();
            UniAttribute attribute = new UniAttribute();
            attribute.setEncodeName("UTF-8");
            // Each value is one encoded UniAttribute decoded as UTF-8; keys with null values are
            // dropped and sections left empty are omitted, so the result can be an empty map
            // rather than null.
            attribute.decode(map.get(sectionName));
            if (!attribute.isEmpty())
            {
                Map section = new HashMap((int)(attribute.size() / 0.75D) + 1);
                for (String name : attribute.getKeySet())
                    if (attribute.get(name) != null)
                        section.put(name, attribute.get(name));
                if (!section.isEmpty())
                    result.put(sectionName, section);
            }
        }
        return result;
    }

    final void dispatchToModules(Map configMap)
    {
        if ((configMap == null) || (configMap.isEmpty()))
        {
            return;
        }
        this.serverList.applyConfig(configMap);
        this.traceConfig.applyConfig(configMap);
    }

    public void mergeAndSave(Map data, String fileName, ConfigData localData) {
        // Saves only when mergeAll reports that at least one non-empty section was merged.
        if ((data == null) || (!mergeAll(data, localData)))
        {
            return;
        }
        saveConfig(fileName, localData);
    }

    private void saveConfig(String fileName, Externalizable externalizable)
    {
        ObjectOutputStream objectStream = null;
        try
        {
            AppLogger.info("ConfigManager", "saving cfg to file " + fileName);
            if (this.context == null)
                return;
            // Mode 0 is Context.MODE_PRIVATE, which replaces the file's contents on each save.
            FileOutputStream fileStream = this.context.openFileOutput(fileName, 0);
            objectStream = new ObjectOutputStream(new BufferedOutputStream(fileStream));
            externalizable.writeExternal(objectStream);
        }
        catch (Exception saveException)
        {
            AppLogger.warn("ConfigManager", "saveConfig fail", saveException);
        }
        finally
        {
            if (objectStream != null)
                try
                {
                    objectStream.close();
                }
                catch (IOException closeException)
                {
                    AppLogger.warn("ConfigManager", "saveConfig fail", closeException);
                }
        }
    }

    private boolean mergeAll(Map<String, Map<String, Object>> config, ConfigData configData)
    {
        boolean changed = false;
        if ((configData.entries == null) || (config == null))
            return changed;
        for (String key : config.keySet())
        {
            Map section = config.get(key);
            // The |= operator is used instead of || so every section is merged even after an
            // earlier one has already reported a change.
            changed |= mergeSection(key, section, configData);
        }
        return changed;
    }

    private boolean mergeSection(String selection, Map<String, Object> config, ConfigData configData)
    {
        if ((configData.entries == null) || (config == null) || (config.isEmpty()))
            return false;
        Map existing = (Map)configData.entries.get(selection);
        if (existing != null) {
            // putAll overwrites keys present in both maps and keeps existing keys the update
            // lacks, so stored sections only gain or change entries and never lose them.
            existing.putAll(config);
        } else {
            // A new section gets its own HashMap, so later changes to the caller's map do not leak
            // into the stored set.
            Map valMap = new HashMap((int)(config.size() / 0.75D) + 1);
            valMap.putAll(config);
            configData.entries.put(selection, valMap);
        }
        // True means a non-empty section was applied, not that any value actually differed.
        return true;
    }

    public void notifyConfigChanged(Map configMap)
    {
        try
        {
            // Observable ignores notifyObservers unless setChanged was called first; exceptions
            // thrown by observers are logged, not propagated.
            setChanged();
            notifyObservers(configMap);
        }
        catch (Exception notifyException)
        {
            AppLogger.warn("ConfigManager", "notifyUpdateConfig fail!", notifyException);
        }
    }

    public ConfigStore getServerList() {
        return this.serverList;
    }

    public DomainList getTraceConfig()
    {
        return this.traceConfig;
    }

    public Map getBusiConfig()
    {
        synchronized (this.busiLock)
        {
            ensureBusiConfigLoaded();
            // Returns null when the busi set has no non-empty sections.
            return deepCopy(this.busiData.entries);
        }
    }

    final Map deepCopy(Map source)
    {
        // Copies one level deep: each non-empty section map is duplicated, but the values inside
        // are shared with the source. Null or empty sections are skipped, and a null or empty
        // source yields null.
        if ((source == null) || (source.isEmpty()))
            return null;

        Map copy = new HashMap();
        Iterator entryIterator = source.entrySet().iterator();
        while (entryIterator.hasNext())
        {
            Map.Entry entry = (Map.Entry)entryIterator.next();
            Map section = (Map) entry.getValue();
            if ((section != null) && (!section.isEmpty()))
            {
                Map sectionCopy = new HashMap();
                sectionCopy.putAll(section);
                copy.put(entry.getKey(), sectionCopy);
            }
        }
        return copy;
    }
}
