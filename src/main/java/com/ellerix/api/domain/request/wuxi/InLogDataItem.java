/*
 * Entry-log list entry tagged by BaseDataItem, holding plate, park, channel, time, picture, record
 * and camera fields.
 */
package com.ellerix.api.domain.request.wuxi;

import lombok.Data;

@Data
public class InLogDataItem implements BaseDataItem {

	protected String lpn;
	protected Integer plateColor;
	protected Integer plateType;
	protected String parkCode;
	protected String carModel;
	protected String entryCode;
	protected String inTime;
	protected Integer inChannel;
	protected String inPicName;
	protected Integer carColor;
	protected String recordId;
	protected String tollgateID;
	protected String cameraId;
	protected Integer freeCount;
}
