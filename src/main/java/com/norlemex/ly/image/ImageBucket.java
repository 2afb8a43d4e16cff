/*
 * Plain holder grouping a list of image items under one bucket name, with a separate count.
 */
package com.norlemex.ly.image;

import java.util.List;

/**
 * 相册实体
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
