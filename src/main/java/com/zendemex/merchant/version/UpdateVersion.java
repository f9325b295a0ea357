/*
 * Checks the server for a newer app build and, when one exists, offers it in a dialog, downloads
 * the package on a worker thread and opens the system installer. getVersionUpgrade sends the
 * request, and its callback compares the reported version with the installed version code. Newer
 * builds go to appUpgrade, which opens the dialog. Confirming posts a progress notification and
 * starts downLoadNewApp, which reports back only through handler messages, so the notification,
 * toasts and install run on the handler's thread. The static SoftApplication.isAppUpgrading flag
 * is set by the worker and cleared when it ends, so a second confirm tap does not start another
 * download.
 */
package com.zendemex.merchant.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * app版本升级
 *
 */
public class UpdateVersion {
	private Context context;
	/**
	 * Ends the copy loop once true; reset to false before each download and set true when the
	 * stream ends.
	 */
	private boolean cancelDownload;
	/**
	 * Written by the download thread and read by the handler when it redraws the progress bar.
	 */
	private int downloadPercent;
	/**
	 * Target file of the current download, handed to the installer on PROGRESS_COMPLETE.
	 */
	private File downloadAppFile;
	/**
	 * Release notes from the last response, shown as the dialog body.
	 */
	private String content;
	private static final int NO_SD_CARD = 0X01;
	private static final int PROGRESS_UPDATE = 0X02;       //进度更新
	private static final int PROGRESS_COMPLETE = 0X03;     //进度完成
	private static final int DOWNLOAD_FAILED = 0X04;       //下载失败
	/**
	 * One notification is posted, updated and cancelled under id 0.
	 */
	private NotificationManager notificationManager;
	private Notification notification;

	public UpdateVersion(Context context) {
		super();
		this.context = context;
		this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Has no contentView until showDownLoadNotice sets one, so progress updates depend on that
		// call coming first.
		this.notification = new Notification();
	}
	
