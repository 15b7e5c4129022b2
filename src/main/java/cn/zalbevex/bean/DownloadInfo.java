/*
 * Parcelable record of one chapter download: task and chapter numbers, page totals, source URL,
 * progress, status, save path, names and an MD5 string. It can be built empty and filled through
 * setters, or built in one call, which is how CREATOR rebuilds it from a Parcel. writeToParcel and
 * createFromParcel must keep the same field order, because a Parcel carries no field names.
 */
package cn.zalbevex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {

	/**
	 * The reads are passed straight into the eleven-argument constructor. Their order must match
	 * both that constructor's parameters and the writes in writeToParcel: taskId, chapterIndex,
	 * totalPages, url, progress, status, savePath, name, fileName, pageCount, md5.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		public DownloadInfo createFromParcel(Parcel source) {
			return new DownloadInfo(source.readInt(), source.readInt(),
					source.readInt(), source.readString(), source.readInt(),
					source.readInt(), source.readString(), source.readString(),
					source.readString(), source.readInt(), source.readString());
		}

		public DownloadInfo[] newArray(int size) {
			return new DownloadInfo[size];
		}

	};
	private int taskId;
	private int chapterIndex;
	private int totalPages;
	private String url;
	private String name;
	private String fileName;
	private int progress;

	private int status;

	private String savePath;

	private int pageCount;

	private String md5;

	public DownloadInfo() {
		super();
	}

	public DownloadInfo(int taskId, int chapterIndex, int totalPages,
			String url, int progress, int status, String savePath, String name,
			String fileName, int pageCount, String md5) {
		super();
		this.taskId = taskId;
		this.chapterIndex = chapterIndex;
		this.totalPages = totalPages;
		this.url = url;
		this.progress = progress;
		this.status = status;
		this.savePath = savePath;
		this.name = name;
		this.fileName = fileName;
		this.pageCount = pageCount;
		this.md5 = md5;
	}

	public final int getProgress() {
		return this.progress;
	}

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public final int getStatus() {
		return this.status;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final String getSavePath() {
		return this.savePath;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public final int getTaskId() {
		return this.taskId;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	public final int getChapterIndex() {
		return this.chapterIndex;
	}

	public final void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public final void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * Two objects are equal when their status and progress match, whatever their task, URL or
	 * name. For example, two different tasks both at status 1 and progress 50 compare equal.
	 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (getClass() != object.getClass()) {
			return false;
		}
		DownloadInfo info = (DownloadInfo) object;
		if (this.status != info.status) {
			return false;
		}
		return this.progress == info.progress;
	}

	public final int getTotalPages() {
		return this.totalPages;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public final String getUrl() {
		return this.url;
	}

	public final String getName() {
		return this.name;
	}

	/**
	 * Mixes the same two fields as equals: status 2 and progress 40 give 31 * (31 + 2) + 40 =
	 * 1063. Both fields have setters, so the hash changes after setStatus or setProgress. An entry
	 * must not be updated while it sits in a hash-based collection.
	 */
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + this.status;
		return prime * result + this.progress;
	}

	public final String getFileName() {
		return this.fileName;
	}

	public final int getPageCount() {
		return this.pageCount;
	}

	public final String getMd5() {
		return this.md5;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.taskId);
		dest.writeInt(this.chapterIndex);
		dest.writeInt(this.totalPages);
		dest.writeString(this.url);
		dest.writeInt(this.progress);
		dest.writeInt(this.status);
		dest.writeString(this.savePath);
		dest.writeString(this.name);
		dest.writeString(this.fileName);
		dest.writeInt(this.pageCount);
		dest.writeString(this.md5);
	}

}
