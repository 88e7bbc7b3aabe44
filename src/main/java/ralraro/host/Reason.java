/*
 * Why the service is being started or stopped; toString returns the Chinese description printed in
 * the start and stop logs.
 */
package ralraro.host;

enum Reason {

    UserCall("用户调用"), 
    Restart("断开后重连"), 
    Disconnect("服务主动断开"), 
    ClientError("发生错误断开"), 
    RemoteDead("服务挂了"), 
    SystemFatal("服务启动失败");

    private String description;

    private Reason(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
