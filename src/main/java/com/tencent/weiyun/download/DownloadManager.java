package com.tencent.weiyun.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.SdkConfig;
import com.tencent.weiyun.StatusListener;
import com.tencent.weiyun.WeiyunLiteStatus;
import com.tencent.weiyun.callback.DownloadCallback;
import com.tencent.weiyun.download.listener.FileHelper;
import com.tencent.weiyun.download.listener.StateListener;
import com.tencent.weiyun.download.listener.StatusTracker;
import com.tencent.weiyun.download.listener.TaskEventListener;
import com.tencent.weiyun.download.listener.TaskStore;
import com.tencent.weiyun.download.listener.TaskStoreCallback;
import com.tencent.weiyun.download.manager.FileDownloader;
import com.tencent.weiyun.downloader.DownLoad;
import com.tencent.weiyun.downloader.DownloadRequest;
import com.tencent.weiyun.downloader.DownloadResult;
import com.tencent.weiyun.log.Logger;
import com.tencent.weiyun.downloader.utils.LazySingleton;
import com.tencent.weiyun.utils.NetworkUtils;
import com.tencent.weiyun.utils.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton that tracks download tasks by id and moves them between numeric states (0 to 5).
 * Listener notifications are posted to a dedicated handler thread, so callbacks never run on the
 * caller's thread.
 */