	/**
	 * Created without a Looper, so it binds to the thread that constructs UpdateVersion; the
	 * download thread sends only message codes, and all UI work happens here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NO_SD_CARD:
				showToast("升级失败，请插入SD卡");
				break;
			case PROGRESS_UPDATE:
				// The maximum of 100 matches the percentage computed in downLoadNewApp.
				notification.contentView.setProgressBar(R.id.pg_upgrade, 100, downloadPercent, false);
				notificationManager.notify(0, notification);
				break;
			case PROGRESS_COMPLETE:
				notificationManager.cancel(0);
				installLoadedApkFile(downloadAppFile);
				break;
			case DOWNLOAD_FAILED:
				notificationManager.cancel(0);
				showToast("升级失败，请稍后再试！");
				break;
			}
		}
	};

	/**
	 * app版本升级
	 *
	 */
	public void getVersionUpgrade(final boolean showToastInfo){
		if(!NetUtil.isNetDeviceAvailable(context)){
			showToast(R.string.network_is_not_available);
		}else{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", "1");
			Request request = RequestMaker.getInstance().getRequest(params,new UpdateVersionParser(),ServerInterfaceDefinition.OPT_GET_MAX_VERSION);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UpdateVersionResponse>() {
				@Override
				public void onComplete(UpdateVersionResponse result) {
					// A null result (parse failure) or a non-OK code ends silently, with no toast
					// even when showToastInfo is true.
					if(result!=null&&result.code==Constants.ERROR_CODE_OK){
						if(result.updateVersionBean!=null){
							//当apk需要升级时
							if(result.updateVersionBean.version>SoftApplication.softApplication.getAppVersionCode()){
								appUpgrade(result);
							}else{
								if(showToastInfo){
									showToast("已是最新版本，不需要更新哟。");
									// Runs only on a check that shows toasts and only when the
									// installed build is current.
									deleteApk();   //删除被替换没用到的apk
								}
							}
						}else{
							if(showToastInfo){
								showToast("已是最新版本，不需要更新哟。");
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 软件升级
	 * @param result
	 */
	private void appUpgrade(UpdateVersionResponse result){
		if(result.updateVersionBean!=null){
			content = result.updateVersionBean.content;
			//"0"时取消即退出应用
			if("0".equals(result.updateVersionBean.isMust)){
				appUpgradDialog(true, result.updateVersionBean.download);
			}else if("1".equals(result.updateVersionBean.isMust)){
				appUpgradDialog(false, result.updateVersionBean.download);
			}
		}
	}

	/**
	 * 删除被替换没用到的apk
	 */
	private void deleteApk(){
		File file = new File(getFileCacheDirectory());
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		}
	}
	/**
	 * 软件升级下载提示
	 */
	private void showDownLoadNotice(){
		// Tapping the notification brings up MainActivity through a launcher-style intent.
		Intent notIntent = new Intent(context, MainActivity.class);
		notIntent.setAction("android.intent.action.MAIN");
		notIntent.addCategory("android.intent.category.LAUNCHER");
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notIntent, 0);
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "美美买车";
		// The progress bar lives in this custom layout; the handler updates it by id.
		notification.contentView = new RemoteViews(SoftApplication.softApplication.getPackageName(), R.layout.notice_app_upgrade);
		notification.contentIntent = contentIntent;
		notificationManager.notify(0, notification);
	}
	
	
	/**
	 * 下载软件
	 * @param fileName   生成文件名
	 * @param loadUrl    下载路径
	 */
	private void downLoadNewApp(String fileName,String loadUrl) {

		boolean existSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

		if (!existSDCard) {
			// Cleared here because the worker thread set the flag before calling this method.
			SoftApplication.isAppUpgrading = false;
			handler.sendEmptyMessage(NO_SD_CARD);
			return;
		}
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			File cacheDir = new File(getFileCacheDirectory());
			if(!cacheDir.exists()){
				cacheDir.mkdirs();
			}

			URL url = new URL(loadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			// Held as a double so the percentage below divides without integer truncation.
			double totalSize = conn.getContentLength();
			// FileOutputStream overwrites any earlier file of the same name in the download
			// directory.
			downloadAppFile = new File(getFileCacheDirectory()+"/"+fileName);
			fos = new FileOutputStream(downloadAppFile);
			long period = System.currentTimeMillis();
			byte[] buff = new byte[1024];
			int len = 0;
			double hasDownLoadFileSize = 0;
			// Copies up to 1 KB per read until read returns -1 or cancelDownload is set.
			do {
				len = is.read(buff);
				if(len==-1){
					// Completion is signalled before the streams are closed in finally; the
					// handler then cancels the notification and starts installation.
					handler.sendEmptyMessage(PROGRESS_COMPLETE);
					cancelDownload = true;
					fos.flush();
					break;
				}
				fos.write(buff,0,len);
				hasDownLoadFileSize += len;
				// Example: 512000 of 2048000 bytes gives 0.25 * 100 = 25.
				downloadPercent= (int) (hasDownLoadFileSize/totalSize*100);
				// Limits notification updates to one per 500 ms, while bytes still go to disk on
				// every pass.
				if((System.currentTimeMillis()-period)>500){
					handler.sendEmptyMessage(PROGRESS_UPDATE);
					period = System.currentTimeMillis();
				}
			} while (!cancelDownload);
		} catch (Exception e) {
			e.printStackTrace();
			// The handler cancels the notification and shows a failure toast.
			handler.sendEmptyMessage(DOWNLOAD_FAILED);
		}finally{
			// Runs after success or exception alike, so a later confirm tap can start a new
			// download.
			SoftApplication.isAppUpgrading = false;
			try {
				if(is!=null){
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	} 
	
	/**
     * app升级对话框
     * @param isForceUpgrad
     */
    private void appUpgradDialog(boolean isForceUpgrad,String downloadUrl){
    	final CustomDialog mCustomDialog = new CustomDialog(context, R.layout.dialog_common, R.style.CustomDialogTheme);
    	
		/*---------获取自定义Dialog布局中的控件---------*/
		RelativeLayout relativeLayout1 = (RelativeLayout)mCustomDialog.findViewById(R.id.relativeLayout1);
		//修改对话框显示的宽度
		ViewGroup.LayoutParams params = relativeLayout1.getLayoutParams();
		// Integer arithmetic: a 1080-pixel screen gives 1080/5 = 216, times 4 = 864, four fifths
		// of the width.
		params.width = DensityUtil.getWidth(context)/5*4;
		
		TextView dialog_content = (TextView) mCustomDialog.findViewById(R.id.dialog_content);
		dialog_content.setText(content);
		
		TextView btn_upgrade_cancel = (TextView) mCustomDialog.findViewById(R.id.dialog_button01);
		btn_upgrade_cancel.setText("取消");
	
		TextView btn_upgrade_confirm = (TextView) mCustomDialog.findViewById(R.id.dialog_button02);
		btn_upgrade_confirm.setText("确定");
		btn_upgrade_confirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks a second download while a worker is still running; the dialog is
				// dismissed either way.
				if(SoftApplication.isAppUpgrading){
					showToast("当前正在升级，请您不需要重新下载！");
				}else{
					// Must run before the thread starts, because it creates the contentView that
					// PROGRESS_UPDATE writes to.
					showDownLoadNotice();
					new Thread() {
						@Override
						public void run() {
							// Set at the start of the worker; downLoadNewApp clears it on every
							// exit path.
							SoftApplication.isAppUpgrading = true;
							cancelDownload = false;
							if(downloadUrl!=null){
								// Keeps the text from the last dot, e.g. a URL ending in app-2.apk
								// gives .apk, appended to the fixed base name.
								String suffixName = downloadUrl.substring(downloadUrl.lastIndexOf("."), downloadUrl.length());
								downLoadNewApp("MMShopBuyCar"+suffixName,downloadUrl);
							}
						}
					}.start();
				}
				mCustomDialog.dismiss();
			}
		});

		btn_upgrade_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
				// For a forced upgrade the dialog is dismissed first and then the application
				// quits.
				if(isForceUpgrad){
					SoftApplication.softApplication.quit();
				}
			}
		});
		mCustomDialog.show();
    }
    
    /**
	 * 获取存放下载的apk的路径
	 * @return
	 */
	public static String getFileCacheDirectory(){
		// The same folder is used for writing downloads and for clearing them in deleteApk.
		File file = Environment.getExternalStorageDirectory();
		String path = "/mnt/sdcard";
		// The fixed fallback path is used only when the external storage directory is null.
		if(file != null){
			path = file.getAbsolutePath()+ "/MMTestDrive/apk";
		}
		return path;
	}

	/**
	 * 安装指定apk文件
	 * @param downloadApkFile
	 */
	private void installLoadedApkFile(File downloadApkFile){
		Intent installIntent = new Intent();
		// NEW_TASK lets a non-Activity context start the installer.
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the file to the system installer.
		installIntent.setDataAndType(Uri.fromFile(downloadApkFile), "application/vnd.android.package-archive");
		context.startActivity(installIntent);
	}

	/**
	 * 提示信息
	 * @param msg
	 */
	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示信息
	 * @param msg
	 */
	public void showToast(int msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 与网络交互
	 *
	 * @param request
	 * @param listener
	 */
	public void getNetWorkDate(Request request, HttpRequestAsyncTask.OnCompleteListener listener) {
		// When the network is down the listener is never called, so the caller gets only the
		// toast.
		if (NetUtil.isNetDeviceAvailable(context)) {
			SoftApplication.softApplication.requestNetWork(request, listener);
		} else {
			showToast(R.string.network_is_not_available);
		}
	}

}
