/*
 * Derives more information from one Track. It sorts the track's event points into lists by kind
 * and into performance records, lists the segment GPS and G-sensor files in the track's detail
 * folder, and serves GPS fixes by the second from a cache that holds one segment file. getGprmc
 * answers at once from the cache and starts a background load of the segment that covers the
 * requested time, so an early call can return null while a later call for the same time finds the
 * fix. The lists are filled only by parseEventPoints.
 */
package com.rendara.sdk.cam.resmgr.model;

import com.rendara.sdk.cam.resmgr.utils.UtilTrack;
import com.rendara.sdk.cambase.model.ResFile;
import com.rendara.sdk.cambase.model.TrackFile;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 辅助track的一些属性
 *
 */
public class TrackAssist {
	private Track track;
	
	/**
	 * 第一个gps点
	 */
	public EventPoint gpsFirst;
	/**
	 * 最后一个gps点
	 */
	public EventPoint gpsLast;
	/**
	 * 全部的转弯事件点
	 */
	public final List<EventPoint> truns = new ArrayList<EventPoint>();
	/**
	 * 全部的急加速事件点
	 */
	public final List<EventPoint> accelerations = new ArrayList<EventPoint>();
	/**
	 * 全部的急刹车事件点
	 */
	public final List<EventPoint> brakes = new ArrayList<EventPoint>();
	/**
	 * 全部的图片标记点
	 */
	public final List<EventImage> images = new ArrayList<EventImage>();
	/**
	 * 全部的车辆性能
	 */
	public final List<CarProperty> carProperties = new ArrayList<TrackAssist.CarProperty>();
	/**
	 * 所有gps轨迹文件
	 */
	private List<TrackFile> trackFiles = new ArrayList<TrackFile>();
	/**
	 * 当前加载gps轨迹缓存
	 */
	private volatile HashMap<Long, Gprmc> gprmcCache = new HashMap<Long, Gprmc>();
	/**
	 * 轨迹gps数据加载完成范围
	 */
	private volatile long loadedStart, loadedEnd;
	/**
	 * 轨迹gps数据加载进行中
	 */
	private volatile boolean loading;
	
	/**
	 * @param track 不能为null，且须保证 cameraMAC, pathDetail, start, duration 字段有效
	 */
	public TrackAssist(Track track) {
		if(track == null) {
			throw new NullPointerException("track can not be null");
		}
		this.track = track;
	}
	
	public Gprmc getGprmc(long time) {
		// A time outside start to start+duration, in milliseconds, returns null without reading
		// the cache or starting a load.
		if(time < track.start || time > track.start + track.duration) {
			return null;
		}
		Gprmc gprmc = null;
		long seconds = time / 1000;
		// Outside the loaded range gprmc stays null; inside it the lookup can still miss a second
		// that has no fix.
		if(seconds < loadedStart || seconds > loadedEnd) {
		} else {
			gprmc = gprmcCache.get(seconds);
		}
		// A load starts whenever none is running, even if the second is already cached, and it
		// replaces the cache with the segment that contains that second.
		if(!loading) {
			loading = true;
			final long startMillis = seconds * 1000;
			new Thread() {
				@Override
				public void run() {
					try {
						// The file list is read once and reused until a lookup finds no covering
						// segment.
						if(trackFiles.isEmpty()) {
							trackFiles = getGpsTrackFiles();
						}
						TrackFile tf = findTrackFile(startMillis);
						if(tf == null) {
							// The list is read again so that a segment written since the first
							// listing can be found on a later call; the cache stays as it was.
							trackFiles = getGpsTrackFiles();
							return;
						}
						
						List<Gprmc> l = UtilTrack.getGprmcByFlie(track.cameraMAC, new File(tf.locaPath));
						HashMap<Long, Gprmc> m = new HashMap<Long, Gprmc>();
						for(Gprmc e : l) {
							// Keys are whole seconds, so fixes within the same second share one
							// slot and the last one in the file wins.
							m.put(e.time / 1000, e);
						}
						// The map is built in full before this single assignment, then the loaded
						// range is set in seconds from the segment's start and end.
						gprmcCache = m;
						loadedStart = tf.start / 1000;
						loadedEnd = tf.getEndTime() / 1000;
					} catch (Exception e) {
						VLog.e("TrackAssist.getGprmc", e);
					} finally {
						// Clearing the flag in finally lets the next call start a load even after
						// an exception or an early return.
						loading = false;
					}
				}
				TrackFile findTrackFile(long time) {
					for(TrackFile tf : trackFiles) {
						// Bounds are inclusive, and the first matching segment in sorted order is
						// used.
						if(time >= tf.start && time <= tf.start + tf.duration) {
							return tf;
						}
					}
					return null;
				}
			}.start();
		}
		return gprmc;
	}
	
