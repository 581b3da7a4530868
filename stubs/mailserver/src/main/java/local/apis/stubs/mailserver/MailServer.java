/* Stand-in (loopback replacement) for the SMTP server the mail sender (011_uap EMailSend) sends through: GreenMail. */
package local.apis.stubs.mailserver;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Stands in for the SMTP server that the mail sender (011_uap EMailSend) sends through: GreenMail (a served package)
 * listening on 127.0.0.1, with SMTP AUTH against one sender account. Received mail is read from the returned GreenMail.
 * Defaults match 011_uap's message-senderInfo.xml; override with -Dmail.port, -Dmail.user, -Dmail.password.
 */
public class MailServer {

	public static GreenMail start(int port, String user, String password) {
		GreenMail greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.setUser(user, user, password);
		greenMail.start();
		return greenMail;
	}

	public static void main(String[] args) throws InterruptedException {
		int port = Integer.getInteger("mail.port", 12525);
		start(port, System.getProperty("mail.user", "noreply@apis.local"), System.getProperty("mail.password", "mailpass"));
		System.out.println("SMTP on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
