/*
 * Keeps two persisted configuration stores, a core one and a business one, each a map from section
 * name to a key/value map, saved in the app's private files directory through Externalizable. The
 * eager singleton loads the core store when it is built and dispatches a copy of it. The business
 * store is only loaded the first time it is needed. updateConfig decodes raw byte sections on a
 * background executor, overwrites selected core sections, merges every section into the business
 * store, saves the files, then dispatches and notifies Observers. Each store has its own lock, and
 * copies are taken under that lock so that dispatch runs outside it.
 */
package com.tencent.wns.config;

import android.content.Context;
import android.util.Log;

import com.tencent.base.trace.Tracer;
import com.tencent.wns.log.WnsLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * wns配置项的管理。锁分两个：1)读写wns配置文件的锁，2）读写业务配置文件的锁。
 */
public class ConfigManager extends Observable {
	
	/**
	 * Both dispatcher and notifier receive every non-empty map that passes through dispatchConfig.
	 */
	ConfigDispatcher dispatcher = null;
	ConfigNotifier notifier = null;
	Context context = null;
	/**
	 * Bare names resolved against the app files directory by openFileInput and openFileOutput.
	 */
	String busiConfigFileName = "wns_configBusiV1";
	String wnsConfigFileName = "wns_configWnsV1";
	
	/**
	 * Built during class initialisation, so the first thread that touches ConfigManager also reads
	 * the core config file.
	 */
	private static ConfigManager instance = new ConfigManager();
	/**
	 * wnsConfigLock guards wnsConfig and busiConfigLock guards busiConfig; the shown code never
	 * holds both at once.
	 */
	private Object wnsConfigLock = new Object();
	private Object busiConfigLock = new Object();
	/**
	 * Never null after construction, because a failed load is replaced by an empty Config;
	 * busiConfig stays null until ensureBusiConfig runs.
	 */
	private Config wnsConfig;
	private Config busiConfig;

	public static ConfigManager getInstance(){
		return instance;
	}
	

	private ConfigManager() {
		long s = System.currentTimeMillis();
		dispatcher = new ConfigDispatcher();
		notifier = new ConfigNotifier();
		init();
		Tracer.trace("ConfigManager init=" + (System.currentTimeMillis()-s));
	}

	
	/**
	 * Public and repeatable: calling it again re-reads the context, replaces the in-memory core
	 * store from file and dispatches it again.
	 */
	public void init() {
		context = com.tencent.base.ContextProvider.getContext();
		loadWnsConfig();
	}
	
	
	/**
	 * A missing or empty store gives a null copy, which dispatchConfig ignores.
	 */
	private void loadWnsConfig() {
		Map<String, Map<String, Object>> cfgToDispatch = null;
		synchronized(wnsConfigLock){
			wnsConfig = loadConfig(wnsConfigFileName, context);
			if (null != wnsConfig) {
				cfgToDispatch = copyConfigMap(wnsConfig.value);
				WnsLog.info(TAG, "config file exists!");
			} else {
				wnsConfig = new Config();
				WnsLog.warn(TAG, "config file not exists!");
			}
		}
		
		dispatchConfig(cfgToDispatch);		
	}
	
	
	/**
	 * Callers already hold busiConfigLock; Java monitors are reentrant, so taking it again here
	 * does not block.
	 */
	private void ensureBusiConfig(){
		synchronized(busiConfigLock){
			if(busiConfig == null){
				loadBusiConfig();
			}
		}
	}
	
	
	private void loadBusiConfig(){
		synchronized(busiConfigLock){
			busiConfig = loadConfig(busiConfigFileName, context);
			if (null != busiConfig) {
				WnsLog.info(TAG, "busi config file exists!");
			} else {
				busiConfig = new Config();
				WnsLog.warn(TAG, "busi config file not exists!");
			}
		}
	}
	
	
	/**
	 * Returns "" until a value is loaded from file or set by updateConfig.
	 */
	public String getCookies() {
		synchronized (wnsConfigLock) {
			return wnsConfig.Cookies;
		}
	}
	
