/*
 * Collects details of network failures and posts them as JSON to the log_agent/rlog endpoint.
 * reportHttpError passes its string to an UploadTask on a dedicated max-priority HandlerThread.
 * That task parses the string as a JSON record, dedupes it, adds local IP, gateway and DNS
 * details, optionally pings, then uploads. reportNetError builds its own record and uploads it on
 * the caller's thread. Each upload wraps the record in an event body, adds signed public
 * parameters, and is skipped when there is no network. lastReportTimes is shared with UploadTask,
 * which writes the time after each report.
 */
package netmonitor;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.HttpResponse;
import com.torbedor.iReader.Platform.Collection.behavior.repair.JsonRequestTask;
import com.torbedor.iReader.Platform.Collection.behavior.repair.RepairUtil;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkInfoUtil;
import com.torbedor.iReader.tools.StringUtil;

import config.UrlConfig;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络异常时，上报错误信息
 */
public class NetworkErrorUploader {
	ArrayMap<String, Long> lastReportTimes = new ArrayMap<>();
	private static final long DUPLICATE_INTERVAL_MS = 2 * 60 * 1000;

	private String localIp;
	private String dns1;
	private String dns2;
	private String gateway;
	private String dnsInfo;
	private HandlerThread thread;
	private Handler handler;

	/**
	 * Holder idiom: the instance and its thread are created on the first getInstance call, and
	 * class initialization makes that creation thread-safe.
	 */
	private static class InstanceHolder {
		public static final NetworkErrorUploader instance = new NetworkErrorUploader();
	}

	public static NetworkErrorUploader getInstance() {
		return NetworkErrorUploader.InstanceHolder.instance;
	}

