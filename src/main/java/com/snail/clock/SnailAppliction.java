/*
 * Sets up app-wide services when a process starts. In the main process, or in the process named by
 * the package name plus ProcessUtil.PROCESS_NAME_SNAILCLOCK, it starts the statistics system,
 * tracks the activation event once and the awaken event on every start. Only the main process then
 * initializes AlarmClockManager and starts AlarmClockService.
 */
package com.snail.clock;

import android.app.Application;

import com.snail.clock.manager.AlarmClockManager;
import com.snail.clock.service.AlarmClockService;
import com.snail.clock.utils.ProcessUtil;
import com.snail.clock.utils.SharedPreferencesHelper;
import com.snail.statics.SnailStaticsAPI;

public class SnailAppliction extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        if(ProcessUtil.isMainProcess(this) || ProcessUtil.isProcess(this, getPackageName() + ProcessUtil.PROCESS_NAME_SNAILCLOCK)){
            // 初始化日志统计系统
            SnailStaticsAPI.init(this);

            // 日志统计应用激活事件
            boolean hasActive = SharedPreferencesHelper.getSharedPreferences(this).getBoolean(SharedPreferencesHelper.KEY_HAS_ACTIVE, false);
            // The flag stays true in shared preferences after the first start, so later starts
            // skip the activation event.
            if(!hasActive){
                SnailStaticsAPI.sharedInstance().trackEvent(StatusConstant.EventName.ACTIVE);
                SharedPreferencesHelper.getSharedPreferences(this).edit().putBoolean(SharedPreferencesHelper.KEY_HAS_ACTIVE, true).apply();
            }

            // 日志统计应用唤醒事件
            SnailStaticsAPI.sharedInstance().trackEvent(StatusConstant.EventName.AWAKEN);
        }

        if(ProcessUtil.isMainProcess(this)){
            AlarmClockManager.initIntance(this, true);

            // 启动 Alarm Clock 服务
            AlarmClockService.startService(this);
        }

    }
}