	public List<TrackFile> getGpsTrackFiles() {
		return listTrackFiles(".gpx", ResFile.RES_TYPE.GPS_SINGLE);
	}
	
	public List<TrackFile> getGsensorTrackFiles() {
		return listTrackFiles(".gsx", ResFile.RES_TYPE.SENSOR_SINGLE);
	}
	
	/**
	 * Lists files in pathDetail that end with suffix and builds a TrackFile from each name using a
	 * yyyyMMddHHmmss date format. It keeps only files of the requested type and sorts them. A
	 * missing folder or a non-directory makes listFiles return null, which gives an empty list.
	 */
	private List<TrackFile> listTrackFiles(final String suffix, ResFile.RES_TYPE type) {
		File f = new File(track.pathDetail);
		File[] l = f.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(suffix);
			}
		});
		List<TrackFile> tl = new ArrayList<TrackFile>();
		if(l == null || l.length == 0) {
			return tl;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		for(File i : l) {
			TrackFile tf = TrackFile.build(track.cameraMAC, i.getName(), df);
			// getGprmc reads fixes from this absolute path.
			tf.locaPath = i.getAbsolutePath();
			if(tf.type == type) {
				tl.add(tf);
			}
		}
		TrackFile.sort(tl);
		return tl;
	}
	
	/**
	 * Property points add a CarProperty from their first $ABILITY flag if it parses and passes
	 * isValid. Image points add an EventImage from the third comma field of their first $GPSEVT
	 * flag. Later first-GPS and last-GPS points overwrite earlier ones. The lists are appended to
	 * and never cleared.
	 */
	public void parseEventPoints() {
		List<EventPoint> eps = track.eventPoints;
		if(eps == null) {
			return;
		}
		for(EventPoint ep : eps) {
			switch (ep.type) {
			case EventPoint.TYPE_PROPERTY:
				if(ep.originalFlags == null) {
					// Here continue moves on to the next event point, not just out of the switch.
					continue;
				}
				for(String i : ep.originalFlags) {
					if(i.startsWith("$ABILITY")) {
						CarProperty cp = parseCarProperty(i);
						if(cp != null && cp.isValid()) {
							carProperties.add(cp);
						}
						break;
					}
				}
				break;
			case EventPoint.TYPE_IMAGE:
				if(ep.originalFlags == null) {
					continue;
				}
				for(String i : ep.originalFlags) {
					if(i.startsWith("$GPSEVT")) {
						String[] arr = i.trim().split(",");
						EventImage ei = new EventImage(ep.cameraMAC, arr[2]);
						images.add(ei);
						break;
					}
				}
				break;
			case EventPoint.TYPE_TURN:
				truns.add(ep);
				break;
			case EventPoint.TYPE_ACCELERATION:
				accelerations.add(ep);
				break;
			case EventPoint.TYPE_BRAKES:
				brakes.add(ep);
				break;
			case EventPoint.TYPE_GPS_FIRST:
				gpsFirst = ep;
				break;
			case EventPoint.TYPE_GPS_LAST:
				gpsLast = ep;
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Returns the matching record with the shortest duration; a tie keeps the earlier record in
	 * the list, and null means no record matches.
	 */
	public CarProperty getCarProperty(int speedType, int subType) {
		CarProperty cp = null;
		for(CarProperty i : carProperties) {
			if(i.speedType != speedType || i.subType != subType) {
				continue;
			}
			if(cp != null && cp.duration <= i.duration) {
				continue;
			}
			cp = i;
		}
		return cp;
	}
	
	/**
	 * 解析 $ABILITY 数据：字段1为 U(加速)/D(刹车)，字段2、3为起止时间，
	 * 字段4、5为起止速度，字段6为距离
	 */
	private CarProperty parseCarProperty(String prop) {
		// Needs at least seven comma fields. For U, field 5 must be 60 or 100; for D, field 4 must
		// be. Example: "$ABILITY,U,1000,6500,0,100,80" gives an up record of sub-type 100 with
		// duration 5500 and distance 80. Non-numeric times or distance throw NumberFormatException
		// out through parseEventPoints.
		CarProperty cp = null;
		CarProperty p = new CarProperty();
		String[] a = prop.split(",");
		if(a.length < 7) {
			return cp;
		}
		if(a[1].equalsIgnoreCase("U")) {
			p.speedType = CarProperty.SPEED_TYPE_UP;
			p.speedFrom = 0;
			if("60".equalsIgnoreCase(a[5])) {
				p.subType = CarProperty.SUB_TYPE_60;
				p.speedTo = 60;
			} else if("100".equalsIgnoreCase(a[5])) {
				p.subType = CarProperty.SUB_TYPE_100;
				p.speedTo = 100;
			} else {
				return cp;
			}
		} else if(a[1].equalsIgnoreCase("D")) {
			p.speedType = CarProperty.SPEED_TYPE_BRAKE;
			p.speedTo = 0;
			if("60".equalsIgnoreCase(a[4])) {
				p.subType = CarProperty.SUB_TYPE_60;
				p.speedFrom = 60;
			} else if("100".equalsIgnoreCase(a[4])) {
				p.subType = CarProperty.SUB_TYPE_100;
				p.speedFrom = 100;
			} else {
				return cp;
			}
		}
		p.duration = Long.parseLong(a[3]) - Long.parseLong(a[2]);
		p.distance = Integer.parseInt(a[6]);
		
		cp = p;
		return cp;
	}
	
	/**
	 * 车辆性能数据实体
	 *
	 */
	public static class CarProperty {
		
		public CarProperty() {}

		public static final int SPEED_TYPE_UP = 0;
		public static final int SPEED_TYPE_BRAKE = 1;
		
		public static final int SUB_TYPE_60 = 0;
		public static final int SUB_TYPE_100 = 1;
		
		public static final int UP_60_VALID_TIME = 20000;
		public static final int UP_100_VALID_TIME = 30000;
		public static final int BRAKE_60_VALID_TIME = 10000;
		public static final int BRAKE_100_VALID_TIME = 20000;
		
		/**
		 * 性能类型，以及代表性能的速度点
		 */
		public int speedType, speedFrom, speedTo;
		/**
		 * 性能类型细分
		 */
		public int subType;
		/**
		 * 车辆完成速度变化的耗时
		 */
		public long duration = 0;
		/**
		 * 车辆完成速度变化的距离
		 */
		public int distance = 0;
		
		/**
		 * The duration must be strictly below the limit for its kind: a 0–100 acceleration of
		 * 29999 passes and one of 30000 fails. Unknown kinds fail.
		 */
		public boolean isValid() {
			if(speedType == SPEED_TYPE_UP) {
				if(subType == SUB_TYPE_60) {
					return duration < UP_60_VALID_TIME ? true : false;
				} else if(subType == SUB_TYPE_100) {
					return duration < UP_100_VALID_TIME ? true : false;
				}
			} else if(speedType == SPEED_TYPE_BRAKE) {
				if(subType == SUB_TYPE_60) {
					return duration < BRAKE_60_VALID_TIME ? true : false;
				} else if(subType == SUB_TYPE_100) {
					return duration < BRAKE_100_VALID_TIME ? true : false;
				} 
			}
			return false;
		}
	}
}
