/*
 * Checked exception that carries a numeric errorCode alongside the message; the field is public
 * and can be changed.
 */
package ralraro.session;

public class SessionException extends Exception{
    public int errorCode = 0;
	
    public SessionException(String message,int errorCode){
        super(message);
        this.errorCode = errorCode;
    }
}
