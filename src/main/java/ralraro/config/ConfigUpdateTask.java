/*
 * Applies one server configuration update on a TaskExecutor thread by decoding the encoded
 * sections, stamping the new tag and sequence onto both configuration sets, merging and saving
 * them, then publishing a copy of the busi set. The wns and busi locks are taken one after the
 * other and never together. Decoding, dispatch and notification all run outside both locks.
 */
package ralraro.config;

import java.util.Map;

class ConfigUpdateTask implements Runnable
{
    final ConfigManager owner;
    final Map configMap;
    final int sequence;
    final String tag;

    ConfigUpdateTask(ConfigManager owner, Map configMap, int sequence, String tag)
    {
        this.owner = owner;
        this.configMap = configMap;
        this.sequence = sequence;
        this.tag = tag;
    }

    @Override
    public void run()
    {
        Map map = this.owner.decodeConfigMap(this.configMap);
        synchronized (this.owner.wnsLock)
        {
            this.owner.wnsData.sequence = this.sequence;
            this.owner.wnsData.tag = this.tag;
            this.owner.applyWnsUpdate(map);
        }
        Map busiMap;
        synchronized (this.owner.busiLock)
        {
            this.owner.ensureBusiConfigLoaded();
            this.owner.busiData.sequence = this.sequence;
            this.owner.busiData.tag = this.tag;
            this.owner.mergeAndSave(map, this.owner.busiFileName, this.owner.busiData);
            busiMap = this.owner.deepCopy(this.owner.busiData.entries);
        }
        this.owner.dispatchToModules(busiMap);
        this.owner.notifyConfigChanged(busiMap);
    }
}
