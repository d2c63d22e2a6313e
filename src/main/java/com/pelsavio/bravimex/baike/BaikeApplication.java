/*
 * At process start, initializes the ActiveAndroid database and the global ImageLoader.
 */
package com.pelsavio.bravimex.baike;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelsavio.bravimex.baike.logic.helper.StorageHelper;

import java.io.File;

/**
 * 初始化数据库（ActiveAndroid）和图片加载（磁盘缓存放在StorageHelper.getImgDir，文件名与checkImgExists一致）
 */
public class BaikeApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
		// The disk cache has no size limit and no reserve directory (null), and
		// HashCodeFileNameGenerator names each cached file by the hash code of its image URI, so a
		// check for a cached image must build the same name in the same dir.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(StorageHelper.getImgDir(this)), null,
						new HashCodeFileNameGenerator()))
				.build());
	}
}
