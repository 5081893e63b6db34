/*
 * Base for image work run through execute(); equality and hash use only taskId, so tasks that
 * share an id count as duplicates.
 */
package com.pingan.common.imagecache;

public abstract class ImageTask{
	public String taskId = "";
	public abstract void execute();
	public ImageTask(String id){
		taskId = id;
	}
	
	public String getTaskId() {
		return taskId;
	}
	
	@Override
	public boolean equals(Object obj) {
		ImageTask another = (ImageTask) obj;
		return taskId.equals(another.getTaskId());
	}
	
	@Override
	public int hashCode() {
		return taskId.hashCode();
	}
}
