package com.selnevik.database;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's push settings at the push server: e-mail switch, tone and alarm e-mail list.
 */
public class PushBean {
	private String gid;
	private String pushEmail;
	private String emailEn;
	private String pushEM;
	private String tone;
	private List<PushEmail> list = new ArrayList<PushEmail>();

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setPushEmail(String pushEmail) {
		this.pushEmail = pushEmail;
	}

	public String getEmailEn() {
		return emailEn;
	}

	public void setEmailEn(String emailEn) {
		this.emailEn = emailEn;
	}

	public void setPushEM(String pushEM) {
		this.pushEM = pushEM;
	}

	public String getTone() {
		return tone;
	}

	public void setTone(String tone) {
		this.tone = tone;
	}

	public List<PushEmail> getList() {
		return list;
	}

	public void setList(ArrayList<PushEmail> list) {
		this.list = list;
	}

	public static class PushEmail {
		private String email;
		private String enable;

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getEnable() {
			return enable;
		}

		public void setEnable(String enable) {
			this.enable = enable;
		}
	}
}
