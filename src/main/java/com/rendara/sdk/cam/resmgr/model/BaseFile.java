/*
 * Common base for camera media files. It holds the time, size, paths, download state, type, album
 * id and source camera MAC, while subclasses supply the thumbnail path and whether the file is a
 * video. A static table maps file types to the name prefixes used in file names, and the static
 * helpers convert in both directions, falling back to TYPE_OTHER. Equality and hashing use only
 * filePath.
 */
package com.rendara.sdk.cam.resmgr.model;

import android.text.TextUtils;

import com.bririrex.app.sdk.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseFile extends GpsLatLng {
	/** 文件下载状态 */
	/** 未下载 */
	public static final int STATE_UN_DOWN = 0x0;
	/** 文件下载完成 */
	public static final int STATE_COMPLETE = 0x1;
	/** 已删除 */
	public static final int STATE_DELETED = 0x2;

	/** 文件类型 */
	/** 归属于移动侦测 */
	public static final int TYPE_GSENSOR = 0x0;
	/** 归属于正常录像 */
	public static final int TYPE_NB = 0x1;
	/** 归属于图像 */
	public static final int TYPE_SNAPSHOT = 0x2;
	/** 归属于锁定 */
	public static final int TYPE_LOCK = 0x3;
	/** 归属于其他 */
	public static final int TYPE_OTHER = 0x4;
	/** 紧急轨迹 */
	public static final int TYPE_URGENCY = 0x5;
	/** 无网状态 */
	public static final int TYPE_NET_DOWN = 0x6;
	/** 裁剪视频 */
	public static final int TYPE_CROP = 0x7;

	/** 文件清晰度 */
	/** 归属于清晰度大 */
	public static final int CODE_RATE_BIG = 0x0;
	/** 归属于清晰度中 */
	public static final int CODE_RATE_MIDDLE = 0x1;
	/** 归属于清晰度小 */
	public static final int CODE_RATE_SMALL = 0x2;
	/** 归属于未知 */
	public static final int CODE_RATE_NUKNOWN = 0x3;
	public static final int CODE_RATE_THIRD = 0x4;// 第三相机

	/** 文件类型标识 */
	private static HashMap<Integer, String> typeFlags = new HashMap<Integer, String>();
	static {
		// TYPE_CROP has no entry here. Every flag is distinct, which keeps the reverse lookup by
		// flag unambiguous.
		typeFlags.put(TYPE_GSENSOR, "G");
		typeFlags.put(TYPE_NB, "N");
		typeFlags.put(TYPE_SNAPSHOT, "A");
		typeFlags.put(TYPE_LOCK, "L");
		typeFlags.put(TYPE_OTHER, "O");
		typeFlags.put(TYPE_URGENCY, "UE");
		typeFlags.put(TYPE_NET_DOWN, "ND");
	};

	public long id;

	public long time;
	public long duration;
	public String fileName;
	public String filePath;
	public String fileThumb;
	public long fileSize;
	public int fileState = 0;
	public int fileType = TYPE_OTHER;
	/**
	 * Initialising this field calls Album.getOther, so constructing any file loads the album store
	 * on first use.
	 */
	public long albumsId = Album.getOther().id;
	public String cameraMAC;
	public int codeRate = CODE_RATE_BIG;
	public boolean isContainGps = false;

	public abstract String updateThumb();

	public abstract boolean isVideo();

	public String getDownloadName() {
		// Locked video names are split on underscores. A four-part name keeps its first three
		// parts, e.g. "L_20200101_60_5.mp4" keeps "L_20200101_60" plus the extension from
		// FileUtils. A five-part name gets "_S" added after its first three parts. Any other name
		// is returned unchanged.
		if (fileType == BaseFile.TYPE_LOCK && isVideo()) {
			// 转换为厂家规范的文件名
			String[] names = fileName.split("_");
			if (names.length == 4) {
				return names[0] + "_" + names[1] + "_" + names[2] + "." + FileUtils.getFileExtension(fileName);
			} else if (names.length == 5) {
				return names[0] + "_" + names[1] + "_" + names[2] + "_S." + FileUtils.getFileExtension(fileName);
			}
		}
		return fileName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		BaseFile baseFile = (BaseFile) o;

		// Two files are equal when their filePath values match or are both null.
		return !(filePath != null ? !filePath.equals(baseFile.filePath) : baseFile.filePath != null);

	}

	@Override
	public int hashCode() {
		return filePath != null ? filePath.hashCode() : 0;
	}

	public static final String getFileTypeFlag(final int fileType) {
		String typeFlag = typeFlags.get(fileType);
		// Unknown types, including TYPE_CROP, get the flag of TYPE_OTHER, which is "O".
		if (typeFlag == null) {
			return typeFlags.get(TYPE_OTHER);
		}

		return typeFlag;
	}

	public static final int getFileTypeByName(String fileName) {
		int fileType = TYPE_OTHER;
		if (!TextUtils.isEmpty(fileName)) {
			// The flag is the text before the first underscore. For example, "UE_..." gives
			// TYPE_URGENCY, and a name without a known prefix gives TYPE_OTHER.
			String[] fileNames = fileName.split("_");
			if (fileNames.length > 0) fileType = BaseFile.getFileTypeByFlag(fileNames[0]);
		}
		return fileType;
	}

	public static final int getFileTypeByFlag(final String fileFlag) {
		if (!TextUtils.isEmpty(fileFlag)) {
			// A linear scan with exact string comparison, so matching is case-sensitive.
			Set<Map.Entry<Integer, String>> typeFlagEntryies = typeFlags.entrySet();
			for (Map.Entry<Integer, String> entry : typeFlagEntryies) {
				if (entry.getValue().equals(fileFlag)) {
					return entry.getKey();
				}
			}
		}
		return TYPE_OTHER;
	}

	@Override
	public String toString() {
		return "BaseFile{" +
				"id=" + id +
				", time=" + time +
				", duration=" + duration +
				", fileName='" + fileName + '\'' +
				", filePath='" + filePath + '\'' +
				", fileThumb='" + fileThumb + '\'' +
				", fileSize=" + fileSize +
				", fileState=" + fileState +
				", fileType=" + fileType +
				", albumsId=" + albumsId +
				", cameraMAC='" + cameraMAC + '\'' +
				", codeRate=" + codeRate +
				", isContainGps=" + isContainGps +
				'}';
	}
}
