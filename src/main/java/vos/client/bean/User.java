/*
 * Plain holder of the remembered login, with its id, user name, password and time, filled and read
 * through getters and setters.
 */
package vos.client.bean;

/**
 * The saved login, as getUser hands it to the page.
 */
public class User {
	private int id;
	private String userName;
	/**
	 * Holds the password text exactly as it was saved; BridgeTest checks that getUser gives back
	 * that same text.
	 */
	private String password;
	private String time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