public final class DownloadManager implements android.os.Handler.Callback, TaskStoreCallback,
      TaskEventListener, StateListener, DownLoad, StatusListener
{
   /**
    * Shared counter for request ids, returned as strings by startDownload. reset() sets it back to
    * 0, so ids repeat after a reset.
    */
   private static final AtomicInteger taskIdGenerator;
   private static LazySingleton<DownloadManager, Void> instanceHolder;
   private final HashSet<DownloadListener> listeners = new HashSet();
   /**
    * All task lookups and changes lock this map. Callers copy out what they need and release the
    * lock before calling changeStatus, except onBatchFinished and the offline branch of
    * retryPausedTasks.
    */
   private final HashMap<Long, DownloadTask> tasks = new HashMap();
   /**
    * Ids of tasks held back by a network failure (1810003/1810004). retryPausedTasks restarts
    * these once the network allows it.
    */
   private final HashSet<Long> activeIds = new HashSet();
   /**
    * Ids of tasks that failed with any other error code. A restart (state 0 or 1) removes them
    * from here.
    */
   private final HashSet<Long> pendingIds = new HashSet();
   private final TaskStore taskStore = new TaskStore(this);
   private final StatusTracker statusTracker = new StatusTracker(this);
   private final FileHelper fileHelper = new FileHelper(this);
   private final FileDownloader downloader = new FileDownloader(AccountManager.getInstance().getContext());
   private final SpeedCounter speedStats = new SpeedCounter();
   private final TaskExecutor logger = new TaskExecutor("DownloadManager");
   private final Handler handler;
   private SpeedCounter tracker;

   static {
      taskIdGenerator = new AtomicInteger(0);
      instanceHolder = new DownloadManagerFactory();
   }

   /**
    * Package-private so that DownloadManagerFactory is the only creator. The handler thread is
    * started before the Handler is built because the looper must already exist.
    */
   DownloadManager() {
      HandlerThread thread = new HandlerThread("download-notifier");
      thread.start();
      handler = new Handler(thread.getLooper(), this);
   }

   public static DownloadManager getInstance() {
      return instanceHolder.get(null);
   }

   /**
    * Registers for status types 3, 4 and 5, which onStatusChanged handles. Calling this more than
    * once repeats the registration.
    */
   public final void init(SdkConfig config) {
      WeiyunLiteStatus.getInstance().addListener(5, this);
      WeiyunLiteStatus.getInstance().addListener(4, this);
      WeiyunLiteStatus.getInstance().addListener(3, this);
      fileHelper.init(config);
   }

   public final void setCallback(DownloadCallback callback) {
      if (callback != null) {
         downloader.setListener(callback);
      }

   }

   public final boolean enqueueTask(DownloadRequest request, boolean highPriority) {
      return downloader.addTask(request, highPriority);
   }

   public final void cancelTask(DownloadRequest request) {
      downloader.addImageTaskNow(request);
   }

   /**
    * Returns the new request id as a string, or null when item is null or destDir is empty. The id
    * counter only advances for valid input.
    */
   public final String startDownload(MvItemCreator item, String destDir, boolean highPriority, boolean allowMobileNetwork, DownloadListener listener) {
      String requestId = null;
      if (item != null && !TextUtils.isEmpty(destDir)) {
         int id = taskIdGenerator.getAndIncrement();
         DownloadTask task = DownloadTask.create(AccountManager.getInstance().getLoginManager().getUid(),
               item, destDir, new DownloadProgress2());
         task.setHighPriority(highPriority);
         task.setMobileNetworkAllowed(allowMobileNetwork);
         task.addListener(listener);
         task.getProgress().fileId = item.fileId;
         this.taskStore.addTask(id, task);
         requestId = Integer.toString(id);
      } else {
         Logger.warn("DownloadManager", "download: The params file and destDir should be valid.");
      }

      return requestId;
   }

   /**
    * Matches the uniqueName of each task's item. Tasks are copied under the lock and then filtered
    * outside it. An empty name returns an empty list.
    */
   public final List<DownloadInfo> getDownloadInfos(String uniqueName) {
      List<DownloadInfo> infos = new ArrayList<>();

      if (!TextUtils.isEmpty(uniqueName)) {
         ArrayList<DownloadTask> list = new ArrayList<>();
         synchronized (this.tasks) {
            list.addAll(tasks.values());
         }

         if (!list.isEmpty()) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
               DownloadTask task = (DownloadTask)iterator.next();
               if (TextUtils.equals(uniqueName, task.getItem().uniqueName)) {
                  infos.add(new DownloadInfo(task.getId(),
                           task.getItem().fileId, task.copyProgress()));
               }
            }
         }
      }

      return infos;
   }

   /**
    * Returns false when the id is not tracked. The state change only takes effect if the progress
    * reports that it can be restarted.
    */
   public final boolean restartTask(long id, boolean updateFlags, boolean highPriority, boolean allowMobileNetwork) {
      DownloadTask task = null;
      synchronized (this.tasks) {
         task = this.tasks.get(id);
      }

      if (task == null) {
         return false;
      } else {
         if (updateFlags) {
            task.setHighPriority(highPriority);
            task.setMobileNetworkAllowed(allowMobileNetwork);
         }
         changeStatus(task, 1, 0, null);
         return true;
      }
   }

   public final void addListener(DownloadListener listener) {
      if(listener != null) {
         synchronized (this.listeners) {
            listeners.add(listener);
         }
      }
   }

   public final void removeListener(DownloadListener listener) {
      if(listener != null) {
         synchronized (this.listeners) {
            listeners.remove(listener);
         }
      }
   }

   private synchronized void deleteTask(String uniqueName) {
      taskStore.deleteTasks(uniqueName);
   }

   /**
    * Clears all in-memory state and restarts request ids at 0. Each collection is cleared under
    * its own lock.
    */
   private synchronized void reset() {
      statusTracker.clear();
      fileHelper.clear();
      downloader.clear();
      synchronized(tasks) {
         tasks.clear();
      }
      synchronized (activeIds) {
         activeIds.clear();
      }
      synchronized (pendingIds) {
         pendingIds.clear();
      }
      this.speedStats.reset();
      if(this.tracker != null) {
         this.tracker.reset();
      }
      taskIdGenerator.set(0);
   }

   /**
    * Only changes the state when the requested move is allowed by the current progress. Saves the
    * task and updates the speed counters only on a real change.
    */
   private void changeStatus(DownloadTask task, int newState, int errCode, String errMsg) {
      if(task != null) {
         boolean changed = false;
         boolean restart = false;
         switch(newState) {
         case 0:
            // a forced retry: the task is restarted and goes back to waiting
            changed = true;
            restart = true;
            newState = 1;
            break;
         case 1:
            // State 1 is a restart. It only applies when the progress can be restarted.
            changed = task.getProgress().isRestartable();
            restart = true;
            break;
         case 2:
            changed = task.getProgress().isStartable();
            break;
         case 3:
            changed = task.getProgress().isPausable();
            if(changed) {
               synchronized(this.activeIds) {
                  activeIds.remove(task.getId());
               }
               task.setStopped(true);
               task.setMobileNetworkAllowed(false);
               this.downloader.stopTask(task.getRequest());
            }
            break;
         // State 4 is complete. The task stops being tracked, and its progress keeps a link to the
         // task so onResult can still find it.
         case 4:
            synchronized(this.tasks) {
               tasks.remove(Long.valueOf(task.getId()));
            }
            synchronized(this.activeIds) {
               activeIds.remove(task.getId());
            }
            synchronized(this.pendingIds) {
               pendingIds.remove(task.getId());
            }

            task.getProgress().localPath = task.getDestPath();
            task.getProgress().downloadedSize = task.getProgress().totalSize;
            task.getProgress().task = task;
            changed = true;
            break;
         case 5:
            // Error 1810002 drops the task entirely, stops the transfer and records it as state 0.
            if(errCode == 1810002) {
               synchronized(this.tasks) {
                  tasks.remove(Long.valueOf(task.getId()));
               }
               synchronized(this.activeIds) {
                  activeIds.remove(task.getId());
               }
               synchronized(this.pendingIds) {
                  pendingIds.remove(task.getId());
               }
               task.setStopped(true);
               this.downloader.stopTask(task.getRequest());
               newState = 0;
            } else if(errCode == 1810003 || errCode == 1810004) {
               // network-related failures are kept waiting until the network allows a restart
               synchronized(this.activeIds) {
                  activeIds.add(task.getId());
               }
               newState = 1;
            } else {
               synchronized(this.pendingIds) {
                  pendingIds.add(task.getId());
               }
            }
            changed = true;
            break;
         default:
            changed = true;
         }

         // A restart clears both retry sets and asks statusTracker to check the task again, which
         // leads to onTaskChecked.
         if(restart && changed) {
            synchronized(this.activeIds) {
               activeIds.remove(task.getId());
            }
            synchronized(this.pendingIds) {
               pendingIds.remove(task.getId());
            }
            task.setStopped(false);
            this.statusTracker.check(task);
         }

         if(changed) {
            int oldState = task.getProgress().state;
            task.getProgress().state = newState;
            task.getProgress().errorCode = errCode;
            task.getProgress().errorMsg = DownloadUrlBuilder.getErrorMessage(errCode, errMsg);
            this.taskStore.saveTask(task, true);
            updateSpeedState(task, oldState, newState);
            Logger.debug("DownloadManager", "changeStatus: id=" + task.getId() + ", fileName=" + task.getItem().fileName + ", oldState=" + oldState + ", newState=" + newState);
         }
      }
   }

   /**
    * Detects the move between no tasks running or waiting and some. For example, a total going
    * from 0 to 1 calls onDownloadStarted, and from 1 to 0 calls onDownloadStopped.
    */
   private void updateSpeedState(DownloadTask task, int oldState, int newState) {
      SpeedCounter oldCounter = this.speedStats.snapshot();
      SpeedCounter newCounter = this.speedStats.update(task, oldState, newState);
      int oldTotal = oldCounter.runningCount + oldCounter.waitingCount;
      int newTotal = newCounter.runningCount + newCounter.waitingCount;
      if(oldTotal <= 0 && newTotal > 0) {
         DownloadUrlBuilder.onDownloadStarted();
      } else if(oldTotal > 0 && newTotal <= 0) {
         DownloadUrlBuilder.onDownloadStopped();
      }

      if(this.tracker != null) {
         this.tracker.update(task, oldState, newState);
      }
   }

   private boolean isNetworkAllowed(boolean allowMobile) {
      Context context = AccountManager.getInstance().getContext();
      boolean wifiOnly = WeiyunLiteStatus.getInstance().isWifiOnly();
      // Wi-Fi is required only when the wifi-only setting is on and the task does not allow mobile
      // data. Otherwise any connection is enough.
      return !allowMobile && wifiOnly? NetworkUtils.isWifiConnected(context):NetworkUtils.isNetworkAvailable(context);
   }

   /**
    * Called after network or setting changes. When the network permits, tasks held back by the
    * network are restarted. Otherwise tasks running without permission are paused with error
    * 1810004.
    */
   final void retryPausedTasks() {
      Context context = AccountManager.getInstance().getContext();
      boolean wifiOnly = WeiyunLiteStatus.getInstance().isWifiOnly();
      boolean networkOk = NetworkUtils.isNetworkAvailable(context);
      if(NetworkUtils.isWifiConnected(context) || !wifiOnly && networkOk) {
         // Ids are copied first because restartTask changes activeIds.
         ArrayList<Long> ids = new ArrayList<>();
         synchronized(this.activeIds) {
            ids.addAll(this.activeIds);
         }

         for(Long id : ids) {
            this.restartTask(id, false, false, false);
         }
      } else {
         synchronized(this.tasks) {
            for(Map.Entry<Long, DownloadTask> entry : tasks.entrySet()) {
               DownloadTask task = (DownloadTask)entry.getValue();
               if((task.isMobileNetworkAllowed() || !wifiOnly) && networkOk) {
                  if(task.isMobileNetworkAllowed() && task.getProgress().isWaitingForNetwork()) {
                     restartTask(task.getId(), false, false, false);
                  }
               } else if(task.getProgress().isPausable()) {
                  task.setStopped(true);
                  downloader.stopTask(task.getRequest());
                  changeStatus(task, 5, 1810004, null);
               }
            }
         }
      }
   }

   private void postTaskCreated(int requestId, DownloadTask task) {
      if(task != null) {
         Object[] args = new Object[]{task.getListeners(), Integer.toString(requestId), task.getId()};
         // Message 1 goes to handleMessage and calls onStateChanged on each listener.
         Message.obtain(this.handler, 1, args).sendToTarget();
      }

   }

   private void postTaskResult(DownloadTask task, boolean forceUpdate) {
      if(task != null) {
         // The progress is copied so that listeners see the values from when the message was
         // posted. arg1 carries forceUpdate as 1 or 0.
         Object[] args = new Object[]{task.getListeners(), task.getRequestId(), task.getId(), task.copyProgress()};
         Message.obtain(this.handler, 2, forceUpdate?1:0, 0, args).sendToTarget();
      }

   }

   @Override
   public void onFinished(DownloadRequest request, boolean success, DownloadResult result) {
      // The task id comes from the request extra "db_id". A missing or non-numeric value makes
      // parseLong throw.
      String param = (String)((HashMap)request.getExtras()).get("db_id");
      long id = Long.parseLong(param);
      DownloadTask task = null;
      synchronized(this.tasks) {
         task = this.tasks.get(id);
      }

      if(task != null && !task.isStopped()) {
         if(success) {
            File localFile = new File(task.getDestPath());
            if(localFile.exists()) {
               // Success alone is not enough: if the destination file is missing, the task fails
               // with 1810031.
               changeStatus(task, 4, 0, null);
            } else {
               changeStatus(task, 5, 1810031, null);
               Logger.warn("DownloadManager", "The file of destPath(" + task.getDestPath() + ") doesn't exists.");
            }
         } else {
            int errCode = DownloadUrlBuilder.getErrorCode(result);
            if(!task.isStopped()) {
               if(DownloadUrlBuilder.isRetryable(errCode)) {
                  changeStatus(task, 0, errCode, null);
               } else {
                  changeStatus(task, 5, errCode, null);
               }
            }
         }
      }
   }

   @Override
   public void onProgress(DownloadRequest request, long totalSize, float progress) {
      String param = (String)((HashMap)request.getExtras()).get("db_id");
      long id = Long.parseLong(param);
      DownloadTask task = null;
      synchronized(this.tasks) {
         task = this.tasks.get(id);
      }

      if(task != null && !task.isStopped()) {
         if(task.getProgress().isStartable()) {
            changeStatus(task, 2, 0, null);
         }

         // The downloaded size is capped at the total. For example, a total of 1000 with progress
         // 1.2 gives 1200, which is stored as 1000.
         long completed = (long)(totalSize * progress);
         task.getProgress().totalSize = totalSize;
         task.getProgress().downloadedSize = completed < totalSize?completed:totalSize;
         postTaskResult( task, false);
      }
   }

   @Override
   public boolean handleMessage(Message msg) {
      if(msg.what == 1) {
         Object[] objects = (Object[])msg.obj;
         Set<DownloadListener> listenerSet = (Set)objects[0];
         synchronized (this.listeners) {
            // The task's own listener set is extended with the global listeners, so that set grows
            // with each message.
            listenerSet.addAll(this.listeners);
         }
         Iterator iterator = listenerSet.iterator();

         while(iterator.hasNext()) {
            DownloadListener listener = (DownloadListener)iterator.next();
            if(listener != null) {
               listener.onStateChanged((String)objects[1], ((Long)objects[2]).longValue());
            }
         }
      } else if(msg.what == 2) {
         Object[] objects = (Object[])msg.obj;
         Set<DownloadListener> listenerSet = (Set)objects[0];
         synchronized (this.listeners) {
            listenerSet.addAll(this.listeners);
         }
         Iterator iterator = listenerSet.iterator();

         while(iterator.hasNext()) {
            DownloadListener listener = (DownloadListener)iterator.next();
            if(listener != null) {
               listener.onDataChanged((String)objects[1],
                     ((Long)objects[2]).longValue(),
                     (DownloadProgress2)objects[3], msg.arg1 == 1);
            }
         }
      }

      return true;
   }

   @Override
   public void onStart(DownloadRequest request) {
   }

   @Override
   public void onFailed(int requestId, DownloadTask task, String localPath) {
      DownloadTask oldTask = null;
      boolean added = false;
      synchronized (this.tasks) {
         long id = task.getId();
         oldTask = this.tasks.get(id);
         if(oldTask == null) {
            this.tasks.put(id, task);
            added = true;
         } else if(oldTask.getProgress().isRestartable()) {
            task.getProgress().state = oldTask.getProgress().state;
            task.getProgress().errorCode = oldTask.getProgress().errorCode;
            this.tasks.put(id, task);
            added = true;
         }
      }

      this.postTaskCreated(requestId, task);
      if(added) {
         task.setLocalPath(localPath);
      } else {
         oldTask.setHighPriority(task.isHighPriority());
         oldTask.setMobileNetworkAllowed(task.isMobileNetworkAllowed());
         oldTask.addListeners(task.getListeners());
      }
      changeStatus(added?task:oldTask, 1, 0, null);
   }

   @Override
   public void onResult(long id, boolean success, DownloadProgress2 progress, boolean forceUpdate) {
      DownloadTask task = null;
      synchronized (this.tasks) {
         task = this.tasks.get(id);
      }

      // fall back to the task kept in the progress when it is no longer tracked
      if(task == null && !(progress != null && (task = progress.task) != null)) {
         return;
      }

      postTaskResult(task, forceUpdate);
   }

   @Override
   public void onFinished(long id, boolean success, DownloadTask task) {
      DownloadTask mapTask = null;
      synchronized (this.tasks) {
         mapTask = this.tasks.get(id);
      }
      if (mapTask != null) {
         this.changeStatus(mapTask, 5, 1810002, null);
      }

      if(task != null) {
         task.getProgress().state = 0;
         task.getProgress().errorCode = 1810002;
         this.postTaskResult(task, true);
      }
   }

   @Override
   public void onBatchFinished(String uniqueName, List<DownloadTask> list) {
      if(TextUtils.equals(uniqueName, AccountManager.getInstance()
            .getLoginManager().getUid()) && list != null && !list.isEmpty()) {
         synchronized (this.tasks) {
            for(DownloadTask task : list) {
               long id = task.getId();
               int oldState = task.getProgress().state;
               // The state is set to 0 before the saved state is applied again, so the transition
               // checks start from a known state.
               task.getProgress().state = 0;
               this.tasks.put(Long.valueOf(id), task);
               switch(oldState) {
               case 0:
               case 1:
               case 2:
                  this.changeStatus(task, 1, 0, null);
                  break;
               case 3:
                  this.changeStatus(task, 3, 0, null);
                  break;
               case 5:
                  // Case 5 continues into case 4, which does nothing. Completed tasks are only put
                  // back into the map.
                  this.changeStatus(task, 5, task.getProgress().errorCode, task.getProgress().errorMsg);
               case 4:
               }
            }
         }
      }
   }

   @Override
   public void onStatusChanged(int type, int errorCode, int newValue) {
      switch(type) {
      case 3:
      case 5:
         if(type == 5) {
            DownloadUrlBuilder.onNetworkChanged();
         }

         // The retry runs on the executor after a delay, away from the status callback thread.
         this.logger.submit(new DelayedRefreshTask(this));
         break;
      case 4:
         // Status type 4: value 1 clears everything, and value 0 deletes the stored tasks of the
         // current user.
         if(newValue == 1) {
            this.reset();
         } else if(newValue == 0) {
            this.deleteTask(AccountManager.getInstance().getLoginManager().getUid());
         }
      }

   }

   @Override
   public void onTaskChecked(long id, boolean completed, boolean hasError, boolean fileMissing, String localPath) {
      DownloadTask task = null;
      synchronized (this.tasks) {
         task = this.tasks.get(id);
      }

      if(task != null && !task.isStopped()) {
         task.setLocalPath(localPath);
         if(completed) {
            changeStatus(task, 4, 0, null);
         } else if(hasError) {
            changeStatus(task, 5, 1810008, null);
         } else if(fileMissing) {
            changeStatus(task, 5, 1810031, null);
         } else if(!isNetworkAllowed(task.isMobileNetworkAllowed())) {
            changeStatus(task, 5, 1810004, null);
         } else {
            fileHelper.fetchUrl(task, DownloadType.FILE_ORDINARY.ordinal());
         }
      }
   }

   @Override
   public void onUrlFetched(long id, DownloadAddress address) {
      DownloadTask task = null;
      synchronized (this.tasks) {
         task = this.tasks.get(id);
      }

      if(task != null && !task.isStopped()) {
         // A missing address or an empty URL fails the task with 1829002.
         if(address == null || TextUtils.isEmpty(address.url)) {
            changeStatus(task, 5, 1829002, null);
            return;
         }

         // The network is checked again because it may have changed while the URL was being
         // fetched.
         if(!isNetworkAllowed(task.isMobileNetworkAllowed())) {
            changeStatus(task, 5, 1810004, null);
         } else {
            task.setDownloadAddress(address, this);
            task.setCookie(address.cookie);
            task.getProgress().cookie = address.cookie;
            this.downloader.startTask(task.getRequest(), task.isHighPriority());
         }
      }
   }

   @Override
   public void onUrlFetchFailed(long id, int errCode, String errMsg) {
      DownloadTask task = null;
      synchronized (this.tasks) {
         task = this.tasks.get(id);
      }

      if(task != null && !task.isStopped()) {
         changeStatus(task, 5, errCode, errMsg);
      }
   }
}
