/*
 * Static helpers for the launcher activity. They build maps, collect device and package info into
 * a URL query string, check the active network, hide the soft keyboard and keep one orientation
 * listener in a static field. getConfigUrlParams chains getSystemInfo (which calls getApkPkgName),
 * the caller's extra entries and buildUrlGetParams. createAutoRotaion stores the listener that
 * onDestroy later disables and clears.
 */
package org.egret.launcher.king4399;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class Utils {
	/**
	 * volatile, so a listener set by createAutoRotaion on one thread is seen by onDestroy on
	 * another.
	 */
	public static volatile MyOrientoinListener curOrientoinListener;
	
	/**
	 * Reads the array as alternating key, value pairs: {"a", 1, "b", 2} gives a=1, b=2. The loop
	 * stops at length - 1, so an odd trailing element is dropped; {"a", 1, "b"} gives only a=1. A
	 * non-String key throws ClassCastException. Hashtable refuses nulls, so a null key or value
	 * throws NullPointerException, and a later duplicate key overwrites the earlier one.
	 */
	public static Hashtable<String, Object> createMap(Object kvs[]){
		Hashtable<String, Object> map=new Hashtable<String, Object>();
		
		for(int i=0; i < kvs.length - 1;i+=2){
			map.put((String)kvs[i], kvs[i+1]);
		}
		
		return map;
	}
	
	/**
	 * Returns the package name read back through PackageManager, or an empty string if that lookup
	 * throws.
	 */
	public static String getApkPkgName(Activity activity){
		String pkgname = "";
		try {
			PackageManager packageManager = activity.getPackageManager();
        	PackageInfo  packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        	pkgname= packageInfo.packageName;	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pkgname;
	}
	
	/**
	 * apk_version_name is a fixed literal here, not read from the installed package.
	 */
	public static Map getSystemInfo(Activity activity){
		Map<String, Object>  map = new HashMap<String, Object>();
		map.put("os_version", Build.VERSION.RELEASE);
		map.put("phone_model", Build.MODEL);
		map.put("phone_brand", Build.BRAND);
		map.put("phone_product", Build.PRODUCT);
		map.put("apk_pkgname", getApkPkgName(activity));
		map.put("apk_version_name", "2.1.0");
		return  map;
	}
	
	/**
	 * Joins entries as key=value separated by &, URL-encoding only the values while keys go in
	 * raw. The counter adds & after every entry but the last: {a=1, b="x y"} gives a=1&b=x+y, in
	 * the map's iteration order. A null value throws NullPointerException at toString, and an
	 * empty map gives an empty string.
	 */
	public static String buildUrlGetParams(Map<String, Object> mapparams){
		StringBuilder builder = new StringBuilder();
		Set<String> keys = mapparams.keySet();
		int num =0;
		for (String key : keys) {
			builder.append(key+"="+ URLEncoder.encode( mapparams.get(key).toString() ));
			if(num < keys.size()-1 ){
				builder.append("&");
			}
			num ++;
		}
		
		return  builder.toString();
	}
	
	
	/**
	 * Caller entries are copied in after the built-in ones, so a caller key such as os replaces
	 * the built-in value; rand_ makes each call's query string differ.
	 */
	public static String getConfigUrlParams(Activity activity, Map<String,Object> maregeMap ){
		Map<String, Object> map = getSystemInfo(activity);
		map.put("os", "android");

		map.put("rand_",String.valueOf(Math.random()));
		
		if(maregeMap != null){
			Set<String> keys = maregeMap.keySet();
			for (String key : keys) {
				map.put(key, maregeMap.get(key));
			}
		}
		

		return buildUrlGetParams(map);
	}
	
	/**
     * 获取当前活动网络的类型名称。
     * @param context 上下文
     * @return 网络类型名称，无网络时为空字符串
     */
    public static String getNetworkName(Context context) {  
        
        ConnectivityManager cm = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = cm.getActiveNetworkInfo();  
        return (info != null) ? info.getTypeName(): "";
    }  
    
    /**
     * Returns false both when there is no active network and when the active one reports itself
     * unavailable.
     */
    public static boolean getNetworkIsAvailable(Context context){
    	
    	ConnectivityManager cm = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = cm.getActiveNetworkInfo();  
        return (info != null) ? info.isAvailable(): false;
    }
	
    /**
     * Enables the new listener and keeps it in curOrientoinListener so onDestroy can disable it
     * later.
     */
    public static MyOrientoinListener createAutoRotaion(Activity app) {
    	MyOrientoinListener oriL = new MyOrientoinListener(app);
    	oriL.enable();
    	curOrientoinListener = oriL;
    	return oriL;
	}
    
    /**
     * A second call finds the field already null and does nothing.
     */
    public static void onDestroy(){
    	if(curOrientoinListener != null){
    		curOrientoinListener.disable();
    		curOrientoinListener = null;
    	}
    }
    
    
   /**
    * Hides the soft keyboard only when the input method is active and a focused view with a window
    * token exists; otherwise the keyboard is left as it is.
    */
   public static  void hintKeyBoard(Activity activity) {  
         InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
         if(imm.isActive()&&null!=activity.getCurrentFocus()){  
                 if (null!=activity.getCurrentFocus().getWindowToken()) {  
                         imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
                 }  
         }  
 }    
}