	private NetworkErrorUploader() {
		thread = new HandlerThread("NetworkErrorUploader", Thread.MAX_PRIORITY);
		CrashHandler.getInstance().wrapIgnoreThread(thread);
		// The thread is started before its looper is read, because HandlerThread.getLooper needs a
		// running thread.
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public void reportHttpError(String host) {
		if (StringUtil.isEmpty(host)) {
            return;
        }
		// Reporting is on unless the stored httpErrorSwitch preference is false; the default of
		// true applies when it was never saved.
		boolean httpErrorSwitch = SPHelper.getInstance().getBoolean("httpErrorSwitch", true);
		if (!httpErrorSwitch) {
			return;
		}
		handler.post(new UploadTask(this, host));
	}

	public void reportNetError(String link, Throwable e, int errorCode) {
		if (StringUtil.isBlank(link)) {
		    return;
		}
		try {
			JSONObject jo = new JSONObject();
			// A throwable takes precedence over errorCode: it gives type 999 with a stack trace,
			// otherwise a nonzero code gives type 4. With neither, the record has no type.
			if (e != null) {
				jo.put("type", 999);
                jo.put("more", "Monitor log net error");
				putStackTrace(e, jo);
			} else if (errorCode != 0) {
				jo.put("type", 4);
				jo.put("code", errorCode);
			}

			// Only the link's host and path are recorded. A malformed link throws, the exception
			// is caught below, and nothing is reported.
			URL url = new URL(link);
			String host = url.getHost();
			String api = url.getPath();
			jo.put("host", host);
			jo.put("api", api);
			reportException(jo);

		} catch (Throwable e2) {
            if (e2 != null) {
                e2.printStackTrace();
            }
        }
	}

	/**
	 * 提交错误
	 */
	final void reportException(JSONObject jo) {
		upload(jo, "ireader.client.exception");
	}

    public void upload(JSONObject jo, String topic) {
        if (Device.getCurrentNetType() == -1) { // 无网，不传上去
            return;
        }

        HttpResponse response;
        String rspResult;
        try {
            // The sign is computed over the params put so far, with "topic" passed to buildSign.
            // The sign itself is added afterwards, so it is not part of its own input.
            String body = buildReportBody(jo);
            JsonRequestTask task = new JsonRequestTask(1);
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("data", body);
            params.put("public_params", buildPublicParams());
            params.put("topic", topic);
            params.put("sign_type", "MD5");
            params.put("sign", RepairUtil.buildSign(params, "topic"));
            task.setParams(params);

            String url = UrlConfig.getBaseUrl() + "log_agent/rlog";
            response = task.request(url);
            // Success needs both HTTP 200 and a JSON code of 0; a missing code reads as -1 and
            // counts as a failure.
            if (response == null || response.code != 200) {
                LOG.e("upload fail because of HTTP code is not 200");
                return;
            }

            rspResult = response.body;
            JSONObject jOb = new JSONObject(rspResult);
            int code = jOb.optInt("code", -1);
            if (code == 0) {
                LOG.d("upload success");
            } else {
                LOG.e("upload fail because of return code is not zero");
            }
        } catch (IOException e) {
            LOG.e("upload fail because of IOException");
        } catch (JSONException e) {
            LOG.e("upload fail because of JSONException");
        } catch (NullPointerException e) {
            LOG.e("upload fail because of NullPointerException");
        }
    }

    /**
     * If building the JSON fails, an empty string is sent as public_params.
     */
    private String buildPublicParams() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("user_id", Account.getInstance().getUserName());
            jo.put("device_id", RepairUtil.getDeviceId(BEvent.getAppContext()));
            jo.put("app_version", Device.APP_UPDATE_VERSION);
            jo.put("network", "" + DeviceInfor.getNetAndApnType(BEvent.getAppContext()));
            jo.put("channel_id", Device.channel);
            jo.put("app_platform", "501657");
            jo.put("ts", "" + System.currentTimeMillis());

            return jo.toString();
        } catch (JSONException e) {
			LOG.e("buildPublicParams fail::", e);
			return "";
        }
    }

    /**
     * Fills jo in place and also caches the values in fields. Net type 3 takes the Wi-Fi path and
     * records the gateway; any other type records only the local address.
     */
    public void recordLocalNetInfo(JSONObject jo) {
		try {
			if (Device.getCurrentNetType() == 3) {
                localIp = NetworkInfoUtil.getWifiIpAddress(APP.getAppContext());
                gateway = NetworkInfoUtil.getWifiGatewayAddress(APP.getAppContext());
				jo.put("localIP", localIp);
				jo.put("localGateway", gateway);
			} else {
                localIp = NetworkInfoUtil.getLocalIpAddress();
				jo.put("localIP", localIp);
			}
            dns1 = NetworkInfoUtil.getSystemProperty("dns1");
            dns2 = NetworkInfoUtil.getSystemProperty("dns2");

			// The result has the form "dns1:<a> ,dns2:<b>", built from the two system properties.
			dnsInfo = "dns1:" + dns1 + " ,dns2:" + dns2;
			jo.put("localDNS", dnsInfo);
		} catch (JSONException e) {
			LOG.e("recordLocalNetEnvironmentInfo fail because of JSONException");
		}
	}

    /**
     * Puts the record under params.data and wraps params with a fixed event id. The resulting
     * string becomes the data field of the upload.
     */
    private String buildReportBody(JSONObject stackInfo) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("data", stackInfo);
        params.put("time", System.currentTimeMillis());
        params.put("p3", Device.getAppUpdateVersion());
        params.put("usr", Account.getInstance().getUserName());
        params.put("net", Device.getCurrentNetType());
        params.put("p16", Build.MODEL);
        params.put("p26", Build.VERSION.SDK_INT);

        // 外层
        JSONObject data = new JSONObject();
        data.put("event_id", "android.ireader.http.error");
        data.put("params", params);

        return data.toString();
    }

	private void putStackTrace(Throwable e, JSONObject jo) {
        if (e == null) { // 防御空指针
            return;
        }

		PrintWriter p = null;
		StringWriter s;
		try {
			// 输出
			s = new StringWriter();
			p = new PrintWriter(s);
			// 指定异常堆栈打印在p输出流
			e.printStackTrace(p);
			e.printStackTrace(); // 在控制台打印错误信息
			Throwable throwable = e.getCause();
			// Each cause is appended after the top-level trace, so the text covers the whole cause
			// chain.
			while (throwable != null) { // 遍历异常的 cause 链
				throwable.printStackTrace(p); // 指定异常堆栈打印在p输出流
				throwable.printStackTrace(); // 在控制台打印错误信息
				throwable = throwable.getCause();
			}

			// 将堆栈内容从流中提出
			String stack = s.toString();
			p.close();

			// 超过一定长度则截取
			if (stack.length() >= 2000) {
                stack = stack.substring(0, 2000);
            }

			jo.put("error_detail", stack);
			jo.put("error_name", e.getClass());
		} catch (Throwable e2) {
            if (e2 != null) {
                e2.printStackTrace();
            }
        } finally {
            FILE.close(p);
        }
	}

	/**
	 * 记录ping结果
	 */
	final void recordPingResult(JSONObject jo) {
		try {
			StringBuilder pingResult = new StringBuilder(500);
			Pinger pinger = new Pinger(4);

			// Pings the "host" value put by the caller, and only when it is non-empty; otherwise
			// the ping field is an empty string.
			String hostIP = jo.optString("host", null);
			if (!StringUtil.isEmpty(hostIP)) {
				pingResult.append("ping HostIP " + hostIP + "...  ");
				pingResult.append(pinger.ping(hostIP));
			}

			jo.put("ping", pingResult.toString());
		} catch (JSONException e) {
			LOG.e("getPingResult fail because of JSONException");
		}
	}

}
