package com.jaldaria.dgame.dGameAppAndroidCore;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

// 录屏服务: 把屏幕录制到 outputFile, 停止服务时结束并释放录制
public class RecordScreen extends Service {
    public static boolean s_bRecording;
    protected MediaProjection mMediaProjection;
    protected MediaRecorder mMediaRecorder;
    protected VirtualDisplay mVirtualDisplay;
    protected boolean m_bStarted;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int resultCode = intent.getIntExtra("resultCode", Activity.RESULT_CANCELED);
        Intent resultData = intent.getParcelableExtra("resultData");
        int width = intent.getIntExtra("mScreenWidth", 0);
        int height = intent.getIntExtra("mScreenHeight", 0);
        int density = intent.getIntExtra("mScreenDensity", 0);
        String outputFile = intent.getStringExtra("outputFile");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 起, 只有 mediaProjection 类型的前台服务才能录屏
                NotificationManager notifications = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notifications.createNotificationChannel(new NotificationChannel("record", "Record", NotificationManager.IMPORTANCE_LOW));
                startForeground(1, new Notification.Builder(this, "record").setSmallIcon(android.R.drawable.presence_video_online)
                        .build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            }
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mMediaProjection = manager.getMediaProjection(resultCode, resultData);
            mMediaProjection.registerCallback(new ProjectionCallback(), null);
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setOutputFile(outputFile);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setVideoSize(width, height);
            mMediaRecorder.setVideoFrameRate(30);
            mMediaRecorder.setVideoEncodingBitRate(5 * width * height);
            mMediaRecorder.prepare();
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("RecordScreen", width, height, density,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mMediaRecorder.getSurface(), null, null);
            mMediaRecorder.start();
            m_bStarted = true;
            s_bRecording = true;
            Log.i("Record", "recording " + outputFile);
        } catch (IOException | RuntimeException e) {
            Log.e("Record", "record failed", e);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaRecorder != null) {
            try {
                if (m_bStarted)
                    mMediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e("Record", "nothing was recorded", e); // 停得太早, 还没有一帧
            }
            mMediaRecorder.release();
        }
        if (mVirtualDisplay != null)
            mVirtualDisplay.release();
        if (mMediaProjection != null)
            mMediaProjection.stop();
        s_bRecording = false;
    }

    // 系统结束了投屏(例如用户在通知栏停止): 结束录制
    class ProjectionCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            stopSelf();
        }
    }
}
