/*
 * Outcome passed to a start callback; startServiceWithCallback reports only Success or
 * SystemError.
 */
package ralraro.host;

public enum StartResult {
    
    /** 服务启动成功 */
    Success, 

    SystemError, NativeDownloadFailed, NativeUnzipFailed, NativeLoadFailed,

}
