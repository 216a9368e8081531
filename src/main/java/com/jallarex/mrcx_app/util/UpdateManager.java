/*
 * Checks a server for a newer app build, then downloads and launches the APK installer.
 * checkUpdate queries on a background thread and stores the server's version code and download URL
 * in instance fields. It then messages the handler, which compares that code with
 * MyApplication.code on the UI thread and offers a dialog. Accepting opens a progress dialog and
 * starts DownloadApkThread. The thread streams the file to external storage and reports progress,
 * success or failure back through the same handler. A successful download ends with installApk.
 * The worker threads write fields such as versionurl, progress and savePath, and the handler reads
 * them later.
 */
package com.jallarex.mrcx_app.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.http.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateManager {
	
	private static String version = "";
	private static String url = "";
	private static List<Map<String,Object>> versionList = new ArrayList<Map<String,Object>>();
	private Context context;
	private String versioncode;
	private String versionurl;
	private ProgressDialog progressDialog;
	private AlertDialog updateDialog;
	private int progress;
	private String serverVersionCode;
	private String savePath;
	/**
	 * Set by the progress dialog's cancel button and checked by the download loop after each
	 * write.
	 */
	private boolean cancelUpdate = false; 
	private static final String apk_file_name = "mrcx_jallarex_app.apk"; 
	/**
	 * Message codes sent from worker threads to handler. Each value selects a branch in
	 * handleMessage.
	 */
	private static final int DOWNLOAD_ING = 1; 
	private static final int DOWNLOAD_SUCCESS = 2; 
	private static final int DOWNLOAD_FAIL = 3;
	private static final int QUERY_VERSION_CODE_SUCCESS = 4; 
	private static final int QUERY_VERSION_CODE_ERROR = 5; 

	/* 验证更新的URL */
	private static final String version_query_url = MyApplication.QUERY;
	
	public UpdateManager(Context context) { 
	    this.context = context; 
	} 
	
	public void checkUpdate() {
		new Thread(){
			@Override
			public void run() {
                String  str = HttpUtil.post(version_query_url, null);
                
                // Only this exact failure response counts as an error. Any other text, even a
                // failure formatted differently, is parsed as success.
                if(!str.equals("{\"resultCode\":\"0\",\"resultMessage\":\"失败\"}")){
                	
                	// versionObj is itself a JSON string inside the response, so it is parsed a
                	// second time before VERSIONCODE and URL are read.
                	String versionObj = HttpUtil.getMapForJson(str).get("versionObj").toString();
                	Map<String, Object> infoMap = HttpUtil.getMapForJson(versionObj);

                	versioncode = infoMap.get("VERSIONCODE").toString();
                	versionurl = infoMap.get("URL").toString();
                	 handler.sendEmptyMessage(QUERY_VERSION_CODE_SUCCESS); 
                }else{
                	
                	 handler.sendEmptyMessage(QUERY_VERSION_CODE_ERROR); 
                }
				
			}
			
		}.start();
    }
	
	private int getVersionVode(Context context) { 
	    int versionCode = 0; 
	    try { 
	        versionCode = context.getPackageManager().getPackageInfo("com.jallarex.mrcx_app", 0).versionCode; 
	    } catch (PackageManager.NameNotFoundException e) { 
	        e.printStackTrace(); 
	    } 
	    return versionCode; 
	} 

/**
 * The Handler is built with no Looper argument, so it belongs to the thread that constructs
 * UpdateManager. That thread must be the UI thread for these dialog calls to work.
 */
private Handler handler = new Handler() { 
    public void handleMessage(Message msg) { 
        switch (msg.what) { 
        case DOWNLOAD_ING: 
            progressDialog.setProgress(progress); 
            break; 
        case DOWNLOAD_SUCCESS: 
            installApk(); 
            break; 
        case DOWNLOAD_FAIL: 
            Toast.makeText(context, "文件下载失败！", Toast.LENGTH_LONG).show(); 
            progressDialog.dismiss(); 
            break; 
       case QUERY_VERSION_CODE_SUCCESS: 
    	   // The server code is parsed as a double. For example, "13" gives 13.0, and the dialog
    	   // appears only if that is strictly greater than MyApplication.code. An equal or lower
    	   // code ends the check silently.
    	   double version = Double.parseDouble(versioncode);
            if (version > MyApplication.code) { 
            		showNoticeDialog();
                } 
        	   
    	   break; 
        case QUERY_VERSION_CODE_ERROR: 
            Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show(); 
            break; 
        default: 
            break; 
        }; 
    }; 
}; 

/** 
* 弹出更新对话框 
*/ 
private void showNoticeDialog() { 
    // The dialog is built once and reused, and a call while it is still showing does nothing.
    if (updateDialog == null) { 
        AlertDialog.Builder builder = new AlertDialog.Builder(context); 
        builder.setTitle("软件更新") 
                .setMessage("软件有新版本，要更新吗？") 
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() { 
                    @Override 
                    public void onClick(DialogInterface dialog, int which) { 
                        dialog.dismiss(); 
                        showDownloadDialog(); 
                    } 
                }) 
                .setNegativeButton("稍后再说", new DialogInterface.OnClickListener() { 
                    @Override 
                    public void onClick(DialogInterface dialog, int which) { 
                        dialog.dismiss(); 
                    } 
                }); 
        updateDialog = builder.create(); 
        updateDialog.show(); 
    } else if (!updateDialog.isShowing()) { 
        updateDialog.show(); 
    } 
} 

