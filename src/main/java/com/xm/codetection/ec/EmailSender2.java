/*
 * Builds MIME mail messages with optional file attachments and sends them over SMTP through
 * javax.mail. The account fields, properties, session and a single transport are shared instance
 * state. The three-argument constructor, setParams and createEmail each build a session and open
 * the transport, while the no-argument constructor only prepares base properties. createMsg
 * assembles messages against the current session, and send reuses the open transport or reconnects
 * when it is missing or closed. Connection failures during setup are printed and swallowed, so a
 * failed connection shows up in send as a MessagingException.
 */
package com.xm.codetection.ec;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class EmailSender2 {
	String HOST = "smtp.mailer.example";
	String FROM = "sender@mailer.example";
	String PWD = "YOUR_PASSWORD";
	/**
	 * Used for the subject, for the body's content type and for encoding attachment names.
	 */
	private final String charset = "UTF-8";

	Properties props;
	Session session;
	Transport transport;

	public final String DEFAULT_MIME_TYPE = "text/plain";
	public final String HTML = "text/html";

	public EmailSender2() {
		init();
	}
	/**
	 * Sets only authentication and protocol. No host or session exists until setParams, the
	 * three-argument constructor or createEmail runs.
	 */
	public void init(){
		props = new Properties();
		props.put("mail.smtp.auth", "true");
		props.setProperty("mail.transport.protocol", "smtp");
	}
	
	/**
	 * Closes any connected transport before opening a new one, so only one connection is held at a
	 * time.
	 */
	public void setParams(String host, String from, String pwd){
		HOST = host;
		FROM = from;
		PWD = pwd;
		props.put("mail.smtp.host", host);
		// For a host containing the checked name, SMTP runs over an SSL socket on port 465 with
		// plain fallback disabled.
		if (HOST.indexOf("smtp.gmail.com")>=0){
			props.setProperty("mail.smtp.socketFactory.class",
					"javax.net.ssl.SSLSocketFactory");
			props.setProperty("mail.smtp.socketFactory.fallback", "false");  
			props.setProperty("mail.smtp.port", "465");  
			props.setProperty("mail.smtp.socketFactory.port", "465");  
		}
		// The authenticator reads FROM and PWD when it is asked, not when it is created, so it
		// sees later changes to those fields.
		session = Session.getInstance(props,
				new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(FROM, PWD);
					}
				});
		session.setDebug(false);
		try {
			if (transport != null && transport.isConnected()) {
				transport.close();
			}
			transport = session.getTransport("smtp");
			transport.connect(HOST, FROM, PWD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same setup as setParams, but on a fresh Properties and with no earlier transport to close.
	 */
	public EmailSender2(String host, String from, String pwd) {
		props = new Properties();
		props.put("mail.smtp.auth", "true");
		props.setProperty("mail.transport.protocol", "smtp");
		HOST = host;
		FROM = from;
		PWD = pwd;
		props.put("mail.smtp.host", host);
		if (HOST.indexOf("smtp.gmail.com")>=0){
			props.setProperty("mail.smtp.socketFactory.class",
					"javax.net.ssl.SSLSocketFactory");
			props.setProperty("mail.smtp.socketFactory.fallback", "false");  
			props.setProperty("mail.smtp.port", "465");  
			props.setProperty("mail.smtp.socketFactory.port", "465");  
		}
		session = Session.getInstance(props,
				new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(FROM, PWD);
					}
				});
		session.setDebug(false);
		try {
			transport = session.getTransport("smtp");
			transport.connect(HOST, FROM, PWD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single-recipient shortcut: the body is sent as text/html with no attachments.
	 */
	public MimeMessage createMsg(String receiver, String title, String content)
			throws Exception {
		return createMsg(new String[] { receiver }, title,
				content, null, HTML);
	}

	/***
	 * 支持发送附件
	 */
	public MimeMessage createMsg(String[] receiver, String title, String content,
			File[] files, String mimetype) throws Exception {
		// The body part comes first, then one part per file. A null or empty mimetype falls back
		// to text/plain, and the charset is appended to the content type, as in
		// text/html;charset=UTF-8.
		MimeMessage mimeMsg = new MimeMessage(session);
		mimeMsg.setFrom(new InternetAddress(FROM));
		InternetAddress[] to = new InternetAddress[receiver.length];
		for (int i = 0; i < receiver.length; i++) {
			to[i] = new InternetAddress(receiver[i]);
		}
		mimeMsg.setRecipients(Message.RecipientType.TO, to);
		mimeMsg.setSubject(title, charset);
		Multipart multipart = new MimeMultipart();
		MimeBodyPart contentPart = new MimeBodyPart();
		contentPart.setContent(
				content,
				(mimetype == null || "".equals(mimetype) ? DEFAULT_MIME_TYPE
						: mimetype) + ";charset=" + charset);
		multipart.addBodyPart(contentPart);
		if (files != null) {
			for (File file : files) {
				MimeBodyPart attecPart = new MimeBodyPart();
				attecPart.setDataHandler(new javax.activation.DataHandler(
						new javax.activation.FileDataSource(file)));
				// Only the last path segment is used as the attachment name, and it is encoded
				// with the charset. The null encoding argument leaves the choice of encoding to
				// MimeUtility.
				attecPart.setFileName(MimeUtility.encodeText(
						getLastName(file.getName()), charset, null));
				multipart.addBodyPart(attecPart);
			}
		}

		mimeMsg.setContent(multipart);
		mimeMsg.setSentDate(new Date());
		mimeMsg.saveChanges();
		return mimeMsg;
	}

	/**
	 * A null receiver is rejected up front. When all three account values match the current ones,
	 * the existing session and transport are reused.
	 */
	public MimeMessage createEmail(String host, String from, String password,
			String receiver, String title, String content)
			throws Exception {
		if (receiver == null) {
			throw new IllegalArgumentException("receivers null");
		}
		// Rebuild the session and reconnect only when the account changed
		if (!host.equals(HOST) || !from.equals(FROM) || !password.equals(PWD)) {
			HOST = host;
			FROM = from;
			PWD = password;
			// Properties start fresh here, unlike in setParams, so settings added for a previous
			// host are dropped.
			props = new Properties();
			props.put("mail.smtp.auth", "true");
			props.setProperty("mail.transport.protocol", "smtp");
			props.put("mail.smtp.host", host);
			if (host.indexOf("smtp.gmail.com")>=0){
				props.setProperty("mail.smtp.socketFactory.class",
						"javax.net.ssl.SSLSocketFactory");
				props.setProperty("mail.smtp.socketFactory.fallback", "false");
				props.setProperty("mail.smtp.port", "465");
				props.setProperty("mail.smtp.socketFactory.port", "465");
			}
			session = Session.getInstance(props,
					new Authenticator() {
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(FROM, PWD);
						}
					});
			if (transport != null && transport.isConnected()) {
				transport.close();
			}
			session.setDebug(false);
			try {
				transport = session.getTransport("smtp");
				transport.connect(HOST, FROM, PWD);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return createMsg(receiver, title, content);
	}

	/**
	 * Reconnects with the current props and account when no transport exists or it is no longer
	 * connected, and connect errors here propagate to the caller. The message goes to every
	 * recipient it carries.
	 */
	public void send(MimeMessage msg) throws MessagingException {
		if (transport == null || !transport.isConnected()){
			session = Session.getInstance(props,
					new Authenticator() {
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(FROM, PWD);
						}
					});
			session.setDebug(false);
			transport = session.getTransport("smtp");
			transport.connect(HOST, FROM, PWD);	
		}
		transport.sendMessage(msg, msg.getAllRecipients());
	}

	/**
	 * Strips everything up to the last backslash, then everything up to the last slash. Example:
	 * a\b/c.txt becomes b/c.txt and then c.txt, while a name with no separators is returned
	 * unchanged.
	 */
	private String getLastName(String fileName) {
		String f = fileName;
		int pos = f.lastIndexOf("\\");
		if (pos > -1)
			f = f.substring(pos + 1);
		pos = f.lastIndexOf("/");
		if (pos > -1)
			f = f.substring(pos + 1);
		return f;
	}
}
