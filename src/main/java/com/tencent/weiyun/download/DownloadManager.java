/*
 * Tracks file download jobs through states 1 (waiting), 2 (running), 3 (paused), 4 (done) and 5
 * (failed), with 0 for removed ones. addTask hands a new job to taskStore; onFailed puts a job
 * into tasks and moves it to waiting, and changeStatus then sends it to localProcessor, whose
 * onResult either settles it or asks urlFetcher for an address. onSuccess starts the transfer on
 * downloader, whose onProgress and onFinished callbacks move the job on. Each state change is
 * saved, and results are posted to listeners through a handler thread. tasks, networkWaitingIds
 * and failedIds each have their own lock, and status callbacks reset, reload or retry jobs.
 */
package com.tencent.weiyun.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.StatusListener;
import com.tencent.weiyun.UDCmdChannel;
import com.tencent.weiyun.WeiyunLiteStatus;
import com.tencent.weiyun.callback.DownloadCallback;
import com.tencent.weiyun.download.listener.LocalCheckListener;
import com.tencent.weiyun.download.listener.LocalDownloadProcessor;
import com.tencent.weiyun.download.listener.TaskStore;
import com.tencent.weiyun.download.listener.UrlFetchListener;
import com.tencent.weiyun.download.listener.UrlFetcher;
import com.tencent.weiyun.downloader.DownloadRequest;
import com.tencent.weiyun.downloader.DownloadResult;
import com.tencent.weiyun.downloader.utils.task.PriorityExecutor;
import com.tencent.weiyun.downloader.utils.task.TaskPriority;
import com.tencent.weiyun.log.Logger;
import com.tencent.weiyun.downloader.utils.LazySingleton;
import com.tencent.weiyun.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadManager implements android.os.Handler.Callback,
      com.tencent.weiyun.download.listener.DownloadListener, LocalCheckListener, UrlFetchListener,
      com.tencent.weiyun.downloader.DownloadListener, StatusListener
{
   /**
    * Shared counter for request ids, returned as strings by addTask. reset() sets it back to
    * 0, so ids repeat after a reset.
    */
   private static final AtomicInteger taskIdGenerator;
   /**
    * Creates the single instance through DownloadManagerFactory on the first getInstance call.
    */
   private static LazySingleton<DownloadManager, Void> instanceHolder;
   private final HashSet<DownloadListener> listeners = new HashSet();
   /**
    * Jobs by id. Most readers copy what they need under this lock and work outside it;
    * retryPausedTasks and onBatchFinished hold it while changing states, which works because the
    * lock is reentrant.
    */
   private final HashMap<Long, DownloadJob> tasks = new HashMap();
   /**
    * Ids of jobs failed with 1810003 or 1810004; retryPausedTasks restarts them once a usable
    * network is back.
    */
   private final HashSet<Long> networkWaitingIds = new HashSet();
   /**
    * Ids of jobs failed with any other code; a restart or a removal takes them out.
    */
   private final HashSet<Long> failedIds = new HashSet();
   private final TaskStore taskStore = new TaskStore(this);
   private final LocalDownloadProcessor localProcessor = new LocalDownloadProcessor(this);
   private final UrlFetcher urlFetcher = new UrlFetcher(this);
   private final com.tencent.weiyun.download.manager.DownloadManager downloader =
         new com.tencent.weiyun.download.manager.DownloadManager(AccountManager.getInstance().getContext());
   /**
    * Per-state job counts that updateSpeedState compares before and after each change.
    */
   private final DownloadCounter speedStats = new DownloadCounter();
   /**
    * Runs DelayedRefreshTask at low priority for onStatusChanged.
    */
   private final PriorityExecutor executor = new PriorityExecutor("DownloadManager", 1);
   /**
    * Bound to the looper of the "download-notifier" thread, so handleMessage and every listener
    * callback run there.
    */
   private final Handler handler;
   private DownloadCounter tracker;

   static {
      taskIdGenerator = new AtomicInteger(0);
      instanceHolder = new DownloadManagerFactory();
   }

   DownloadManager() {
      HandlerThread thread = new HandlerThread("download-notifier");
      // The thread must be started before getLooper, which otherwise has no looper to return.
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
   public final void init(UDCmdChannel channel) {
      WeiyunLiteStatus.getInstance().addListener(5, this);
      WeiyunLiteStatus.getInstance().addListener(4, this);
      WeiyunLiteStatus.getInstance().addListener(3, this);
      urlFetcher.setChannel(channel);
   }

   public final void addListener(DownloadCallback callback) {
      if (callback != null) {
         // A null callback leaves the current one in place.
         downloader.setListener(callback);
      }

   }

   /**
    * Goes straight to downloader without creating a job in tasks, so no state tracking follows
    * from here.
    */
   public final boolean enqueueTask(DownloadRequest request, boolean highPriority) {
      return downloader.addTask(request, highPriority);
   }

   public final void cancelTask(DownloadRequest request) {
      downloader.cancelImageTask(request);
   }

   /**
    * Returns null when item is null or destDir is empty. Otherwise the id comes from the shared
    * counter, so the first call after start or reset returns "0" and the next "1". The job goes to
    * taskStore; addTask itself does not put it into tasks.
    */
   public final String addTask(DownloadFile item, String destDir, boolean highPriority, boolean allowMobileNetwork, DownloadListener listener) {
      String requestId = null;
      if (item != null && !TextUtils.isEmpty(destDir)) {
         int id = taskIdGenerator.getAndIncrement();
         DownloadJob task = DownloadJob.create(AccountManager.getInstance().getLoginManager().getUid(),
               item, destDir, new DownloadStatus());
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
    * Returns an empty list for an empty name. The values are copied under the lock and filtered
    * outside it by matching each file's pDirKey, and each entry carries copyProgress rather than
    * the live status.
    */
   public final List<DownloadInfo> getTasks(String uniqueName) {
      List<DownloadInfo> infos = new ArrayList<>();

      if (!TextUtils.isEmpty(uniqueName)) {
         ArrayList<DownloadJob> list = new ArrayList<>();
         synchronized (this.tasks) {
            list.addAll(tasks.values());
         }

         if (!list.isEmpty()) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
               DownloadJob task = (DownloadJob)iterator.next();
               if (TextUtils.equals(uniqueName, task.getFile().pDirKey)) {
                  infos.add(new DownloadInfo(task.getId(),
                           task.getFile().fileId, task.copyProgress()));
               }
            }
         }
      }

      return infos;
   }

   /**
    * Returns false only when the id is not tracked. true does not mean the job moved, since
    * changeStatus to state 1 acts only when the progress is restartable.
    */
   public final boolean restartTask(long id, boolean updateFlags, boolean highPriority, boolean allowMobileNetwork) {
      DownloadJob task = null;
      synchronized (this.tasks) {
         task = this.tasks.get(id);
      }

      if (task == null) {
         return false;
      } else {
         // With updateFlags false the job keeps its old priority and network setting, which is how
         // retryPausedTasks calls it.
         if (updateFlags) {
            task.setHighPriority(highPriority);
            task.setMobileNetworkAllowed(allowMobileNetwork);
         }
         changeStatus(task, 1, 0, null);
         return true;
      }
   }

   /**
    * Global listeners receive every job's callbacks, joined in handleMessage.
    */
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

   /**
    * Synchronized on this like reset, so a logout reset and a login reload never interleave.
    */
   private synchronized void loadTasks(String uniqueName) {
      taskStore.loadTasks(uniqueName);
   }

   /**
    * Runs on logout: stops local checks and URL fetches, pauses all transfers, forgets every job
    * and count, and sets the id counter back to 0.
    */
   private synchronized void reset() {
      localProcessor.cancel();
      urlFetcher.cancel();
      downloader.pauseAll();
      synchronized(tasks) {
         tasks.clear();
      }
      synchronized (networkWaitingIds) {
         networkWaitingIds.clear();
      }
      synchronized (failedIds) {
         failedIds.clear();
      }
      this.speedStats.reset();
      if(this.tracker != null) {
         this.tracker.reset();
      }
      taskIdGenerator.set(0);
   }

   /**
    * The switch decides whether the move is allowed (changed) and whether it restarts the job;
    * newState may be rewritten there, so the saved state can differ from the one asked for. An
    * allowed move is then saved, counted and logged.
    */
   private void changeStatus(DownloadJob task, int newState, int errCode, String errMsg) {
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
            // Waiting is reached only from a restartable state, and the restart re-runs the local
            // check.
            changed = task.getProgress().isRestartable();
            restart = true;
            break;
         case 2:
            // Running is set only from a startable state; onProgress makes this move on the first
            // progress report.
            changed = task.getProgress().isStartable();
            break;
         case 3:
            changed = task.getProgress().isPausable();
            // Pausing marks the job completed so the callbacks, which skip completed jobs, ignore
            // it; it also turns off mobile network use and cancels the transfer.
            if(changed) {
               synchronized(this.networkWaitingIds) {
                  networkWaitingIds.remove(task.getId());
               }
               task.setCompleted(true);
               task.setMobileNetworkAllowed(false);
               this.downloader.cancelTask(task.getRequest());
            }
            break;
         case 4:
            synchronized(this.tasks) {
               tasks.remove(Long.valueOf(task.getId()));
            }
            synchronized(this.networkWaitingIds) {
               networkWaitingIds.remove(task.getId());
            }
            synchronized(this.failedIds) {
               failedIds.remove(task.getId());
            }

            // The job has left tasks, so progress.task keeps a reference through which onResult
            // can still post its result.
            task.getProgress().localPath = task.getDestPath();
            task.getProgress().downloadedSize = task.getProgress().totalSize;
            task.getProgress().task = task;
            changed = true;
            break;
         case 5:
            // This code removes the job from every set, cancels its transfer and stores state 0;
            // onFinished(long, ...) relies on it.
            if(errCode == 1810002) {
               synchronized(this.tasks) {
                  tasks.remove(Long.valueOf(task.getId()));
               }
               synchronized(this.networkWaitingIds) {
                  networkWaitingIds.remove(task.getId());
               }
               synchronized(this.failedIds) {
                  failedIds.remove(task.getId());
               }
               task.setCompleted(true);
               this.downloader.cancelTask(task.getRequest());
               newState = 0;
            } else if(errCode == 1810003 || errCode == 1810004) {
               // network-related failures are kept waiting until the network allows a restart
               synchronized(this.networkWaitingIds) {
                  networkWaitingIds.add(task.getId());
               }
               // Stored as waiting, not as failed.
               newState = 1;
            } else {
               // Any other code keeps state 5 and is recorded in failedIds.
               synchronized(this.failedIds) {
                  failedIds.add(task.getId());
               }
            }
            changed = true;
            break;
         default:
            changed = true;
         }

         if(changed) {
            // Read before the overwrite so updateSpeedState can move the job's count out of its
            // old state.
            int oldState = task.getProgress().state;
            task.getProgress().state = newState;
            task.getProgress().errorCode = errCode;
            task.getProgress().errorMsg = DownloadUrlBuilder.getErrorMessage(errCode, errMsg);
            this.taskStore.saveTask(task, true);
            updateSpeedState(task, oldState, newState);
            Logger.debug("DownloadManager", "changeStatus: id=" + task.getId() + ", fileName=" + task.getFile().fileName + ", oldState=" + oldState + ", newState=" + newState);
         }

         // A restart clears both retry sets and asks localProcessor to check the task again, which
         // leads to onResult. It comes after the new state is set, which the check's result follows.
         if(restart && changed) {
            synchronized(this.networkWaitingIds) {
               networkWaitingIds.remove(task.getId());
            }
            synchronized(this.failedIds) {
               failedIds.remove(task.getId());
            }
            task.setCompleted(false);
            this.localProcessor.enqueue(task);
         }
      }
   }

   /**
    * Detects the move between no tasks running or waiting and some. For example, a total going
    * from 0 to 1 calls pauseAllDownloads, and from 1 to 0 calls resumeAllDownloads.
    */
   private void updateSpeedState(DownloadJob task, int oldState, int newState) {
      // The copy keeps the counts from before switchCounts runs, so the old and new totals can be
      // compared.
      DownloadCounter oldCounter = this.speedStats.copy();
      DownloadCounter newCounter = this.speedStats.switchCounts(task, oldState, newState);
      // states 2 (running) and 1 (waiting)
      int oldTotal = oldCounter.thumbCount + oldCounter.ordinaryCount;
      int newTotal = newCounter.thumbCount + newCounter.ordinaryCount;
      if(oldTotal <= 0 && newTotal > 0) {
         DownloadUrlBuilder.pauseAllDownloads();
      } else if(oldTotal > 0 && newTotal <= 0) {
         DownloadUrlBuilder.resumeAllDownloads();
      }

      if(this.tracker != null) {
         this.tracker.switchCounts(task, oldState, newState);
      }
   }

   private boolean isNetworkAllowed(boolean allowMobile) {
      Context context = AccountManager.getInstance().getContext();
      boolean wifiOnly = WeiyunLiteStatus.getInstance().isWifiOnly();
      // Only a job that disallows mobile network under the wifi-only setting needs wifi; any other
      // needs just some network. For example, allowMobile false, wifi-only on and only mobile data
      // give false.
      return !allowMobile && wifiOnly? NetworkUtils.isWifiConnected(context):NetworkUtils.isNetworkAvailable(context);
   }

   final void retryPausedTasks() {
      Context context = AccountManager.getInstance().getContext();
      boolean wifiOnly = WeiyunLiteStatus.getInstance().isWifiOnly();
      boolean networkOk = NetworkUtils.isNetworkAvailable(context);
      // Wifi, or any network while wifi-only is off: every job waiting for network restarts
      // without changing its flags.
      if(NetworkUtils.isWifiConnected(context) || !wifiOnly && networkOk) {
         // Ids are copied first because restartTask changes networkWaitingIds.
         ArrayList<Long> ids = new ArrayList<>();
         synchronized(this.networkWaitingIds) {
            ids.addAll(this.networkWaitingIds);
         }

         for(Long id : ids) {
            this.restartTask(id, false, false, false);
         }
      } else {
         // Here there is either no network or wifi-only with mobile data alone, so the first test
         // reduces to the job allowing mobile and a network being up. Such jobs that wait for
         // network restart; the others, if pausable, fail with 1810004, which puts them into
         // networkWaitingIds as waiting. restartTask locks tasks again without blocking because
         // the lock is reentrant.
         synchronized(this.tasks) {
            for(Map.Entry<Long, DownloadJob> entry : tasks.entrySet()) {
               DownloadJob task = entry.getValue();
               if((task.isMobileNetworkAllowed() || !wifiOnly) && networkOk) {
                  if(task.isMobileNetworkAllowed() && task.getProgress().isWaitingForNetwork()) {
                     restartTask(task.getId(), false, false, false);
                  }
               } else if(task.getProgress().isPausable()) {
                  // Marked completed so the callbacks skip this job until a restart clears the
                  // flag.
                  task.setCompleted(true);
                  downloader.cancelTask(task.getRequest());
                  changeStatus(task, 5, 1810004, null);
               }
            }
         }
      }
   }

   private void postTaskCreated(int requestId, DownloadJob task) {
      if(task != null) {
         Object[] args = new Object[]{task.getListeners(), Integer.toString(requestId), task.getId()};
         // Message 1 goes to handleMessage and calls onAddJob on each listener.
         Message.obtain(this.handler, 1, args).sendToTarget();
      }

   }

   private void postTaskResult(DownloadJob task, boolean forceUpdate) {
      if(task != null) {
         Object[] args = new Object[]{task.getListeners(), task.getRequestId(), task.getId(), task.copyProgress()};
         // Sends a copy of the progress, so listeners see the values from the moment of posting;
         // arg1 carries forceUpdate as 1 or 0.
         Message.obtain(this.handler, 2, forceUpdate?1:0, 0, args).sendToTarget();
      }

   }

   @Override
   public void onFinished(DownloadRequest request, boolean success, DownloadResult result) {
      // The job id travels as a string under "db_id" in the request extras.
      String param = (String)((HashMap)request.getExtras()).get("db_id");
      long id = Long.parseLong(param);
      DownloadJob task = null;
      synchronized(this.tasks) {
         task = this.tasks.get(id);
      }

      // Completed jobs, whether paused or removed, are ignored.
      if(task != null && !task.isCompleted()) {
         if(success) {
            // A reported success still needs the file at destPath; without it the job fails with
            // 1810031.
            File localFile = new File(task.getDestPath());
            if(localFile.exists()) {
               changeStatus(task, 4, 0, null);
            } else {
               changeStatus(task, 5, 1810031, null);
               Logger.warn("DownloadManager", "The file of destPath(" + task.getDestPath() + ") doesn't exists.");
            }
         } else {
            int errCode = DownloadUrlBuilder.getErrorCode(result);
            if(!task.isCompleted()) {
               // Codes for which DownloadUrlBuilder's error-code check holds go through state 0, a
               // forced retry back to waiting; any other code fails the job.
               if(DownloadUrlBuilder.isWeiyunErrorCode(errCode)) {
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
      DownloadJob task = null;
      synchronized(this.tasks) {
         task = this.tasks.get(id);
      }

      if(task != null && !task.isCompleted()) {
         if(task.getProgress().isStartable()) {
            changeStatus(task, 2, 0, null);
         }

         // Clamped to totalSize: totalSize 1000 with progress 0.5 gives 500, and a progress above
         // 1 still gives 1000.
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
         // The job's own listeners are joined with the global ones in a Set, so a listener
         // registered both ways is called once.
         Set<DownloadListener> listenerSet = (Set)objects[0];
         synchronized (this.listeners) {
            listenerSet.addAll(this.listeners);
         }
         Iterator iterator = listenerSet.iterator();

         while(iterator.hasNext()) {
            DownloadListener listener = (DownloadListener)iterator.next();
            if(listener != null) {
               listener.onAddJob((String)objects[1], ((Long)objects[2]).longValue());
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
               listener.onProgress((String)objects[1],
                     ((Long)objects[2]).longValue(),
                     (DownloadStatus)objects[3], msg.arg1 == 1);
            }
         }
      }

      // true tells the looper that the message was handled.
      return true;
   }

   @Override
   public void onStart(DownloadRequest request) {
   }

   @Override
   public void onFailed(int requestId, DownloadJob task, String localPath) {
      // Adds the job if its id is new, or replaces a restartable one while keeping its old state
      // and error code. Otherwise the tracked job stays and takes over the new job's priority,
      // network flag and listeners. In every case listeners hear of the creation and the kept job
      // is moved to waiting.
      DownloadJob oldTask = null;
      boolean added = false;
      synchronized (this.tasks) {
         long id = task.getId();
         oldTask = this.tasks.get(id);
         if(oldTask == null) {
            this.tasks.put(id, task);
            added = true;
         } else if(oldTask.getProgress().isRestartable()) {
            // Copying the old state lets changeStatus test restartability, and move the counts,
            // from that state rather than from the new job's.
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
   public void onResult(long id, boolean success, DownloadStatus progress, boolean forceUpdate) {
      DownloadJob task = null;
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
   public void onFinished(long id, boolean success, DownloadJob task) {
      // A tracked job is removed through code 1810002 without a post; the passed job, if any, gets
      // state 0 with the same code and a forced update to listeners.
      DownloadJob mapTask = null;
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
   public void onBatchFinished(String uniqueName, List<DownloadJob> list) {
      // Only a non-empty batch for the current uid is taken.
      if(TextUtils.equals(uniqueName, AccountManager.getInstance()
            .getLoginManager().getUid()) && list != null && !list.isEmpty()) {
         synchronized (this.tasks) {
            for(DownloadJob task : list) {
               long id = task.getId();
               int oldState = task.getProgress().state;
               // State is set to 0 before each changeStatus below, so the counters treat every
               // loaded job as coming from 0. The stored state picks the move: 0 to 2 wait again,
               // 3 pauses, 5 fails with the saved error, and 4 gets no further change.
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
            DownloadUrlBuilder.refreshNetworkState();
         }

         // Both types schedule a DelayedRefreshTask, which retries or pauses jobs a second later;
         // type 5 first refreshes the builder's network state.
         this.executor.getScheduler("DownloadManager").submit(new DelayedRefreshTask(this), null, TaskPriority.LOW);
         break;
      case 4:
         // Status type 4: value 1 (logged out) clears everything, and value 0 (logged in) reads
         // back the stored tasks of the current user.
         if(newValue == 1) {
            this.reset();
         } else if(newValue == 0) {
            this.loadTasks(AccountManager.getInstance().getLoginManager().getUid());
         }
      }

   }

   @Override
   public void onResult(long id, boolean completed, boolean hasError, boolean fileMissing, String localPath) {
      // The checks run in order, so a completed job finishes even if other flags are set. A job
      // that may go on has its URL fetched only when the network suits its mobile setting;
      // otherwise it waits with 1810004.
      DownloadJob task = null;
      synchronized (this.tasks) {
         task = this.tasks.get(id);
      }

      if(task != null && !task.isCompleted()) {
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
            urlFetcher.enqueue(task, DownloadType.FILE_ORDINARY.ordinal());
         }
      }
   }

   @Override
   public void onSuccess(long id, DownloadServerInfo address) {
      // An address without a download URL fails with 1829002. The network is checked again before
      // starting, the cookie is kept on both the job and its progress, and the request goes to
      // downloader with the job's priority.
      DownloadJob task = null;
      synchronized (this.tasks) {
         task = this.tasks.get(id);
      }

      if(task != null && !task.isCompleted()) {
         if(address == null || TextUtils.isEmpty(address.downloadUrl)) {
            changeStatus(task, 5, 1829002, null);
            return;
         }

         if(!isNetworkAllowed(task.isMobileNetworkAllowed())) {
            changeStatus(task, 5, 1810004, null);
         } else {
            task.startDownload(address, this);
            task.setCookie(address.cookie);
            task.getProgress().cookie = address.cookie;
            this.downloader.addTask(task.getRequest(), task.isHighPriority());
         }
      }
   }

   @Override
   public void onError(long id, int errCode, String errMsg) {
      // Fetch errors fail the job with the given code and message, unless the job is completed or
      // untracked.
      DownloadJob task = null;
      synchronized (this.tasks) {
         task = this.tasks.get(id);
      }

      if(task != null && !task.isCompleted()) {
         changeStatus(task, 5, errCode, errMsg);
      }
   }
}