/** 
* 弹出下载进度对话框 
*/ 
private void showDownloadDialog() { 
    progressDialog = new ProgressDialog(context); 
    progressDialog.setMessage("正在更新，请稍候..."); 
    // Back-button cancellation is disabled, so the neutral button is the only way out. It
    // dismisses the dialog and raises cancelUpdate.
    progressDialog.setCancelable(false); 
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
    progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"取消更新",new DialogInterface.OnClickListener() { 
        @Override 
        public void onClick(DialogInterface dialog, int which) { 
            dialog.dismiss(); 
            cancelUpdate = true; 
        } 
    }); 
    
    progressDialog.show(); 
    // The download starts only after progressDialog exists, because every DOWNLOAD_ING message
    // calls setProgress on it.
    downloadApk(); 
} 

private void downloadApk() { 
    new DownloadApkThread().start(); 
} 

private class DownloadApkThread extends Thread { 
@Override 
    public void run() { 
        try { 
            // Without mounted external storage, nothing is fetched and DOWNLOAD_FAIL is sent.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
                String sdPadth = Environment.getExternalStorageDirectory() + ""; 
                savePath = sdPadth + "/download"; 
                URL url = new URL(versionurl); 
                HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
                conn.connect(); 
                int fileSize = conn.getContentLength(); 
                InputStream inStream = conn.getInputStream(); 
                File file = new File(savePath); 
                if (!file.exists()) { 
                    // mkdir creates only the final "download" directory, relying on the storage
                    // root existing.
                    file.mkdir(); 
                } 
                File apkFile = new File(savePath, apk_file_name); 
                FileOutputStream fos = new FileOutputStream(apkFile); 
                int count = 0; 
                byte[] buffer = new byte[1024]; 
                // The loop reads 1 KB at a time until read returns -1 at end of stream, which
                // sends DOWNLOAD_SUCCESS. A cancel ends the loop without any success message and
                // leaves a partial file.
                do { 
                    int numRead = inStream.read(buffer); 
                    count += numRead; 
                    // Percent of bytes received. For a 2048-byte file, the first 1024-byte read
                    // gives (1024/2048)*100 = 50.
                    progress = (int) (((float) count / fileSize) * 100); 
                    handler.sendEmptyMessage(DOWNLOAD_ING); 
                    if (numRead <= 0) { 
                        handler.sendEmptyMessage(DOWNLOAD_SUCCESS); 
                        break; 
                    } 
                    fos.write(buffer, 0, numRead); 
                } while (!cancelUpdate); 
                fos.close(); 
                inStream.close(); 
                conn.disconnect(); 
            } else { 
                handler.sendEmptyMessage(DOWNLOAD_FAIL); 
            } 
        } catch (Exception e) { 
            e.printStackTrace(); 
            handler.sendEmptyMessage(DOWNLOAD_FAIL); 
        } 
    } 
} 

private void installApk() { 
	
    File apk = new File(savePath, apk_file_name); 
    // A missing file, for example after a cancelled download was removed, skips installation
    // without any message.
    if (!apk.exists()) { 
        return; 
    } 
    
    Intent intent = new Intent(Intent.ACTION_VIEW); 
    // NEW_TASK is needed because the context may not be an Activity. The file URI with the
    // package-archive MIME type asks the system to open its installer.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
    intent.setDataAndType(Uri.parse("file://" + apk.toString()), "application/vnd.android.package-archive"); 
    context.startActivity(intent); 
}


}
