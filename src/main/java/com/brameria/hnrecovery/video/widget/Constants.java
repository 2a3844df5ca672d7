/*
 * Package-private constants: a log tag, a cache capacity of 10, a two-thread limit, a timeout of
 * 60, a cache directory path, a debug flag and an image file suffix.
 */
package com.brameria.hnrecovery.video.widget;

class Constants {
	public static final String TAG  =  "NetWorkImageView" ;

	/** 类似于二级缓存 **/
	public static final int  LEVEL_TWO_CACHE_CAPACITY  =  10 ;

	/**  定义最大的线程数 **/
	public static final  int  MAX_THREADS  =  2 ;
	/** 网络链接超时时间 **/
	public static final int CONNECT_TIMEOUT  =  60 ;

	/** 位图缓存目录 **/
	public static final String   IMAGE_CACHE_DIR  =  "HNMedical/.pic" ;
 	public static final boolean  DEBUG  =  true ;
	public static final String IMAGE_SUFFIX = ".png";
}
