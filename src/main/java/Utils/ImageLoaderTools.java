/*
 * Sets up the shared Universal Image Loader instance once and supplies the app's display options.
 * GetOptions also becomes the loader's default, and GetPingAnOptions serves the sign-in image.
 * Both cache in memory and on disk.
 */
package Utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zalmevex.chedeer.R;

/**
 * 图片加载器（Universal Image Loader）的配置与显示选项
 */
public class ImageLoaderTools {

	/**
	 * 第一次调用时用应用的配置初始化 ImageLoader，之后直接返回同一个实例
	 */
	public static ImageLoader GetImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Only the first call configures the loader, and later contexts are ignored; the
		// application context is used so no activity is held.
		if (!imageLoader.isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.threadPoolSize(3)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.diskCacheSize(50 * 1024 * 1024)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.defaultDisplayImageOptions(GetOptions())
					.build();
			imageLoader.init(config);
		}
		return imageLoader;
	}

	/**
	 * 一般图片：加载中、地址为空、加载失败时都显示"无图片"
	 */
	public static DisplayImageOptions GetOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_picture)
				.showImageForEmptyUri(R.drawable.no_picture)
				.showImageOnFail(R.drawable.no_picture)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 平安符图片：未选择图片或加载失败时显示应用图标
	 */
	public static DisplayImageOptions GetPingAnOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