	public int getSceneFlag() {
		synchronized(wnsConfigLock){
			return wnsConfig.mSceneFlag;
		}
	}
	
	
	

	/**
	 * Returns null when an argument is null, the file is absent, reading throws, or the stored
	 * version differs from VERSION_CODE; callers then fall back to a fresh Config, for example a
	 * file saved with version 1 is ignored and replaced on the next save.
	 */
	public Config loadConfig(String fileName, Context ctx) {
		Config config = null;
		if (fileName == null || ctx == null)
			return config;

		ObjectInputStream ooi = null;
		FileInputStream input = null;
		try {
			// Checking existence first lets a missing file return null without logging an
			// exception.
			String absPath = ctx.getFilesDir().getAbsolutePath() + File.separator + fileName;
			File file = new File(absPath);
			if (!file.exists()) {
				return config;
			}

			input = ctx.openFileInput(fileName);
			if (input != null) {
				config = new Config();
				ooi = new ObjectInputStream(new BufferedInputStream(input));
				config.readExternal(ooi);
				try {
					if (config.version != VERSION_CODE) {
						WnsLog.error(TAG, "config versionCode not match, savedCode=" + config.version + ", expected versionCode=" + VERSION_CODE);
						config = null;
					}
				} catch (Exception ex) {
					WnsLog.error(TAG, "read config version code fail");
					config = null;
				}
			}
		} catch (Exception e) {
			// A partly read Config is dropped so callers never get half-filled data.
			if (config != null) {
				config = null;
			}

			Log.e("ConfigManager", "loadConfig fail", e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					WnsLog.error(TAG, "loadConfig fail", e);
				}
			}
		}

