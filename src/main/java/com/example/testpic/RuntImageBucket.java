/*
 * Plain holder for one album folder: its name, its image paths and their count.
 */
package com.example.testpic;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的一个文件夹：名称和其中图片的路径
 */
public class RuntImageBucket {
	public int count = 0;
	public String bucketName;
	public List<String> imageList = new ArrayList<String>();
}
