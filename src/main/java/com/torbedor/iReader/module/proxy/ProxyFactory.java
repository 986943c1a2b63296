/*
 * Hands out one cached Proxy per class, built by reflection through its public no-argument
 * constructor on the first request.
 */
package com.torbedor.iReader.module.proxy;

import java.util.concurrent.ConcurrentHashMap;

public class ProxyFactory {

	private static ConcurrentHashMap<Class<?>, Proxy> sCacheClzProxy;

	public static <T extends Proxy> T createProxy(Class<T> clz){
		if(sCacheClzProxy == null){
			sCacheClzProxy = new ConcurrentHashMap<Class<?>, Proxy>();
		}
		Proxy proxy = sCacheClzProxy.get(clz);
		if(proxy == null){
			try {
				proxy = clz.getConstructor().newInstance();
				sCacheClzProxy.put(clz, proxy);
				return (T) proxy;
			} catch (Exception e) {
				// A failed construction returns null and caches nothing, so the next call for the
				// same class tries again.
				e.printStackTrace();
				return null;
			}
		}else{
			return (T) proxy;
		}
	}
}
