/*
 * Holds one driving record's summary figures and file paths and collects its event points, keeping
 * one point per type for points marked type-only. getAssit creates a single TrackAssist for this
 * track on first use, and that assistant reads the paths, times and event points from here.
 */
package com.rendara.sdk.cam.resmgr.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 行车记录
 */
public class Track {
	public long id;
	public long start;			/*行车开始时间*/
	public long duration;		/*行车时长*/
	public String cameraMAC;	/*行车记录仪MAC地址*/
	public String pathDetail;	/*行车记录明细文件地址*/
	public String pathCompress;	/*行车记录摘要压缩包文件地址*/
	public int mileage;			/*行驶距离*/
	public int speedAvg;		/*平均速度*/
	public int speedPeak;		/*最大速度*/
	public String elevationStati = "0/0";/*海拔 总爬升/总下降*/
	public double elevationPeak;/*最高海拔*/
	public double elevationLowly;
	public double elevationAvg; /*平均海拔*/
	public double elevationClimb;/*总爬升*/
	/**此track是否包含gps信息*/
	public boolean isContainGps;
	/**此track是否包含海拔信息*/
	public boolean isContainElevation;
	/**此track是否包含加速度感应信息*/
	public boolean isContainSensor;
	public List<EventPoint> eventPoints;
	private TrackAssist assistant;
	
	/**
	 * Null points are ignored and the list is created on first use. Points that are not type-only
	 * are added unless an equal one is already present.
	 */
	public void addEventPoint(EventPoint p) {
		if(p == null) {
			return;
		}
		if(eventPoints == null) {
			eventPoints = new ArrayList<EventPoint>();
		}
		// Example: a type-only start point at 1000 is stored. A new start point at 900 replaces
		// it, and one at 1100 is dropped. For end and last-GPS points the comparison is reversed.
		// For any other type, or for equal times, the newcomer replaces the old point.
		if(p.isTypeOnly()) {
			EventPoint old = null;
			for(EventPoint k : eventPoints) {
				if(p.type == k.type) {
					old = k;
					break;
				}
			}
			if(old == null) {
				if(!eventPoints.contains(p)) {
					eventPoints.add(p);
				}
			} else {
				// 同类型只保留一个：类型0、7保留最早的，类型1、8保留最晚的
				switch (p.type) {
				case EventPoint.TYPE_START:
				case EventPoint.TYPE_GPS_FIRST: {
					if(p.time > old.time) {
						return;
					}
				} break;
				case EventPoint.TYPE_END:
				case EventPoint.TYPE_GPS_LAST: {
					if(p.time < old.time) {
						return;
					}
				} break;
				default:
					break;
				}
				// Removing and then appending moves the kept point to the end, so the list follows
				// insertion order, not time order.
				eventPoints.remove(old);
				eventPoints.add(p);
			}
		} else {
			if(!eventPoints.contains(p)) {
				eventPoints.add(p);
			}
		}
	}
	
	/**
	 * 获取辅助对象，用于从track的属性中筛选计算得到其它信息
	 */
	public TrackAssist getAssit() {
		if(assistant == null) {
			assistant = new TrackAssist(this);
		}
		return assistant;
	}
}
