/*
 * Plain holder of one stored name and value with its id and time, read and written only through
 * its getters and setters.
 */
package vos.client.bean;

/**
 * One row of the general table.
 */
public class GeneralBean {
	private int id;
	private String name;
	private String value;
	/**
	 * Kept as text, not as a date type.
	 */
	private String time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
