/*
 * Encodes a push holding a list of STMsg records plus a title and body on JCE tags 1 to 4. Every
 * field is optional on read, and reference fields are skipped on write when null.
 */
package PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class Push extends JceStruct {
	/**
	 * 推送ID
	 */
	public long pushId = 0L;

	/**
	 * 消息
	 */
	public ArrayList<STMsg> msgs = null;

	/**
	 * 标题
	 */
	public String title = "";

	/**
	 * 内容
	 */
	public String body = "";

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.pushId, 1);
		if (this.msgs != null) {
			os.write(this.msgs, 2);
		}
		if (this.title != null) {
			os.write(this.title, 3);
		}
		if (this.body != null) {
			os.write(this.body, 4);
		}
	}

	static ArrayList msgTemplate;

	@Override
	public void readFrom(JceInputStream is) {
		this.pushId = is.read(this.pushId, 1, false);
		// The one-element list with a blank STMsg tells the decoder that tag 2 holds STMsg
		// records. It is built once and shared.
		if (null == msgTemplate) {
			msgTemplate = new ArrayList();
			STMsg defaultMsg = new STMsg();
			msgTemplate.add(defaultMsg);
		}
		this.msgs = (ArrayList) is.read(msgTemplate, 2, false);
		this.title = is.readString(3, false);
		this.body = is.readString(4, false);
	}
}
