/*
 * Reads android.os.Build fields to tell whether the device brand contains a fixed vendor string
 * and, for such devices only, whether a smart bar is present. hasSmartBar first gates on isMeizu,
 * then asks Build reflectively and falls back to the device name if that lookup fails.
 */
package com.calneren.android.utils.device;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtil {

	/**
	 * 判断是否为魅族设备
	 * @return
	 */
	public static boolean isMeizu()
	{
		// The match is case-insensitive and may fall anywhere in the brand; a null brand gives
		// false.
		if(Build.BRAND != null && Build.BRAND.toLowerCase(Locale.ENGLISH).indexOf("meizu") > -1)
		{
			return true;
		}
		return false;
	}
	/**
	 * 判断是否有底部的虚拟按键栏
	 * @return
	 */
	public static boolean hasSmartBar() 
	{
		if(!isMeizu())
		{//不是魅族设备
		}else{//是魅族设备
			try{
				Class<?> c = Class.forName("android.os.Build");
				Method m = c.getMethod("hasSmartBar");
				// Null receiver because the method is looked up as a static on Build; the Boolean
				// result is unboxed.
				return (Boolean) m.invoke(null);
			}catch (Exception e){
				// Reached when Build has no such method or the call throws; only devices "mx" and
				// "m9" then report false.
				if(!Build.DEVICE.equals("mx") && !Build.DEVICE.equals("m9")){
					return true;
				}
			}
		}
		return false;
	}
	
}
