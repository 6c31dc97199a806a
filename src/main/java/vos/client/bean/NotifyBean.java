/*
 * Plain holder of one notice answer, read and written only through its getters and setters.
 */
package vos.client.bean;

/**
 * The notice service's answer: how many notices wait, the next one, and the poll period in ms.
 */
public class NotifyBean {
	private int notice_number;
	/**
	 * Title, content and url describe only the next notice, while notice_number counts every
	 * waiting one, so the count can be above one while a single notice is carried.
	 */
	private String title;
	private String content;
	private String url;
	private int get_period;

	public int getNotice_number() {
		return notice_number;
	}

	public void setNotice_number(int notice_number) {
		this.notice_number = notice_number;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getGet_period() {
		return get_period;
	}

	public void setGet_period(int get_period) {
		this.get_period = get_period;
	}
}
