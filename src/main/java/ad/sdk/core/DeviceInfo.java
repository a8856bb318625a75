/*
 * Singleton that caches telephony identifiers and SIM readiness for up to two SIM slots.
 * getInstance creates the instance once and replaces the stored context on every call; refresh
 * must run after it, since refresh reads that context and fills the fields the getters return.
 * refresh reads single-SIM values from TelephonyManager first, then looks up per-slot methods by
 * name through reflection, trying the Gemini-suffixed names before the plain ones.
 */
package ad.sdk.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 获取设备信息
 * 
 */
public class DeviceInfo {

	private static final String TAG = "O00000oo";

	private static DeviceInfo instance;

	/**
	 * Static, so every caller shares the latest context passed to getInstance; null until the
	 * first call.
	 */
	private static Context appContext = null;

	/**
	 * 第一张卡的设备id
	 */
	private String deviceId;

	/**
	 * 第二张卡的设备id
	 */
	private String deviceId2;

	/**
	 * 第一张卡的运营商
	 */
	private String simOperator;

	/**
	 * 第二张卡的运营商
	 */
	private String simOperator2;

	/**
	 * Both data-state fields start as "0" and are overwritten by refresh with whatever the
	 * reflective call returns, possibly null.
	 */
	private String dataState2 = "0";

	private String dataState = "0";

	/**
	 * 第一张卡的用户id
	 */
	private String subscriberId;

	/**
	 * 第二张卡的用户id
	 */
	private String subscriberId2;

	/**
	 * 第一张卡是否就绪
	 */
	private boolean simReady;

	/**
	 * 第二张卡是否就绪
	 */
	private boolean simReady2;

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceId2() {
		return deviceId2;
	}

	public String getSubscriberId2() {
		return subscriberId2;
	}

	public String getSubscriberId() {
		return subscriberId;
	}

	@SuppressWarnings("serial")
	private static class TelephonyException extends Exception {

		private static final long VERSION_ID = -3241033488141442594L;

		public TelephonyException(String message) {
			super(message);
		}
	}

	private DeviceInfo() {
	}

	/**
	 * 获取设备信息实例
	 * 
	 * 
	 * @param context
	 *            上下文对象
	 */
	public static synchronized DeviceInfo getInstance(Context context) {
		if (null == instance) {
			instance = new DeviceInfo();
		}

		// Replaced on every call, even when the instance already exists.
		appContext = context;
		return instance;
	}

	/**
	 * 调用方法名称
	 * 
	 * @param context
	 *            上下文对象
	 * @param method
	 *            方法名称
	 */
	private static String invokeStringMethod(Context context, String method,
			int slotId) throws TelephonyException {
		Object id = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// The method is looked up on the manager's runtime class and must take one int slot
			// index. A null result returns null; any failure, including a missing method, becomes
			// TelephonyException carrying the method name.
			Method reflectMethod = Class.forName(tm.getClass().getName()).getMethod(
					method, new Class[] { Integer.TYPE });
			id = reflectMethod.invoke(tm, new Object[] { Integer.valueOf(slotId) });
			if (id != null) {
				return id.toString();
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new TelephonyException(method);
		}

	}

	/**
	 * 调用方法名称
	 * 
	 * @param context
	 *            上下文对象
	 * @param method
	 *            方法名称
	 */
	private static boolean invokeSimReadyMethod(Context context, String method,
			int slotId) throws TelephonyException {
		Object simState = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Method reflectMethod = Class.forName(tm.getClass().getName()).getMethod(
					method, new Class[] { Integer.TYPE });
			simState = reflectMethod.invoke(tm, new Object[] { Integer.valueOf(slotId) });

			// The result is parsed as an integer and compared with SIM_STATE_READY; text that is
			// not numeric throws and becomes TelephonyException.
			if (simState != null && Integer.parseInt(simState.toString()) == TelephonyManager.SIM_STATE_READY) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			throw new TelephonyException(method);
		}

	}

	/**
	 * 刷新设备信息
	 */
	public void refresh() {
		TelephonyManager tm = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		// These single-SIM values remain only if the per-slot calls below fail before overwriting
		// them. The slot-2 fields are cleared so values from an earlier refresh do not survive.
		instance.deviceId = tm.getDeviceId();
		instance.subscriberId = tm.getSubscriberId();
		instance.deviceId2 = null;
		instance.subscriberId2 = null;

		try {
			instance.deviceId = invokeStringMethod(appContext,
					"getDeviceIdGemini", 0);
			instance.deviceId2 = invokeStringMethod(appContext,
					"getDeviceIdGemini", 1);

			instance.simOperator = invokeStringMethod(appContext,
					"getSimOperatorGemini", 0);
			instance.simOperator2 = invokeStringMethod(appContext,
					"getSimOperatorGemini", 1);

			instance.dataState = invokeStringMethod(appContext,
					"getDataStateGemini", 0);
			instance.dataState2 = invokeStringMethod(appContext,
					"getDataStateGemini", 1);

			instance.subscriberId = invokeStringMethod(appContext,
					"getSubscriberIdGemini", 0);
			instance.subscriberId2 = invokeStringMethod(appContext,
					"getSubscriberIdGemini", 1);

		} catch (TelephonyException e) {
			try {
				instance.deviceId = invokeStringMethod(appContext,
						"getDeviceId", 0);
				instance.deviceId2 = invokeStringMethod(appContext,
						"getDeviceId", 1);

				instance.simOperator = invokeStringMethod(appContext,
						"getSimOperator", 0);
				instance.simOperator2 = invokeStringMethod(appContext,
						"getSimOperator", 1);

				instance.dataState = invokeStringMethod(appContext,
						"getDataState", 0);
				instance.dataState2 = invokeStringMethod(appContext,
						"getDataState", 1);

				instance.subscriberId = invokeStringMethod(appContext,
						"getSubscriberId", 0);
				instance.subscriberId2 = invokeStringMethod(appContext,
						"getSubscriberId", 1);
			} catch (TelephonyException e1) {

			}
		}

		// Readiness follows the same pattern: the single-SIM state is the default, slot 2 starts
		// false, and the Gemini and then plain per-slot methods overwrite them in order.
		instance.simReady = tm.getSimState() == TelephonyManager.SIM_STATE_READY;
		instance.simReady2 = false;
		try {
			instance.simReady = invokeSimReadyMethod(appContext,
					"getSimStateGemini", 0);
			instance.simReady2 = invokeSimReadyMethod(appContext,
					"getSimStateGemini", 1);
		} catch (TelephonyException e) {
			try {
				instance.simReady = invokeSimReadyMethod(appContext,
						"getSimState", 0);
				instance.simReady2 = invokeSimReadyMethod(appContext,
						"getSimState", 1);
			} catch (TelephonyException e1) {
			}
		}
	}
}