		return config;
	}
	
	
	/**
	 * Returns at once and does nothing for a null or empty src_config, so cookies and scene flag
	 * are only stored when config data arrives too.
	 */
	public void updateConfig(final String cookies, final int sceneFlag, final Map<String, byte[]> src_config) {
		if (null != src_config && !src_config.isEmpty()) {
			com.tencent.base.os.BackgroundExecutor.get().execute(new Runnable() {
				public void run() {
					Map<String, Map<String, Object>> decoded_config = decodeConfigMap(src_config);
					Map<String, Map<String, Object>> cfgToDispatch = null;
					// The two stores are updated in separate lock sections, so a reader may
					// briefly see new core values alongside old business values.
					synchronized(wnsConfigLock){
						wnsConfig.mSceneFlag = sceneFlag;
						wnsConfig.Cookies = cookies;
						
						applyWnsConfig(decoded_config);						
					}
					
					synchronized(busiConfigLock){
						ensureBusiConfig();
						busiConfig.mSceneFlag = sceneFlag;
						busiConfig.Cookies = cookies;
						saveIfChanged(decoded_config, busiConfigFileName, busiConfig);
						// Every decoded section is merged into the business store, so this copy,
						// which goes to dispatchers and observers, also holds the core sections.
						cfgToDispatch = copyConfigMap(busiConfig.value);
					}
					
					dispatchConfig(cfgToDispatch);
					notifyConfigUpdate(cfgToDispatch);
				}
			});
		}
	}

	
	/**
	 * 仅更新wns配置文件
	 */
	private void applyWnsConfig(Map<String, Map<String, Object>> decodedConfig) {
		// Only the named sections are replaced, and only when present and non-empty; the file is
		// still saved whenever the decoded map is non-empty.
		if (decodedConfig != null && !decodedConfig.isEmpty()) {
			putConfigSection("LoginState", decodedConfig.get("LoginState"), wnsConfig);
			putConfigSection("WNSSettting", decodedConfig.get("WNSSettting"), wnsConfig);
			putConfigSection("TraceLog", decodedConfig.get("TraceLog"), wnsConfig);
			putConfigSection("TraceLog", decodedConfig.get("TraceLog"), wnsConfig);
			putConfigSection("WNSServerList", decodedConfig.get("WNSServerList"), wnsConfig);
			putConfigSection("WifiOptimalSer", decodedConfig.get("WifiOptimalSer"), wnsConfig);
			saveConfig(wnsConfigFileName, wnsConfig);
		}
	}
	
	/**
	 * 解包成内存模式
	 */
	private Map<String, Map<String, Object>> decodeConfigMap(Map<String, byte[]> src_config){
		if (src_config == null || src_config.size() == 0)
			return null;
		
		// Capacity size/0.75+1 avoids a rehash at the default load factor, e.g. 3 sections gives
		// (int)4.0+1 = 5.
		Map<String, Map<String, Object>> decoded_config = new HashMap<String, Map<String, Object>>((int)((double)src_config.size() / 0.75) + 1);
		for (String key : src_config.keySet()) {
			com.qq.jce.wup.UniAttribute wf = new com.qq.jce.wup.UniAttribute();
			wf.setEncodeName("UTF-8");
			// Entries with null values are dropped and sections that end up empty are left out of
			// the result.
			wf.decode(src_config.get(key));
			if (!wf.isEmpty()) {
				Map<String, Object> val = new HashMap<String, Object>((int)((double)wf.size() / 0.75) + 1);
				for (String sub_key : wf.getKeySet()) {
					if (wf.get(sub_key) != null) {
						val.put(sub_key, wf.get(sub_key));
					}
				}
				if (!val.isEmpty()) {
					decoded_config.put(key, val);
				}
			}
		}
		
		return decoded_config;
	}
	
	/**
	 * 分发配置
	 */
	private void dispatchConfig(Map<String, Map<String, Object>> config) {
		if (config == null || config.isEmpty())
			return;
		dispatcher.dispatch(config);
		notifier.notifyConfig(config);
	}
	
	
	/**
	 * 合并config覆盖cfg，有变化时保存到文件
	 */
	public void saveIfChanged(Map<String, Map<String, Object>> config, String cfgFileName, Config cfg) {
		// A null map leaves the file untouched; it is only written when mergeConfig reports a
		// replaced section.
		if (config == null)
			return;
		boolean changed = mergeConfig(config, cfg);
		if (!changed)
			return;

		saveConfig(cfgFileName, cfg);
	}
	
	
	/**
	 * 保存配置到文件
	 */
	private void saveConfig(String fileName, Externalizable cfg) {
		// Buffered bytes reach the file only when output is closed in finally.
		ObjectOutputStream output = null;
		try {
			WnsLog.info(TAG, "saving cfg to file " + fileName);

			if (context == null)
				return;

			FileOutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			output = new ObjectOutputStream(new BufferedOutputStream(os));
			cfg.writeExternal(output);
		} catch (Exception e) {
			WnsLog.error(TAG, "saveConfig fail", e);
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					WnsLog.error(TAG, "saveConfig fail", e);
				}
			}
		}
	}

	/**
	 * 将config各项覆盖到savedConfig，一个section认为是config原子
	 */
	private boolean mergeConfig(Map<String, Map<String, Object>> config, Config savedConfig) {
		// A section counts as changed whenever it is non-empty; its values are not compared with
		// the stored ones.
		if (savedConfig.value == null || config == null)
			return false;
		
		boolean changed = false;

		for (String key : config.keySet()) {
			changed = putConfigSection(key, config.get(key), savedConfig) ? true : changed;
		}
		
		return changed;

	}
	
	/**
	 * Replaces the whole section rather than merging keys, with a shallow copy so later changes to
	 * the caller's map do not reach the store.
	 */
	private boolean putConfigSection(String key, Map<String, Object> val, Config cfg){
		if (cfg.value == null || val == null || val.isEmpty())
			return false;
		Map<String, Object> nval = new HashMap<String, Object>((int)((double)val.size() / 0.75) + 1);
		nval.putAll(val);
		cfg.value.put(key, nval);
		return true;
	}
	
	
	/**
	 * 通知观察者配置已更新
	 */
	public void notifyConfigUpdate(Map<String, Map<String, Object>> config) {
		// setChanged is required, because Observable.notifyObservers does nothing unless the
		// changed flag is set; a null map is still passed on.
		try {
			setChanged();
			notifyObservers(config);
		} catch (Exception e) {
			WnsLog.error(TAG, "notifyUpdateConfig fail!", e);
		}
	}

	public ConfigDispatcher getDispatcher() {
		return dispatcher;
	}

	public ConfigNotifier getNotifier() {
		return notifier;
	}
	
	
	/**
	 * Returns a copy, or null when the store is empty, so callers cannot change the stored maps.
	 */
	public Map<String, Map<String, Object>> getBusiConfigMap(){
		synchronized(busiConfigLock){
			ensureBusiConfig();
			return copyConfigMap(busiConfig.value);
		}
	}
	
	/**
	 * Copies two levels deep while sharing the leaf values; empty sections are skipped and an
	 * empty source gives null rather than an empty map.
	 */
	private Map<String, Map<String, Object>> copyConfigMap(Map<String, Map<String, Object>> src){
		if(src == null || src.isEmpty())
			return null;
		Map<String, Map<String, Object>> dst = new HashMap<String, Map<String, Object>>();
		
		for(Map.Entry<String, Map<String, Object>> e : src.entrySet()){
			Map<String, Object> subMap = e.getValue();
			if(subMap == null || subMap.isEmpty())
				continue;
			Map<String, Object> nm = new HashMap<String, Object>();
			nm.putAll(subMap);
			dst.put(e.getKey(), nm);
		}
		
		return dst;
	}

	private static final String TAG = "ConfigManager";

	/**
	 * 配置数据，一级key是section名，二级是section内的键值
	 */
	private static final class Config implements Externalizable {
		
		private static final long serialVersionUID = 7089438007967540671L;

		int mSceneFlag = 0;
		
		String Cookies = null;
		
		/**
		 * New instances carry the current VERSION_CODE, so saved files record it; readExternal
		 * overwrites it with the stored value.
		 */
		int version = VERSION_CODE;
		
		Map<String, Map<String, Object>> value = new HashMap<String, Map<String, Object>>();
		
		Config() {
			Cookies = "";
			mSceneFlag = 0;
		}

		/**
		 * Reads in the exact order writeExternal writes: scene flag, version, cookies, section
		 * count, then for each section its name, entry count and key/object pairs.
		 */
		public void readExternal(ObjectInput is) throws IOException, ClassNotFoundException {
			mSceneFlag = is.readInt();
			version = is.readInt();
			Cookies = is.readUTF();
			int n = is.readInt();
			int cnt = 0;
			// Counts outside 1..999 are not read further, e.g. a count of 0 leaves value empty.
			if (n > 0 && n < 1000) {
				Map<String, Object> entry = null;
				while (n-- > 0) {
					String sect = is.readUTF();
					
					int m = is.readInt();
					if (m > 0 && m < 1000) {
						entry = com.tencent.base.util.MapFactory.create();
						while (m-- > 0) {
							entry.put(is.readUTF(), is.readObject());
							cnt++;
						}
					}
					
					if(sect != null && entry != null){
						value.put(sect, entry);
					}
					
				}
			}
			WnsLog.info(TAG, "read cfg.size " + cnt);
		}

		/**
		 * A null section map is written as count 0 so the section name is still followed by a
		 * count.
		 */
		public void writeExternal(ObjectOutput os) throws IOException {
			os.writeInt(mSceneFlag);
			os.writeInt(version);
			os.writeUTF(Cookies);
			
			int size = value.size();
			os.writeInt(size);
			int cnt = 0;
			if (size > 0) {
				for (Map.Entry<String, Map<String, Object>> entry : value.entrySet()) {
					String sect = entry.getKey();
					Map<String, Object> m = entry.getValue();
					os.writeUTF(sect);
					
					if(m != null){
						os.writeInt(m.size());
						for (Map.Entry<String, Object> meta : m.entrySet()) {
							os.writeUTF(meta.getKey());
							os.writeObject(meta.getValue());
							cnt++;
						}
					}
					else{
						os.writeInt(0);
					}

				}
			}
			WnsLog.info(TAG, "save cfg.size " + cnt);
		}
	}

	/**
	 * Raising this makes loadConfig discard files saved with an earlier value.
	 */
	private static final int VERSION_CODE = 2;
}
