/*
 * Plain mutable holder for one author, filled through setters that store values as given. Each
 * String getter returns null until its setter has run, and id stays 0 until setId.
 */
package cn.zalbevex.bean;

/**
 * An author as get_user_info.php?type=author describes one: id, name, profile and the path of the
 * photo (au_pic).
 */
public final class AuthorBean {
	private int id;
	private String name;
	private String pic;
	private String profile;

	public final void setId(int id) {
		this.id = id;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final void setPic(String pic) {
		this.pic = pic;
	}

	/** The photo's path on the server, as set by setPic. */
	public final String getPhotoUrl() {
		return pic;
	}

	public final void setProfile(String profile) {
		this.profile = profile;
	}

	public final String getProfile() {
		return profile;
	}
}
